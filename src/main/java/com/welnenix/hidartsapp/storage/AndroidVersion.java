package com.welnenix.hidartsapp.storage;

import android.os.Build;

/**
 * Runtime platform level checks.
 */
public class AndroidVersion {

    public static boolean isAtLeastLollipop() {
        // API level 21 is Lollipop.
        return (Build.VERSION.SDK_INT >= 21);
    }
}
