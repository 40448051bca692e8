/*
 * Declares a view-building callback given the parent, tag name, context and attributes.
 */
package android.support.a.e;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface e
{

    public abstract View a(View parent, String name, Context context, AttributeSet attributeset);
}
