package android.support.a.e;

import android.view.View;

class i
{

    i()
    {
    }

    /**
     * False lets alpha changes skip the offscreen buffer for this view.
     */
    public static boolean a(View view)
    {
        // Only API 16 and later have this View method; f picks f_2 from there.
        return view.hasOverlappingRendering();
    }
}
