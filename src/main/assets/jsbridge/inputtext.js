FLJSBridge.inputtext = function (data, callback) {
    FLJSBridge.call('inputtext', data, callback);
};
