/*
 * Relays JSON messages both ways between a WebView page and Java MessageHandlers. After each page
 * load the bridge script is injected. When the page loads a wvjbscheme URL carrying the queue
 * marker, Java asks the script for its queue, and processMessages dispatches each entry by
 * handlerName. Java-to-page traffic goes through sendMessage, which serialises a BridgeMessage and
 * calls the script's _handleMessageFromJava. Handlers registered by name live in one map that both
 * registration and dispatch use.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries messages between the page's script and Java handlers. The script side ships as the
 * asset WebViewJavascriptBridge.js and is injected when a page finishes loading. The page queues
 * its messages and loads the wvjbscheme URL; the queue is then fetched and each message handed to
 * the handler it names, or to the default handler.
 */
public class JsBridgeWebViewClient extends WebViewClient {
    private static final String TAG = "WVJB";
    private static final String SCHEME = "wvjbscheme";
    private static final String QUEUE_HAS_MESSAGE = "__WVJB_QUEUE_MESSAGE__";

    private final WebView webView;
    /**
     * Used only for messages that carry no handlerName.
     */
    private final MessageHandler messageHandler;
    /**
     * Named handlers; registering the same name again replaces the earlier handler.
     */
    private final Map<String, MessageHandler> messageHandlers = new HashMap<String, MessageHandler>();

    public JsBridgeWebViewClient(WebView webView, MessageHandler messageHandler) {
        this.webView = webView;
        this.messageHandler = messageHandler;
    }

    public void registerHandler(String handlerName, MessageHandler handler) {
        this.messageHandlers.put(handlerName, handler);
    }

    /**
     * Hands each message of the fetched queue (a JSON array) to its handler. A message with a
     * callbackId gets a ResponseHandlerCallback for the answer.
     */
    void processMessages(String messages) {
        try {
            JSONArray array = new JSONArray(messages);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                BridgeMessage message = new BridgeMessage(this);
                message.data = json.opt("data");
                // optString with a null fallback leaves absent keys null, and that null decides
                // both the reply callback and the routing below.
                message.callbackId = json.optString("callbackId", null);
                message.handlerName = json.optString("handlerName", null);
                ResponseCallback callback = null;
                if (message.callbackId != null) {
                    // Without a callbackId the handler gets a null callback, so handlers must
                    // accept null.
                    callback = new ResponseHandlerCallback(this, message.handlerName);
                }
                MessageHandler handler = this.messageHandler;
                // A named message never falls back to the default handler: an unregistered name
                // leaves handler null, and the message is logged and skipped.
                if (message.handlerName != null) {
                    handler = this.messageHandlers.get(message.handlerName);
                }
                if (handler == null) {
                    Log.e(TAG, "no handler for message: " + json);
                    continue;
                }
                handler.handleMessage(message.data, callback);
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad messages: " + messages, e);
        }
    }

    /**
     * Passes one message to the page's script.
     */
    void sendMessage(BridgeMessage message) {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so only the fields set on the message reach the script.
            json.putOpt("data", message.data);
            json.putOpt("callbackId", message.callbackId);
            json.putOpt("responseId", message.responseId);
            json.putOpt("handlerName", message.handlerName);
            json.putOpt("responseData", message.responseData);
        } catch (JSONException e) {
            Log.e(TAG, "bad message", e);
            return;
        }
        // The JSON text is spliced in as a script literal, so the script function receives it as
        // an object rather than a string.
        executeJavascript("WebViewJavascriptBridge._handleMessageFromJava(" + json + ");", null);
    }

    private void executeJavascript(String script, StringCallback2 callback) {
        // The script's result goes through a JsonUnquoteCallback that wraps the given callback,
        // which may be null.
        this.webView.evaluateJavascript(script, new JsonUnquoteCallback(this, callback));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            // Injected on every finished load, since a new page no longer has the script from the
            // previous one.
            InputStream in = view.getContext().getAssets().open("WebViewJavascriptBridge.js");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read gives -1 at end of stream, which ends the copy.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            executeJavascript(out.toString("UTF-8"), null);
        } catch (IOException e) {
            Log.e(TAG, "bridge script missing", e);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(SCHEME + "://")) {
            if (url.contains(QUEUE_HAS_MESSAGE)) {
                executeJavascript("WebViewJavascriptBridge._fetchQueue();", new NonEmptyValueCallback(this));
            }
            // Every wvjbscheme load is swallowed so the WebView never navigates to it; only a URL
            // with the queue marker triggers a fetch.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
