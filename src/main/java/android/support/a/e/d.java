/*
 * Installs a factory through setFactory2, wrapping a non-null one in c.a_2 and passing null on
 * unchanged.
 */
package android.support.a.e;

import android.view.LayoutInflater;

class d
{

    d()
    {
    }

    static void a(LayoutInflater layoutinflater, e factory)
    {
        LayoutInflater.Factory2 wrapper;
        if (factory != null)
            wrapper = new c.a_2(factory);
        else
            wrapper = null;
        layoutinflater.setFactory2(wrapper);
    }
}
