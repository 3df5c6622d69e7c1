// Talks to the app: a request goes out as console.log("whp://" + JSON) and its answer comes back
// through set_data(requestCode, resultCode, data).
var callbacks = {};
var nextRequest = 1;

function send(action, type, parameters, onResult) {
    var protocol = {action: action, parameters: parameters || {}};
    if (type) protocol.type = type;
    if (onResult) {
        var requestCode = 'rq' + (nextRequest++);
        protocol.parameters.requestCode = requestCode;
        callbacks[requestCode] = onResult;
    }
    console.log('whp://' + JSON.stringify(protocol));
}

window.set_data = function (requestCode, resultCode, data) {
    if (typeof data === 'string') {
        try { data = JSON.parse(data); } catch (e) { }
    }
    var onResult = callbacks[requestCode];
    if (onResult) onResult(resultCode, data, requestCode);
};

function show(text) {
    document.getElementById('result').textContent = text;
}
