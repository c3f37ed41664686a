/*
 * Each returned value goes to the debug log after a colon under this object's own tag, and a null
 * value shows as ":null".
 */
package com.sollario.feedapp

import android.util.Log
import android.webkit.ValueCallback

/**
 * Logs what multiplyFontSize gave back in a page.
 */
object UpdateTextSizeCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        Log.d("UpdateTextSizeCallback", ":$value")
    }
}
