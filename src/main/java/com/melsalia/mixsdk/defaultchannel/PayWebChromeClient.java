/*
 * Opens an image chooser when the payment page's file input is used, and parks the WebView's
 * result callback on WebPayActivity, which answers it when the picker returns. Old WebViews reach
 * openFileChooser and newer ones onShowFileChooser; each stores its callback in its own field.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Answers the pay page's file chooser. The picked file comes back through WebPayActivity's
 * onActivityResult: request code 2 for the single-file callback of old WebViews, request code 1
 * for the file-array callback, where the camera may also take a photo into the prepared file.
 */
class PayWebChromeClient extends WebChromeClient {
    /**
     * Owner of both pending callbacks and of the result routing.
     */
    final WebPayActivity activity;

    PayWebChromeClient(WebPayActivity activity) {
        this.activity = activity;
    }

    /**
     * Called by WebViews older than Android 5.0, which have no onShowFileChooser.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        this.activity.uploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only images are offered, whatever acceptType asks for.
        intent.setType("image/*");
        this.activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), WebPayActivity.REQUEST_CODE_FILE_CHOOSER);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        this.activity.uploadCallbackArray = filePathCallback;
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its photo straight into the file createCameraImageFile prepares, so
        // the result intent may carry no data.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.activity.createCameraImageFile()));
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("image/*");
        Intent chooser = Intent.createChooser(pick, "选择图片");
        // Puts the camera alongside the pickers in the same chooser.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        this.activity.startActivityForResult(chooser, WebPayActivity.REQUEST_CODE_FILE_CHOOSER_LEGACY);
        // Returning true tells the WebView that this client will answer filePathCallback.
        return true;
    }
}
