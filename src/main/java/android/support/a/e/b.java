/*
 * Installs a factory through the older setFactory call, wrapping it in a_2 so the inflater's
 * three-argument callback reaches it.
 */
package android.support.a.e;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

class b
{

    b()
    {
    }

    static void a(LayoutInflater layoutinflater, e factory)
    {
        LayoutInflater.Factory wrapper;
        // Null is passed on as null; only a real factory gets wrapped.
        if (factory != null)
            wrapper = new a_2(factory);
        else
            wrapper = null;
        layoutinflater.setFactory(wrapper);
    }



    static class a_2
        implements android.view.LayoutInflater.Factory
    {

        final e a;

        public View onCreateView(String name, Context context, AttributeSet attributeset)
        {
            // The old callback has no parent view, so null fills the delegate's first argument.
            return a.a(null, name, context, attributeset);
        }

        public String toString()
        {
            return (new StringBuilder()).append(getClass().getName()).append("{").append(a).append("}").toString();
        }

        a_2(e delegateFactory)
        {
            a = delegateFactory;
        }
    }

}
