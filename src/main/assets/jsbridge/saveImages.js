FLJSBridge.saveImages = function (data, callback) {
    FLJSBridge.call('saveImages', data, callback);
};
