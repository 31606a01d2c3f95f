/*
 * A full-screen activity shows a payment page in a WebView and passes file-chooser results back to
 * the page. onCreate builds the view, enables JavaScript and installs PayWebChromeClient, then
 * reads the intent. Only a wxH5 extra of 100 loads webUrl with a Referer header and creates
 * PayWebViewClient for the order. onActivityResult sends each chooser result to whichever upload
 * callback is pending and clears that callback after one delivery. A result for request code 100
 * closes the activity.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class WebPayActivity extends Activity {
    /**
     * Pending chooser callbacks; each receives at most one value and is then set to null, so a
     * later result cannot reach a finished request.
     */
    ValueCallback uploadMessage;
    ValueCallback uploadCallbackArray;
    private ValueCallback uploadMessageAboveL;
    private String orderId = "";
    /**
     * Set by createCameraImageFile; an OK result on request code 1 with no data intent is read as
     * a capture at this path.
     */
    String cameraImagePath;
    private WebView webView;
    private String webUrl;
    private WebViewClient webViewClient;
    /**
     * Code 1 goes to uploadCallbackArray with the camera fallback; code 2 goes to the single-URI
     * or array callback.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER_LEGACY = 1;
    static final int REQUEST_CODE_FILE_CHOOSER = 2;

    public WebPayActivity() {
    }

    /**
     * Builds the URI array for uploadMessageAboveL and clears it after delivery; only request code
     * 2 is acted on. Clip items are read first; a non-null data string then sets results to that
     * single parsed URI. For example, three picked images with no data string yield three URIs,
     * while a cancelled result or null data delivers null.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            if (this.uploadMessageAboveL == null) {
                return;
            }

            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                Uri[] clipUris;
                int index;
                if (clipData != null) {
                    clipUris = new Uri[clipData.getItemCount()];

                    for (index = 0; index < clipData.getItemCount(); ++index) {
                        ClipData.Item item = clipData.getItemAt(index);
                        clipUris[index] = item.getUri();
                    }

                    results = clipUris;
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }

            // Null is still delivered on cancel so the pending request completes; the field is
            // cleared next so it is not called twice.
            this.uploadMessageAboveL.onReceiveValue(results);
            this.uploadMessageAboveL = null;
        }

    }

    /**
     * Wraps a new WebView in a LinearLayout that fills the window; must run before any use of
     * webView.
     */
    private void initView() {
        this.webView = new WebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout layout = new LinearLayout(this);
        layout.addView(this.webView, params);
        this.setContentView(layout);
    }

    /**
     * Any payType other than 100, including a missing extra that defaults to 0, loads nothing and
     * leaves webViewClient null.
     */
    private void initWebViewFromIntent() {
        int payType = this.getIntent().getIntExtra("wxH5", 0);
        if (100 == payType) {
            this.orderId = this.getIntent().getStringExtra("order_id");
            this.webUrl = this.getIntent().getStringExtra("webUrl");
            HashMap headers = new HashMap();
            // loadUrl sends these headers with this first request only.
            headers.put("Referer", "https://www.example");
            this.webView.loadUrl(this.webUrl, headers);
            this.webViewClient = new PayWebViewClient(this.webView, this, this.orderId, 100);
        }

    }

    /**
     * Points cameraImagePath at tmp.png in the external storage root and creates the empty file if
     * absent. A failed create is only printed, and the File is returned either way.
     */
    final File createCameraImageFile() {
        File imageFile = new File(Environment.getExternalStorageDirectory() + "/", "tmp.png");
        this.cameraImagePath = imageFile.getAbsolutePath();
        if (!imageFile.exists()) {
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return imageFile;
    }

    /**
     * Routes a returned result by request code; each delivered callback is cleared so it fires
     * once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri result;
        Uri[] results;
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            if (this.uploadMessage == null && this.uploadMessageAboveL == null) {
                return;
            }

            // Read up front but used only by the single-URI callback.
            result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }

            // The array callback takes precedence when both are pending; handleFileChooserResult
            // re-checks the code and clears that field itself.
            if (this.uploadMessageAboveL != null) {
                this.handleFileChooserResult(requestCode, resultCode, data);
                return;
            }

            if (this.uploadMessage != null) {
                this.uploadMessage.onReceiveValue(result);
                this.uploadMessage = null;
                return;
            }
        } else if (requestCode == REQUEST_CODE_FILE_CHOOSER_LEGACY && this.uploadCallbackArray != null) {
            results = null;
            if (resultCode == Activity.RESULT_OK) {
                // An OK result with no data intent is taken as a camera capture, and the file at
                // cameraImagePath becomes a file URI.
                if (data == null) {
                    if (this.cameraImagePath != null) {
                        Uri cameraUri = Uri.fromFile(new File(this.cameraImagePath));
                        results = new Uri[]{cameraUri};
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            this.uploadCallbackArray.onReceiveValue(results);
            this.uploadCallbackArray = null;
            return;
        } else {
            // Finishes this activity whatever the result code.
            if (requestCode == 100) {
                this.finish();
                return;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which initView calls.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.initView();
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebChromeClient(new PayWebChromeClient(this));
        // Must follow initView, since it calls loadUrl on webView, and precede setWebViewClient,
        // which installs the client it creates.
        this.initWebViewFromIntent();
        this.webView.setWebViewClient(this.webViewClient);
    }
}
