/*
 * Plays a video page inside an embedded WebView with JavaScript and zoom enabled, pausing and
 * resuming it along with the activity. mIsPaused records the last state, so onPause and
 * resumeBrowser each act only once per transition. Both call the WebView's own onPause or onResume
 * through reflection and pause or resume its timers.
 */
package com.ixralin.d11champion.user;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixralin.d11champion.R;

import java.lang.reflect.Method;

public class HowToPlay extends AppCompatActivity {

    private WebView mWebView;
    private boolean mIsPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how_to_play);

        mWebView = findViewById(R.id.webView);
        mWebView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);

        // Forcing the flag true makes resumeBrowser take its resume path now; the onResume that
        // follows then finds the flag false and does nothing.
        mIsPaused = true;
        resumeBrowser();

        mWebView.loadUrl("https://www.youtube.com/watch?v=RyuFYD-jyKI");

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeBrowser();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!mIsPaused) {
            callHiddenWebViewMethod(mWebView, "onPause");
            mWebView.pauseTimers();
            mIsPaused = true;
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }

    private void resumeBrowser() {
        if (mIsPaused) {
            callHiddenWebViewMethod(mWebView, "onResume");
            mWebView.resumeTimers();
            mIsPaused = false; // ready for next pause
        }
    }

    /**
     * Looks up a public no-argument WebView method by name and invokes it on mWebView. Any lookup
     * or invocation failure is swallowed, so the lifecycle callback still completes.
     */
    private void callHiddenWebViewMethod(WebView webView, String methodName) {
        try {
            // getting an allowed method
            Class noparams[] = {};
            Method method = WebView.class.getMethod(methodName, noparams);
            // invoking this method
            method.invoke(mWebView);
        } catch (Exception e) {
            // method not available; ignore
        }
    }

}
