/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): carries an object such
 * as an edition to the activity an intent starts.
 */
package com.sollario.reader_sdk.component.courier;

import android.content.Intent;
import android.os.Parcelable;

public class CourierManager {

    private static final String EXTRA_OBJECT = "reader_sdk_courier_object";

    public void putObjectInIntent(Intent intent, Parcelable object) {
        intent.putExtra(EXTRA_OBJECT, object);
    }

    public Object obtainObjectFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OBJECT);
    }
}
