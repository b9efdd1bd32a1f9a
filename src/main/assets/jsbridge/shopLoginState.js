FLJSBridge.shopLoginState = function (data, callback) {
    FLJSBridge.call('shopLoginState', data, callback);
};
