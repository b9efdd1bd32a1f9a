FLJSBridge.getAppList = function (data, callback) {
    FLJSBridge.call('getAppList', data, callback);
};
