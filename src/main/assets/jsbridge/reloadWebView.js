FLJSBridge.reloadWebView = function (data, callback) {
    FLJSBridge.call('reloadWebView', data, callback);
};
