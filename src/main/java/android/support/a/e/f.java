/*
 * Gives static, version-independent access to a few View calls by choosing one implementation in a
 * static initializer and forwarding each public method to it. The implementations form a single
 * inheritance chain from b up to a_2, so a newer class keeps every override of the older ones and
 * adds its own, while b supplies no-op or fixed fallbacks.
 */
package android.support.a.e;

import android.graphics.Paint;
import android.os.Build;
import android.view.View;

import java.util.WeakHashMap;

public class f
{
    /**
     * Set once by the static initializer, which runs before any static method here can be called.
     */
    static l a;

    public static void a(View view, int layerType, Paint paint)
    {
        a.a(view, layerType, paint);
    }

    public static int a(View view)
    {
        return a.a(view);
    }

    public static void a(View view, boolean enabled)
    {
        a.a(view, enabled);
    }

    public static boolean b(View view)
    {
        return a.b(view);
    }

    public static boolean c(View view)
    {
        return a.c(view);
    }

    // Pick the implementation matching the running API level
    static 
    {
        // For API 17 the checks land on g, which takes b(View) from f_2, the layer and save
        // methods from c, and c(View) from b.
        int version = Build.VERSION.SDK_INT;
        // A true result here picks a_2 before any API level is checked.
        if (android.support.a.c.a_2.a())
            a = new a_2();
        else
        if (version >= Build.VERSION_CODES.M)
            a = new k();
        else
        if (version >= Build.VERSION_CODES.LOLLIPOP)
            a = new j();
        else
        if (version >= Build.VERSION_CODES.KITKAT)
            a = new i();
        else
        if (version >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            a = new h();
        else
        if (version >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            a = new g();
        else
        if (version >= Build.VERSION_CODES.JELLY_BEAN)
            a = new f_2();
        else
        if (version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            a = new d();
        else
        if (version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            a = new e();
        else
        if (version >= Build.VERSION_CODES.HONEYCOMB)
            a = new c();
        else
            a = new b();
    }

    /**
     * Like k, j, h, g, d and e, this adds no behaviour and only inherits.
     */
    static class a_2 extends k
    {

        a_2()
        {
        }
    }

    static class k extends j
    {

        k()
        {
        }
    }

    static class j extends i
    {

        j()
        {
        }
    }

    static class i extends h
    {

        /**
         * From API 19 up, c(View) goes to class j instead of class g.
         */
        public boolean c(View view)
        {
            return android.support.a.e.j.a(view);
        }

        i()
        {
        }
    }

    static class h extends g
    {

        h()
        {
        }
    }

    static class g extends f_2
    {

        g()
        {
        }
    }

    static class f_2 extends d
    {

        /**
         * From API 16 up, b(View) goes to class i; below that it stays true.
         */
        public boolean b(View view)
        {
            return android.support.a.e.i.a(view);
        }

        f_2()
        {
        }
    }

    static class d extends e
    {

        d()
        {
        }
    }

    static class e extends c
    {

        static boolean b = false;


        e()
        {
        }
    }

    static class c extends b
    {

        /**
         * From API 11 up, the layer and save-from-parent calls reach the View through h.
         */
        public void a(View view, int layerType, Paint paint)
        {
            android.support.a.e.h.a(view, layerType, paint);
        }

        public int a(View view)
        {
            return android.support.a.e.h.a(view);
        }

        public void a(View view, boolean enabled)
        {
            android.support.a.e.h.a(view, enabled);
        }

        c()
        {
        }
    }

    static class b
        implements l
    {

        WeakHashMap<View, Object> a;

        /**
         * Before API 11 these do nothing, and a(View) reports no layer.
         */
        public void a(View view, int layerType, Paint paint)
        {
        }

        public int a(View view)
        {
            return View.LAYER_TYPE_NONE;
        }

        public void a(View view, boolean enabled)
        {
        }

        public boolean b(View view)
        {
            return true;
        }

        public boolean c(View view)
        {
            return android.support.a.e.g.a(view);
        }

        b()
        {
            a = null;
        }
    }

    /**
     * The three a overloads differ only in parameters, so overriding one in a subclass leaves the
     * other two inherited.
     */
    static interface l
    {

        public abstract void a(View view, int layerType, Paint paint);

        public abstract int a(View view);

        public abstract void a(View view, boolean enabled);

        public abstract boolean b(View view);

        public abstract boolean c(View view);
    }

}
