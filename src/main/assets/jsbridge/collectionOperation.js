FLJSBridge.collectionOperation = function (data, callback) {
    FLJSBridge.call('collectionOperation', data, callback);
};
