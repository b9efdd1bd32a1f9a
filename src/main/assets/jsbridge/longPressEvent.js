FLJSBridge.longPressEvent = function (data, callback) {
    FLJSBridge.call('longPressEvent', data, callback);
};
