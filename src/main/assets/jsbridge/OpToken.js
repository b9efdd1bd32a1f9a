FLJSBridge.checkOpToken = function (data, callback) {
    FLJSBridge.call('checkOpToken', data, callback);
};
FLJSBridge.getOpToken = function (data, callback) {
    FLJSBridge.call('getOpToken', data, callback);
};
