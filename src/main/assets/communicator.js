window.%s = window.%s || (function () {
    var nextId = 1, answers = {}, listeners = [];
    return {
        // Sends a message to the app; the app's answer goes to the callback.
        send: function (message, callback) {
            if (message.id === undefined) {
                message.id = nextId++;
            }
            if (callback) {
                answers[message.id] = callback;
            }
            AndroidInterface.onMessage(JSON.stringify(message));
        },
        // Listens to the app's own messages (those that answer no request).
        addListener: function (listener) {
            listeners.push(listener);
        },
        receive: function (message) {
            var callback = answers[message.id];
            delete answers[message.id];
            (callback ? [callback] : listeners).forEach(function (listener) {
                listener(message);
            });
        }
    };
})();
