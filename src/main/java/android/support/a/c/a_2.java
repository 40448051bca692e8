package android.support.a.c;

import android.os.Build;

public class a_2
{

    public static boolean a()
    {
        // API 24 is Nougat.
        return Build.VERSION.SDK_INT >= 24;
    }
}
