/*
 * Defines the shared vocabulary of the hybrid protocol in two forms: integer codes for each type
 * and action, and the string names and parameter keys that ProtocolBuilder writes into a message.
 * A message is the PROTOCOL prefix followed by a JSON object whose action and type fields hold one
 * of the names below and whose parameters object uses the *_TAG keys. Protocol reads parameters
 * back by these same keys, so a changed string must change on both the writing and the reading
 * side.
 */
package com.garvora.androidhybridprotocol.mvp;

public interface BasicProtocol {
	// type of protocol
	public static final int TYPE_NONE = 0x90000;
	
	/**
	 * Type codes all take the form 0x9000n and action codes 0x4000n, so the two families never
	 * collide even where their low digits match, as with TYPE_VIEW and ACTION_PUSH.
	 */
	public static final int TYPE_VIEW = 0x90001;
	public static final int TYPE_WEBVIEW = 0x90002;
	public static final int TYPE_BROWSER = 0x90003;
	public static final int TYPE_DIALOG = 0x90004;
	public static final int TYPE_PROGRESS = 0x90005;
	public static final int TYPE_EMBOSS = 0x90006;

	public static final int TYPE_JAVA_SCRIPT = 0x90007;
	public static final int TYPE_STORAGE = 0x90008;
	
	public static final int TYPE_FUNCTION = 0x90009;
	public static final int TYPE_API = 0x9000A;

	/**
	 * TYPE_DATABASE is declared before TYPE_TITLE but has the higher value, so a new code has to
	 * be checked against the whole list. ProtocolBuilder.getType has no case for TYPE_NONE,
	 * TYPE_TITLE, TYPE_DATABASE or TYPE_GOOGLE_ANALYTIC and returns null for them.
	 */
	public static final int TYPE_DATABASE = 0x9000C;

	public static final int TYPE_TITLE = 0x9000B;
	
	public static final int TYPE_GOOGLE_ANALYTIC = 0x9000D;

	
	// action of protocol
	public static final int ACTION_NONE = 0x40000;
	
	public static final int ACTION_PUSH = 0x40001;
	public static final int ACTION_POP = 0x40002;
	public static final int ACTION_MODAL = 0x40003;

	public static final int ACTION_PUSH_MODAL = 0x40004;
	public static final int ACTION_ALERT = 0x40005;
	public static final int ACTION_CALL = 0x40008;
	
	public static final int ACTION_HIDE = 0x40006;
	public static final int ACTION_OPEN = 0x40007;
	public static final int ACTION_REPLACE = 0x40009;
	public static final int ACTION_CLOSE = 0x4000A;
	public static final int ACTION_CANCEL = 0x4000B;
	public static final int ACTION_LOAD_URL = 0x4000C;
	
	public static final int ACTION_SET_TITLE_BUTTON = 0x4000D;
	
	public static final int ACTION_SET = 0x4000F;
	public static final int ACTION_GET = 0x4000E;
	
	public static final int ACTION_NEW_WINDOW = 0x40010;
	public static final int ACTION_CLOSE_WINDOW = 0x40011;

	public static final int ACTION_CALLBACK = 0x40012;
	
	public static final int ACTION_REFRESH = 0x40013;
	public static final int ACTION_ENABLE_REFRESH = 0x40014;
	public static final int ACTION_ENABLE_CANCEL = 0x40015;
	public static final int ACTION_ENABLE_BACK = 0x40016;
	
	public static final int ACTION_SET_RESULT = 0x40017;
	
	// define name of protocol
	public static final String PROTOCOL = "whp://";
	
	public static final String DATABASE = "database";
	
	public static final String GOOGLE_ANALYTIC = "googleanalytic";
	/**
	 * The type key selects the analytics payload: callSendGoogleAnalyticScreen writes type screen
	 * plus screenName, while callSendGoogleAnalyticEvent writes type event plus category, action,
	 * label and value.
	 */
	public static final String GA_TYPE_TAG = "type";
	public static final String GA_EVENT_TYPE = "event";
	public static final String GA_SCREEN_TYPE = "screen";
	public static final String GA_SCREEN_NAME_TAG = "screenName";
	public static final String GA_CATEGORY_TAG = "category";
	public static final String GA_ACTION_TAG = "action";
	public static final String GA_LABEL_TAG = "label";
	public static final String GA_VALUE_TAG = "value";
	
	/**
	 * Type names written as the JSON type field; each matches the string ProtocolBuilder.getType
	 * returns for the code with the same suffix, where getType covers that code.
	 */
	public static final String VIEW = "view";
	public static final String WEBVIEW = "webview";
	public static final String BROWSER = "browser";
	public static final String DIALOG = "dialog";
	public static final String PROGRESS = "progress";
	public static final String EMBOSS = "emboss";
	
	public static final String JAVA_SCRIPT = "javascript";
	public static final String STORAGE = "storage";

