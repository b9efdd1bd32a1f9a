FLJSBridge.customizeNavbar = function (data, callback) {
    FLJSBridge.call('customizeNavbar', data, callback);
};
