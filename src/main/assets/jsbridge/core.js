(function () {
    if (window.FLJSBridge) {
        return;
    }
    var callbacks = {};
    var seq = 0;
    var bridge = {
        call: function (action, data, callback) {
            var cd = '';
            if (callback) {
                seq++;
                cd = String(seq);
                callbacks[cd] = callback;
            }
            FLJSBridgeHandler.send(JSON.stringify({action: action, data: data || {}, cb: 'FLJSBridge.callback', cd: cd}));
        },
        callback: function (result, cd) {
            var fn = callbacks[cd];
            if (fn) {
                delete callbacks[cd];
                fn(JSON.parse(result));
            }
        },
        register: function (modules, callback) {
            bridge.call('register', {modules: modules}, callback);
        },
        Util: {
            loginState: function (state) {
                bridge.Util.state = state;
                if (typeof bridge.Util.onLoginState === 'function') {
                    bridge.Util.onLoginState(state);
                }
            }
        },
        ReloadWV: {
            reloadWebView: function () {
                if (typeof bridge.ReloadWV.onReload === 'function') {
                    bridge.ReloadWV.onReload();
                } else {
                    window.location.reload();
                }
            }
        }
    };
    window.FLJSBridge = bridge;
    androidJsBridgeConfirm.sendToAndroid(JSON.stringify({status: 1}));
})();
