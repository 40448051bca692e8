/*
 * Installs a factory on a LayoutInflater through one of three implementations, picked once from
 * the running API level when the class loads. The public static a forwards each call to that pick,
 * and each class in the chain overrides a itself.
 */
package android.support.a.e;

import android.os.Build;
import android.view.LayoutInflater;

public final class a_2
{
    /**
     * Assigned only in the static initializer, so it stays fixed for the life of the process.
     */
    static a_3 a;

    // Pick the implementation matching the running API level
    static 
    {
        // For example, API 21 picks d, API 15 picks c and API 10 picks b.
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP)
            a = new d();
        else
        if (version >= Build.VERSION_CODES.HONEYCOMB)
            a = new c();
        else
            a = new b();
    }

    public static void a(LayoutInflater layoutinflater, e factory)
    {
        a.a(layoutinflater, factory);
    }

    static class d extends c
    {

        public void a(LayoutInflater layoutinflater, e factory)
        {
            android.support.a.e.d.a(layoutinflater, factory);
        }
    }

    static class c extends b
    {

        public void a(LayoutInflater layoutinflater, e factory)
        {
            android.support.a.e.c.a(layoutinflater, factory);
        }
    }

    static class b
        implements a_3
    {

        public void a(LayoutInflater layoutinflater, e factory)
        {
            android.support.a.e.b.a(layoutinflater, factory);
        }
    }

    static interface a_3
    {

        public abstract void a(LayoutInflater layoutinflater, e factory);
    }

}
