package android.support.a.e;

import android.view.View;

class g
{

    g()
    {
    }

    /**
     * False for a view not yet added to a window.
     */
    public static boolean a(View view)
    {
        // Before API 19 a view counts as attached while it has a window token.
        return view.getWindowToken() != null;
    }
}
