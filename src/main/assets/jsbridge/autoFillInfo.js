FLJSBridge.autoFillInfo = function (data, callback) {
    FLJSBridge.call('autoFillInfo', data, callback);
};
