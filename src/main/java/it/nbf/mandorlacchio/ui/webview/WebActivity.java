/*
 * Shows a web page in a WebView, as described by a WebParam taken from the intent, and returns a
 * result when it closes. JavaScript is enabled and a JsBridge object is exposed as "JSBridge".
 * When the page calls showMessageInNative, the message is stored in the param, the result is set
 * to RESULT_OK and the activity finishes. The header back button sets RESULT_CANCELED instead, and
 * page loads and load errors are only logged.
 */
package it.nbf.mandorlacchio.ui.webview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;

public class WebActivity extends FidelityBaseActivity {

    WebView webView;
    WebParam param;


    @Override
    public void onBackHeaderButtonClick(View v) {
        super.onBackHeaderButtonClick(v);
        Intent intent = new Intent();

        setResult(RESULT_CANCELED, intent);

        param.setResultUrl("");
        intent.putExtra("WEBACTIVITY_PARAM", param);

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_layout);

        webView = findViewById(R.id.web_wv);

        // fromIntent never returns null; without the extra, title and URL are empty strings.
        param = WebParam.fromIntent(this);

        setTitle(param.getTitle());

        // The back button is set up only when the param asks for a visible header.
        if (param.isHeaderVisible()) {
            setupBackButton();
        }

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                CrashLogger.logInfo("SP_WebActivity", "onPageFinished:" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {

                // Errors are logged as code, description and URL joined by "|".
                CrashLogger.logError("SP_WebActivity", errorCode + "|" + description + "|" + failingUrl);

            }


            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }

        });

        webView.loadUrl(param.getUrl());
        CrashLogger.logInfo("SP_WebActivity", param.getUrl());

        // Page JavaScript reaches the bridge as JSBridge.showMessageInNative(message).
        webView.addJavascriptInterface(new JsBridge(), "JSBridge");
    }


    /**
     * Inner, non-static class, so it can reach the activity's param, setResult and finish.
     */
    public class JsBridge {

        @JavascriptInterface
        public void showMessageInNative(String message) {
            CrashLogger.logInfo("SP_WebActivity", "JSBridge_return: " + message);
            Intent intent = new Intent();

            setResult(RESULT_OK, intent);

            param.setJsResult(message);
            intent.putExtra("WEBACTIVITY_PARAM", param);

            finish();
        }
    }
}
