/*
 * Static wrappers that call the View layer-type and save-from-parent methods directly; f's API 11
 * and later implementations reach the View through them.
 */
package android.support.a.e;

import android.graphics.Paint;
import android.view.View;

class h
{

    h()
    {
    }

    public static void a(View view, int layerType, Paint paint)
    {
        view.setLayerType(layerType, paint);
    }

    public static int a(View view)
    {
        return view.getLayerType();
    }

    public static void a(View view, boolean enabled)
    {
        view.setSaveFromParentEnabled(enabled);
    }
}
