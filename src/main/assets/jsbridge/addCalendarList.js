FLJSBridge.addCalendarList = function (data, callback) {
    FLJSBridge.call('addCalendarList', data, callback);
};
