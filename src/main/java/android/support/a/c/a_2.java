/*
 * Reports whether the device runs Android API level 24 or later.
 */
package android.support.a.c;

import android.os.Build;

public class a_2
{

    public static boolean a()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
