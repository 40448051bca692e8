package android.support.a.e;

import android.view.View;

class j
{

    j()
    {
    }

    /**
     * True from onAttachedToWindow until onDetachedFromWindow.
     */
    public static boolean a(View view)
    {
        // Only API 19 and later have this View method; f picks i from there.
        return view.isAttachedToWindow();
    }
}
