// Script side of JsBridgeWebViewClient, injected when a page finishes loading. The page calls
// WebViewJavascriptBridge.callHandler(name, data, callback), or send(data) for the default
// handler; messages wait in a queue that Java fetches after the wvjbscheme URL is loaded. Java's
// answer comes back tagged with the handler name and goes to that call's callback.
;(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var queue = [];
    var callbacks = {};
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);

    function doSend(message, callback) {
        if (callback) {
            callbacks[message.handlerName] = callback;
            message.callbackId = message.handlerName;
        }
        queue.push(message);
        frame.src = 'wvjbscheme://__WVJB_QUEUE_MESSAGE__';
    }

    window.WebViewJavascriptBridge = {
        send: function (data) {
            doSend({data: data});
        },
        callHandler: function (handlerName, data, callback) {
            doSend({handlerName: handlerName, data: data}, callback);
        },
        _fetchQueue: function () {
            var messages = JSON.stringify(queue);
            queue = [];
            return messages;
        },
        _handleMessageFromJava: function (message) {
            var callback = callbacks[message.handlerName];
            if (callback) {
                delete callbacks[message.handlerName];
                callback(message.responseData);
            }
        }
    };
    var event = document.createEvent('Events');
    event.initEvent('WebViewJavascriptBridgeReady');
    document.dispatchEvent(event);
})();
