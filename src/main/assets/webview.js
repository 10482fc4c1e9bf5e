/* The web container's JS SDK, served in place of the vendor's bridge script (WebviewBusinessUtil.interceptJsSdk):
   a page's call goes to the app's bridge (__$$$_native_call_) and the answer comes back to the call's callback. */
(function (w) {
    if (w.vendorJsBridge) return;
    var callbacks = {}, next = 0;
    w.__$$$_native_callback_ = function (id, result, keepAlive) {
        var callback = callbacks[id];
        if (!keepAlive) delete callbacks[id];
        if (callback) callback(result);
    };
    w.vendorJsBridge = {
        appVersion: "{{{APP_VER}}}",
        invoke: function (action, params, callback) {
            var id = "cb" + (++next);
            if (callback) callbacks[id] = callback;
            w.__$$$_native_call_.invoke(action, JSON.stringify(params || {}), id);
        }
    };
})(window);
