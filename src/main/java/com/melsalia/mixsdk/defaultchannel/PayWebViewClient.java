/*
 * WebView client for a payment page. It sets up the JS bridge with a default handler that ignores
 * messages, registers callH5WXWebPayResult to finish the activity, and passes URLs that are not
 * web links to other apps.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

public class PayWebViewClient extends JsBridgeWebViewClient {
    Activity activity;
    private int requestCode;

    public PayWebViewClient(WebView webView, Activity activity, String orderInfo, int requestCode) {
        super(webView, new EmptyJsCallback());
        this.requestCode = requestCode;
        this.activity = activity;
        this.registerHandler("callH5WXWebPayResult", new FinishJsCallback(this));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // http and https links stay in the WebView. Any other scheme becomes an ACTION_VIEW intent
        // started for a result with the stored request code; if starting it throws, the parent
        // client decides.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.activity.startActivityForResult(intent, requestCode);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
