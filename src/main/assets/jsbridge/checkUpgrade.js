FLJSBridge.checkUpgrade = function (data, callback) {
    FLJSBridge.call('checkUpgrade', data, callback);
};
