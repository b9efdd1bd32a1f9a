FLJSBridge.useInternalBrowser = function (data, callback) {
    FLJSBridge.call('useInternalBrowser', data, callback);
};
