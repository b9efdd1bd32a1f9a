FLJSBridge.authorize = function (data, callback) {
    FLJSBridge.call('authorize', data, callback);
};
