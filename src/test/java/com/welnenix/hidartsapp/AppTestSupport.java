package com.welnenix.hidartsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnenix.hidartsapp.activities.MainActivity;
import com.welnenix.hidartsapp.javascript.JavaScriptInterface;
import com.welnenix.hidartsapp.jni.JniConnector;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;
import org.xwalk.core.XWalkView;

/**
 * Starts MainActivity as the app starts, and reads what it evaluates in its web view.
 */
public abstract class AppTestSupport {

    protected MainActivity activity;
    protected ShadowWebView webView;
    protected JavaScriptInterface page;

    @Before
    public void startFresh() {
        // The connector is a process-wide singleton; each test starts with a new library.
        JniConnector.instance = null;
    }

    protected void start() {
        // Each call builds a new activity, which reads stored preferences afresh.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = shadowOf((XWalkView) activity.findViewById(R.id.mainWebView));
        page = (JavaScriptInterface) webView.getJavascriptInterface(JavaScriptInterface.JAVA_SCRIPT_INTERFACE_NAME);
    }

    protected String lastJs() {
        // Only the newest script is kept, so check each one before the next call.
        return webView.getLastEvaluatedJavascript();
    }

    /** Lets background work reach the UI thread until the page gets the script. */
    protected void await(String expected) throws InterruptedException {
        await(() -> { }, expected);
    }

    /** Repeats the call, letting background work reach the UI thread, until the page gets the script. */
    protected void await(Runnable call, String expected) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s, before the assertion fails.
        for (int i = 0; i < 500 && !expected.equals(lastJs()); i++) {
            Thread.sleep(10);
            call.run();
            // Idling runs tasks that background threads posted through runOnUiThread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, lastJs());
    }
}
