/*
 * Installs a parent-aware view factory on a LayoutInflater: a non-null e is wrapped in the nested
 * a_2, which is a LayoutInflater.Factory2, and set on the inflater, so each four-argument
 * onCreateView call during inflation reaches a_2 and goes on to a.a with the parent view.
 */
package android.support.a.e;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

class c
{

    c()
    {
    }

    static void a(LayoutInflater layoutinflater, e factory)
    {
        LayoutInflater.Factory2 wrapper;
        // From API 11 the inflater takes a Factory2, which also hands on the parent view.
        if (factory != null)
            wrapper = new a_2(factory);
        else
            wrapper = null;
        // LayoutInflater accepts a factory only once per inflater and throws IllegalStateException
        // on a second set, so callers pass a fresh or cloned inflater.
        layoutinflater.setFactory2(wrapper);
    }



    static class a_2 extends b.a_2
        implements android.view.LayoutInflater.Factory2
    {

        public View onCreateView(View parent, String name, Context context, AttributeSet attributeset)
        {
            return a.a(parent, name, context, attributeset);
        }

        a_2(e delegateFactory)
        {
            super(delegateFactory);
        }
    }

}
