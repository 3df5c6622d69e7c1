// Constants the bundle pages read.
var CHANNEL = 'mobile';
var API_BASE_URL = 'https://config-server.example/taa-api';
