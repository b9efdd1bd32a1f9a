FLJSBridge.clearCache = function (data, callback) {
    FLJSBridge.call('clearCache', data, callback);
};