	public static final String API = "api";
	public static final String FUNCTION = "function";

	public static final String TITLE = "title";
	
	// define action of protocol
	public static final String PUSH = "push";
	public static final String POP = "pop";
	public static final String MODAL = "modal";
	
	public static final String PUSH_MODAL = "push_modal";
	public static final String ALERT = "alert";
	public static final String CALL = "call";

	public static final String HIDE = "hide";
	public static final String OPEN = "open";
	public static final String REPLACE = "replace";
	public static final String CLOSE = "close";
	public static final String CANCEL = "cancel";
	public static final String BACK = "back";
	
	public static final String LOAD_URL = "loadUrl";
	public static final String NEW_WINDOW = "newWindow";
	public static final String CLOSE_WINDOW = "closeWindow";

	public static final String CALL_BACK = "callback";

	public static final String SET_TITLE_BUTTON = "setTitleButton";
	
	public static final String SET = "set";
	public static final String GET = "get";
	
	public static final String REFRESH = "refresh";
	public static final String ENABLE_REFRESH = "enableRefresh";
	public static final String ENABLE_CANCEL = "enableCancel";
	public static final String ENABLE_BACK = "enableBack";
	
	public static final String SET_RESULT = "setResult";
	
	// Standard
	public static final String TITLE_TAG = "title";
	/**
	 * pushView, pushModalView, replaceView and both modalView overloads store the view class name
	 * under this key, while ProtocolBuilder.view stores it under CLASS, so a reader has to look
	 * under the key that matches how the message was built.
	 */
	public static final String CLASS_NAME = "className";
	
	public static final String MESSAGE_TAG = "message";
	public static final String OK_BUTTON_TAG = "okBtn";
	public static final String CANCEL_BUTTON_TAG = "cancelBtn";
	public static final String RETRY_BUTTON_TAG = "retryBtn";
	public static final String LEFT_BUTTON_TAG = "leftButton";
	public static final String RIGHT_BUTTON_TAG = "rightButton";
	public static final String SHOW_LOADING_TAG = "showLoading";
	
	public static final String METHOD_TAG = "method";
	/**
	 * Filled by ProtocolApiParamBuilder: header and nameValueBody hold nested objects of name to
	 * value, and stringBody holds an object with the text under VALUE_TAG.
	 */
	public static final String HEADER_TAG = "header";
	public static final String NAME_VALUE_BODY_TAG = "nameValueBody";
	public static final String STRING_BODY_TAG = "stringBody";
	public static final String FILE_BODY_TAG = "fileBody";
	public static final String FILE_TAG = "file";
	public static final String SQL_TAG = "sql";
	
	public static final String CALLBACK_TAG = "callback";
	public static final String CALLBACK_URL_TAG = "callbackurl";
	
	public static final String MIME_TYPE_TAG = "mimeType";
	
	public static final String DIALOG_ACTION_TAG = "dialogAction";
	public static final String DIALOG_CANCELABLE_TAG = "dialogCancelable";
	public static final String DIALOG_CANCEL_ON_TOUCH_OUTSIDE_TAG = "dialogCancelable";
	public static final String MODAL_WINDOW_CLASS_TAG = "modalWindowClass";
	
	public static final String KEY_TAG = "key";
	public static final String VALUE_TAG = "value";
	/**
	 * setStorage sends its key-value pairs as an object under data, and getStorage sends the
	 * requested names as an array under keys.
	 */
	public static final String KEYS_TAG = "keys";
	public static final String DATA_TAG = "data";
	public static final String PARAM_TAG = "param";
	
	public static final String REFRESH_TAG = "refresh";
	public static final String CAN_REFRESH_TAG = "canRefresh";
	public static final String CAN_CANCEL_TAG = "canCancel";
	public static final String CAN_BACK_TAG = "canBack";
	public static final String CAN_CLOSE_TAG = "canClose";
	
	/**
	 * ProtocolBuilder takes the request code as a String but the result code as an int, so
	 * Protocol.getRequestCode finds the request code only when it was stored as a string.
	 */
	public static final String REQUEST_CODE_TAG = "requestCode";
	public static final String RESULT_CODE_TAG = "resultCode";
	
	public static final String URL_TAG = "url";
	public static final String URL_ENCODE_TAG = "urlEncode";
	
	public static final String TIMEOUT_TAG = "timeout";
	
	public static final String CLASS = "class";
	public static final String FUNCTION_NAME_TAG = "function_Name";
	
	public static final String API_POST = "POST";
	public static final String API_GET = "GET";
	
	/**
	 * Flags such as showLoading, urlEncode and canBack are stored as these strings rather than
	 * JSON booleans, so Protocol.getBooleanParam returns its default for them; read them with
	 * getStringParam and compare.
	 */
	public static final String YES = "yes";
	public static final String NO = "no";

}
