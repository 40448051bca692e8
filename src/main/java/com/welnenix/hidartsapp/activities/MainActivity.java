package com.welnenix.hidartsapp.activities;

import android.os.Bundle;

import com.welnenix.hidartsapp.R;

import org.xwalk.core.XWalkView;

/**
 * Main Activity of the application
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Clearing the cache with true drops disk files too; null content on load means the URL
        // itself is fetched.
        webView = (XWalkView) findViewById(R.id.mainWebView);

        // Setup the WebView
        setupWebView(webView);

        // Clear Cache
        webView.clearCache(true);

        // Load the main page
        webView.load("file:///android_asset/appInTags/indexOnline.html", null);
    }
}
