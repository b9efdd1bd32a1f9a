FLJSBridge.captureOrders = function (data, callback) {
    FLJSBridge.call('captureOrders', data, callback);
};
