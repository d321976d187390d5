/*
 * Hosts a web page full screen, such as the real-name verification page and the user centre. It
 * loads the "url" extra, keeps link navigation inside its WebView and exposes a bridge named
 * "zenrotor" to page scripts. When a page calls authResult with JSON, the bridge parses it into
 * auth info, submits it on the UI thread and closes the page once the server accepts it.
 */
package com.zenrotor.sdkmaster.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.InnerAuthInfo;

public class FloatMenuWebActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.webView = new WebView(this);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                view.loadUrl(url);
                return true;
            }
        });
        this.webView.addJavascriptInterface(new AuthBridge(), "zenrotor");
        this.setContentView(this.webView);
        this.webView.loadUrl(this.getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // When forbid_back_close is set, Back only steps back through page history and never
        // closes the screen; on the first page it does nothing. LoginTest relies on this for the
        // user centre.
        if (this.getIntent().getBooleanExtra("forbid_back_close", false)) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            }
            return;
        }
        super.onBackPressed();
    }

    public class AuthBridge {
        @JavascriptInterface
        public void authResult(final String json) {
            // JavaScript interface calls arrive on a WebView background thread, so the JSON is
            // parsed here but the submit is posted to the UI thread.
            final InnerAuthInfo info = new Gson().fromJson(json, InnerAuthInfo.class);
            FloatMenuWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only success is overridden, so the page closes only when the server accepts
                    // the auth data.
                    InnerSdkManager.getInstance().submitAuth(info, new BaseServerCallback<Object>() {
                        @Override
                        public void onSuccess(final Object data, final String msg) {
                            FloatMenuWebActivity.this.finish();
                        }
                    });
                }
            });
        }
    }
}
