/*
 * Manual launcher that builds MainActivity through Robolectric's full lifecycle and prints the URL
 * last loaded into the main web view and the object registered as its "android" JavaScript
 * interface. It asserts nothing.
 */
package com.welnenix.hidartsapp;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.welnenix.hidartsapp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app in Robolectric, its host here; not part of the suite: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.mainWebView));
        System.out.println("Page: " + webView.getLastLoadedUrl());
        System.out.println("Interface 'android': " + webView.getJavascriptInterface("android"));
    }
}
