/*
 * One shared instance takes each returned string and writes it after a colon to the debug log; a
 * null value is written as ":null".
 */
package com.sollario.feedapp

import android.util.Log
import android.webkit.ValueCallback

/**
 * Logs what stopMedia gave back in a page.
 */
object StopMediaCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        Log.d("StopMediaCallback", ":$value")
    }
}
