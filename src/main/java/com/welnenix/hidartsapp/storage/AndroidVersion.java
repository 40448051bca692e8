/*
 * Reports whether the device runs Android API level 21 (Lollipop) or newer.
 */
package com.welnenix.hidartsapp.storage;

import android.os.Build;

public class AndroidVersion {

    public static boolean isAtLeastLollipop() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }
}
