// Stand-in for Crosswalk's XWalkView, a web renderer that is not served here: the platform
// WebView under the Crosswalk name, with the load call the app makes.
package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Extends WebView, unlike Crosswalk's, which extends FrameLayout.
 */
public class XWalkView extends WebView {

    public XWalkView(Context context) {
        this(context, null);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Crosswalk runs the page's scripts without being asked
        getSettings().setJavaScriptEnabled(true);
    }

    public void load(String url, String content) {
        if (content == null) {
            loadUrl(url);
        } else {
            loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        }
    }
}
