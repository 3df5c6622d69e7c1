package com.garvora.androidhybridprotocol.mvp;

import com.garvora.androidhybridprotocol.mvp.model.googleanalytic.IGoogleAnalyticEvent;
import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolManager;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolWindowView;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fluent builder for one protocol message. action and type each hold a single value, so the last
 * action or type call wins: push().pop() sends "pop". Parameters accumulate, and a later put with
 * the same key replaces the earlier value.
 */
public class ProtocolBuilder {
	
	private String protocol;
	
	private String action;
	private String type;
	private JSONObject params;
	
	public static ProtocolBuilder create(){
		return create(BasicProtocol.PROTOCOL);
	}
	
	public static ProtocolBuilder create(String protocol){
		return new ProtocolBuilder(protocol);
	}
	
	protected ProtocolBuilder(String protocol) {
		this.protocol = protocol;
	}
	
	/**
	 * Reads action and type back from p's source JSON, not from p's integer fields. params is
	 * copied through toString, so later putParam calls leave p unchanged. This builder keeps its
	 * own prefix.
	 */
	public ProtocolBuilder clone(Protocol p){
		action(p.getAction());
		type(p.getType());
		
		try {
			params(new JSONObject(p.params.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return this;
	}
	
	/**
	 * Describe action of protocol is <em>refresh</em>
	 */
	public ProtocolBuilder refresh(){
		return action(BasicProtocol.REFRESH);
	}
	
	/**
	 * <pre>
	 * For callback result.
	 * </pre> 
	 * 
	 * @param requestCode which call back you inform.
	 * @param data {JSONObject} describe data you inform
	 */
	public ProtocolBuilder forResult(String requestCode, JSONObject data){
		// Sets neither action nor type. A null requestCode or data is skipped.
		putParam(BasicProtocol.REQUEST_CODE_TAG, requestCode);
		putParam(BasicProtocol.DATA_TAG, data);
		return this;
	}
	
	/**
	 * <pre>
	 * describe set storages method.
	 * 
	 * data is describe in 'Key' and 
	 * 'value(primary)' format.
	 * </pre>
	 * @param data
	 */
	public ProtocolBuilder setStorage(JSONObject data){
		return action(BasicProtocol.SET)
			.type(BasicProtocol.STORAGE)
			.putParam(BasicProtocol.DATA_TAG, data);
	}
	
	/**
	 * <pre>
	 * describe get storages method.
	 * </pre>
	 * @param keys if keys is null, no keys are put.
	 */
	public ProtocolBuilder getStorage(String... keys){
		// A null keys array means no "keys" parameter at all. Calling with no arguments passes an
		// empty array, which sends "keys":[].
		JSONArray keysJsonArray = null;
		
		if (keys != null) {
			keysJsonArray = new JSONArray();
			for (String key: keys) {
				keysJsonArray.put(key);
			}
		}
		
		action(BasicProtocol.GET)
			.type(BasicProtocol.STORAGE);
		
		if (keysJsonArray != null) {
			putParam(BasicProtocol.KEYS_TAG, keysJsonArray);
		}
		return this;
	}
	
	/**
	 * @param requestCode which callback you is inform.
	 * @param resultCode which result you is inform.
	 * @param data which result data you is inform.
	 * @return this
	 */
	public ProtocolBuilder callback(String requestCode, int resultCode, String data){
		// data is a string here, while forResult takes a JSONObject.
		action(BasicProtocol.CALL_BACK)
			.putParam(BasicProtocol.REQUEST_CODE_TAG, requestCode)
			.putParam(BasicProtocol.RESULT_CODE_TAG, resultCode)
			.putParam(BasicProtocol.DATA_TAG, data)
			;
		return this;
	}
	
	/**
	 * <pre>
	 * this method will push webview 
	 * to container
	 * </pre>
	 * 
	 * @param url
	 * @return this
	 */
	public ProtocolBuilder pushWebviewProtocol(String url){
		return push().type(BasicProtocol.WEBVIEW).putParam(BasicProtocol.URL_TAG, url);
	}
	
	/**
	 * @param title
	 * @return this
	 */
	public ProtocolBuilder setTitleProtocol(String title){
		return action(BasicProtocol.SET).type(BasicProtocol.TITLE).putParam(BasicProtocol.TITLE_TAG, title);
	}
	
	/**
	 * @param left
	 * @param right
	 * @return this
	 */
	public ProtocolBuilder setTitleButtonProtocol(int left, int right){
		// Sets only the action; the type is left as previously set.
		action(BasicProtocol.SET_TITLE_BUTTON);
		setLeftTitleButton(left);
		setRightTitleButton(right);
		return this;
	}
	
	/**
	 * @param enableRefresh
	 * @return this
	 */
	public ProtocolBuilder enableRefresh(boolean enableRefresh){
		// The enable* methods set the action and a yes/no flag. The can* methods below only add
		// the flag and keep the current action.
		action(BasicProtocol.ENABLE_REFRESH);
		putParam(
				BasicProtocol.CAN_REFRESH_TAG, 
				enableRefresh ? BasicProtocol.YES : BasicProtocol.NO
				);
		return this;
	}
	/**
	 * @param enableCancel
	 * @return this
	 */
	public ProtocolBuilder enableCancel(boolean enableCancel){
		action(BasicProtocol.ENABLE_CANCEL);
		putParam(
				BasicProtocol.CAN_CANCEL_TAG, 
				enableCancel ? BasicProtocol.YES : BasicProtocol.NO
				);
		return this;
	}
	
	/**
	 * @param enableBack
	 * @return this
	 */
	public ProtocolBuilder enableBack(boolean enableBack){
		action(BasicProtocol.ENABLE_BACK);
		putParam(
				BasicProtocol.CAN_BACK_TAG, 
				enableBack ? BasicProtocol.YES : BasicProtocol.NO
				);
		return this;
	}
	/**
	 * @param btnId
	 * @return this
	 */
	public ProtocolBuilder setLeftTitleButton(int btnId){
		putParam(BasicProtocol.LEFT_BUTTON_TAG, btnId);
		return this;
	}
	
	/**
	 * @param btnId
	 * @return this
	 */
	public ProtocolBuilder setRightTitleButton(int btnId){
		putParam(BasicProtocol.RIGHT_BUTTON_TAG, btnId);
		return this;
	}
	
	/**
	 * For push your view.
	 * @return this
	 */
	public ProtocolBuilder push(){
		action(BasicProtocol.PUSH);
		return this;
	}
	
	/**
	 * For pop your view.
	 * 
	 * @return this
	 */
	public ProtocolBuilder pop() {
		action(BasicProtocol.POP);
		return this;
	}
	
	/**
	 * For present modal.
	 * 
	 * @return this
	 */
	public ProtocolBuilder modal(){
		action(BasicProtocol.MODAL);
		return this;
	}

	/**
	 * For push modal of your view.
	 * 
	 * @return this
	 */
	public ProtocolBuilder pushModal(){
		action(BasicProtocol.PUSH_MODAL);
		return this;
	}
	
	/**
	 * For diplay alert.
	 * 
	 * @return this
	 */
	public ProtocolBuilder alert() {
		return action(BasicProtocol.ALERT);
	}

	/**
	 * For hide alert.
	 *
	 * @return this
	 */
	public ProtocolBuilder hide() {
		return action(BasicProtocol.HIDE);
	}
	
	/**
	 * Describe action of protocol is <em>open</em>
	 * 
	 * @return this
	 */
	public ProtocolBuilder open() {
		action(BasicProtocol.OPEN);
		return this;
	}
	
	/**
	 * Describe action of protocol is <em>call</em>
	 * 
	 * @return this
	 */
	public ProtocolBuilder call() {
		action(BasicProtocol.CALL);
		return this;
	}
	
	/**
	 * For replace view.
	 * 
	 * @return this
	 */
	public ProtocolBuilder replace() {
		action(BasicProtocol.REPLACE);
		return this;
	}
	
	/**
	 * For close view you is current use.
	 * 
	 * @return this
	 */
	public ProtocolBuilder close(int resultCode) {
		// resultCode is stored as a JSON number.
		action(BasicProtocol.CLOSE);
		putParam(BasicProtocol.RESULT_CODE_TAG, resultCode);
		return this;
	}
	
	/**
	 * For close view (onclicked cancel view)
	 * 
	 * @return this
	 */
	public ProtocolBuilder cancel(){
		action(BasicProtocol.CANCEL);
		return this;
	}
	
	/**
	 * @param canBack
	 * @return this
	 */
	public ProtocolBuilder canBack(boolean canBack){
		putParam(
				BasicProtocol.CAN_BACK_TAG, 
				canBack ? BasicProtocol.YES : BasicProtocol.NO
				);
		return this;
	}
	
	/**
	 * @param canCancel
	 * @return this
	 */
	public ProtocolBuilder canCancel(boolean canCancel){
		putParam(
				BasicProtocol.CAN_CANCEL_TAG, 
				canCancel ? BasicProtocol.YES : BasicProtocol.NO
				);
		return this;
	}
	
	/**
	 * @param canClose for enable closing current view.
	 * @return this
	 */
	public ProtocolBuilder canClose(boolean canClose) {
		putParam(BasicProtocol.CAN_CLOSE_TAG, canClose ? BasicProtocol.YES : BasicProtocol.NO);
		return this;
	}
	
	/**
	 * Set action of protocol
	 * 
	 * @param action
	 * @return this
	 */
	public ProtocolBuilder action(String action) {
		this.action = action;
		return this;
	}
	
	/**
	 * Describe type of protocol is <em>view</em>
	 * 
	 * @param clsName
	 * @return this
	 */
	public ProtocolBuilder view(String clsName){
		// Writes "class", whereas the pushView family writes "className".
		return type(BasicProtocol.VIEW).putParam(BasicProtocol.CLASS, clsName);
	}
	
	/**
	 * Describe type of protocol is <em>webview</em>
	 * 
	 * @return this
	 */
	public ProtocolBuilder webview(){
		return type(BasicProtocol.WEBVIEW);
	}
	
	/**
	 * Describe type of protocol is <em>browser</em>
	 * 
	 * @return this
	 */
	public ProtocolBuilder browser(){
		return type(BasicProtocol.BROWSER);
	}
	/**
	 * Describe type of protocol is <em>dialog</em>.
	 * What you wanna display in dialog describe in params.
	 * 
	 * @return this
	 */
	public ProtocolBuilder dialog() {
		return type(BasicProtocol.DIALOG);
	}

	/**
	 * Describe type of protocol is <strong>emboss</strong>.
	 * Detail is described in parameter <code>message</code>
	 * 
	 * @return this
	 */
	public ProtocolBuilder emboss() {
		return type(BasicProtocol.EMBOSS);
	}
	
	/**
	 * Describe type of protocol is <strong>api</strong>
	 * 
	 * @return this
	 */
	public ProtocolBuilder api() {
		return type(BasicProtocol.API);
	}
	
	/**
	 * describe type of protocol is <em>progress</em>
	 * 
	 * @return this
	 */
	public ProtocolBuilder progress(){
		return type(BasicProtocol.PROGRESS);
	}
	
	/**
	 * Describe type of protocol is <em>database</em>
	 * 
	 * @return this
	 */
	public ProtocolBuilder database(){
		return type(BasicProtocol.DATABASE);
	}
	
	/**
	 * Describe type of protocol is <em>googleanalytic</em>
	 * 
	 * @return this
	 */
	public ProtocolBuilder googleAnalytic(){
		return type(BasicProtocol.GOOGLE_ANALYTIC);
	}
	
	/**
	 * For display your view
	 * 
	 * @param clzss View class
	 * @return this
	 */
	public <T extends IProtocolView> ProtocolBuilder pushView(Class<T> clzss){
		return push().type(BasicProtocol.VIEW).putParam(BasicProtocol.CLASS_NAME, clzss.getName());
	}

	/**
	 * @param clzss
	 * @return this
	 */
	public <T extends IProtocolView> ProtocolBuilder pushModalView(Class<T> clzss){
		return pushModal().type(BasicProtocol.VIEW).putParam(BasicProtocol.CLASS_NAME, clzss.getName());
	}
	
	/**
	 * @param clzss
	 * @return this
	 */
	public <T extends IProtocolView> ProtocolBuilder replaceView(Class<T> clzss) {
		return replace().type(BasicProtocol.VIEW).putParam(BasicProtocol.CLASS_NAME, clzss.getName());
	}
	
	/**
	 * @param clzss
	 * @return this
	 */
	public <T extends IProtocolView> ProtocolBuilder modalView(Class<T> clzss){
		return modal().type(BasicProtocol.VIEW).putParam(BasicProtocol.CLASS_NAME, clzss.getName());
	}
	
	/**
	 * Present (modal) your view inside a window container.
	 * 
	 * @param clzssView Class of your view. 
	 * 			This view is <strong>IProtocolView</strong>
	 * @param clzssContainer Class of your view those contain, 
	 * 			This view is <strong>IProtocolWindowView</strong>
	 * @return this
	 */
	public <T extends IProtocolView, G extends IProtocolWindowView> 
							ProtocolBuilder modalView(Class<T> clzssView, Class<G> clzssContainer){
		return modal().type(BasicProtocol.VIEW).putParam(BasicProtocol.CLASS_NAME, clzssView.getName())
				.putParam(BasicProtocol.MODAL_WINDOW_CLASS_TAG, clzssContainer.getName());
	}

	/**
	 * Create api call protocol
	 * @param protocol call 
	 * @return this
	 */
	public ProtocolBuilder callApi(ProtocolApiParamBuilder protocol) {
		// call().api() returns this, so protocolBuilder is this same builder. Each top-level key
		// from the API builder is copied into params, replacing any same-named earlier entry. If
		// build returns an empty or null object, the action is still call and the type is still
		// api.
		ProtocolBuilder protocolBuilder = call().api();
		
		JSONObject json = protocol.build();
		if (json != null && json.length() > 0) {
			for (Iterator<String> it = json.keys(); it.hasNext(); ) {
				String name = it.next();
				protocolBuilder.putParam(name, json.opt(name));
			}
		}
		return protocolBuilder;
	}
	
	/**
	 * Show simple dialog as alert
	 * 
	 * @param title
	 * @param message
	 * @return this
	 */
	public ProtocolBuilder showAlert(String title, String message) {
		return showAlert(title, message, null, null);
	}

	/**
	 * Show simple dialog as alert
	 * 
	 * @param title
	 * @param message
	 * @param alertPositive
	 * @param alertNegative
	 * @return this
	 */
	public ProtocolBuilder showAlert(String title, String message, String alertPositive, String alertNegative) {
		alert().dialog()
				.putParam(BasicProtocol.TITLE_TAG, title)
				.putParam(BasicProtocol.MESSAGE_TAG, message);

		// Null labels are skipped, so the two-argument form sends no button keys. A null title or
		// message is dropped the same way.
		if (alertPositive != null) {
			putParam(BasicProtocol.OK_BUTTON_TAG, alertPositive);
		}

		if (alertNegative != null) {
			putParam(BasicProtocol.CANCEL_BUTTON_TAG, alertNegative);
		}
		
		return this;
	}

	/**
	 * Hide alert
	 * 
	 * @return this
	 */
	public ProtocolBuilder hideAlert(){
		hide().dialog();
		return this;
	}
	
	/**
	 * Hide progress
	 *  
	 * @return this
	 */
	public ProtocolBuilder hideProgress() {
		hide().progress();
		return this;
	}

	/**
	 * Show simple emboss view inform error.
	 * Action of this emboss is <em>retry</em>
	 * 
	 * @param message
	 * @return this
	 */
	public ProtocolBuilder showEmboss(String message) {
		// The default label is "Retry". A null retryButton sends no button key.
		return showEmboss(message, "Retry");
	}
	
	/**
	 * Show simple emboss view inform error with specific retry button name (action)
	 * 
	 * @param message
	 * @param retryButton
	 * @return this
	 */
	public ProtocolBuilder showEmboss(String message, String retryButton) {
		alert().emboss()
			.putParam(BasicProtocol.MESSAGE_TAG, message)
			.putParam(BasicProtocol.RETRY_BUTTON_TAG, retryButton);
		
		return this;
	}

	/**
	 * Show progress (Loading)
	 * 
	 * @return this
	 */
	public ProtocolBuilder showProgress(){
		return showProgress(null, null);
	}
	
	/**
	 * @param title
	 * @param message
	 * @return this
	 */
	public ProtocolBuilder showProgress(String title, String message) {
		// A null title or message is skipped, so showProgress() sends only action alert and type
		// progress.
		alert().progress().putParam(BasicProtocol.TITLE_TAG, title).putParam(BasicProtocol.MESSAGE_TAG, message);
		return this;
	}
	
	public ProtocolBuilder javaScript(String functionName, String param) {
		
		// param is inserted unchanged, without quoting or escaping. javaScript("show", "1,'a'")
		// yields "javascript:show(1,'a')", and a null param yields "javascript:show()".
		String str = "javascript:" + functionName + "(";
		
		if (param != null) {
			str += param;
		}
		
		str += ")";
		
		return javaScript(str);
	}
	
	/**
	 * @return this
	 */
	public ProtocolBuilder javaScript(String javaScript) {
		// The script is stored under the key "javascript", the same text as the type name.
		type(BasicProtocol.JAVA_SCRIPT).putParam(BasicProtocol.JAVA_SCRIPT, javaScript);
		return this;
	}
	
	/**
	 * @return this
	 */
	public ProtocolBuilder storage() {
		type(BasicProtocol.STORAGE);
		return this;
	}
	
	/**
	 * @param url
	 * @return this
	 */
	public ProtocolBuilder loadUrl(String url) {
		action(BasicProtocol.LOAD_URL).putParam(BasicProtocol.URL_TAG, url);
		return this;
	}
	
	/**
	 * Using for request call database command.
	 * 
	 * @param sql
	 * @return this
	 */
	public ProtocolBuilder callDatabase(String sql){
		return call().database().putParam(BasicProtocol.SQL_TAG, sql);
	}
	
	/**
	 * @param screenName
	 * @return this
	 */
	public ProtocolBuilder callSendGoogleAnalyticScreen(String screenName){
		// A screen hit sets the ga type to "screen" plus screenName. The event form below sets
		// "event" with category, action, label and value.
		return call().googleAnalytic().putParam(BasicProtocol.GA_TYPE_TAG, BasicProtocol.GA_SCREEN_TYPE)
				.putParam(BasicProtocol.GA_SCREEN_NAME_TAG, screenName)
				;
	}
	
	/**
	 * @param event
	 * @return this
	 */
	public ProtocolBuilder callSendGoogleAnalyticEvent(IGoogleAnalyticEvent event){
		// putParam drops any null results from the event getters.
		return call().googleAnalytic()
				.putParam(BasicProtocol.GA_TYPE_TAG, BasicProtocol.GA_EVENT_TYPE)
				.putParam(BasicProtocol.GA_CATEGORY_TAG, event.getCategory())
				.putParam(BasicProtocol.GA_ACTION_TAG, event.getAction())
				.putParam(BasicProtocol.GA_LABEL_TAG, event.getLabel())
				.putParam(BasicProtocol.GA_VALUE_TAG, event.getValue())
				;
	}
	
	/**
	 * Set type of protocol.
	 * 
	 * @param type
	 * @return this
	 */
	public ProtocolBuilder type(String type) {
		this.type = type;
		return this;
	}
	
	/**
	 * @param params
	 * @return this
	 */
	public ProtocolBuilder params(JSONObject params) {
		// Replaces params with the given instance, and later putParam calls write into that same
		// object. Passing null clears all parameters.
		this.params = params;
		return this;
	}
	
	/**
	 * Put a parameter; a null key or value is ignored.
	 * 
	 * @param key
	 * @param value
	 * @return this
	 */
	public ProtocolBuilder putParam(String key, Object value) {
		
		// A null value cannot clear a key. Once put, a parameter stays until params is replaced.
		if (key == null || value == null) {
			return this;
		}
		
		if (params == null) {
			params = new JSONObject();
		}
		
		try {
			params.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Build out put of builder as JSON Object
	 * 
	 * @return
	 */
	public JSONObject buildJSON(){
		// A null action, type or params is left out, and parameters sit under "parameters". For
		// example, create().pop().buildJSON() is {"action":"pop"}.
		JSONObject json = new JSONObject();
		
		try {
			if (action != null) {
				json.put(Protocol.ACTION_TAG, action);
			}
			
			if (type != null) {
				json.put(Protocol.TYPE_TAG, type);
			}
			
			if (params != null) {
				json.put(Protocol.PARAMS_TAG, params);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
	
	/**
	 * Generate protocol
	 * 
	 * @return {String Protocol}
	 */
	public String build() {

		return protocol + buildJSON().toString();
	}

	/**
	 * Generate protocol
	 * 
	 * @return {Protocol}
	 */
	public Protocol build(IProtocolManager protocolExecutor){

		// create and return inst of protocol
		return protocolExecutor.protocol(build());
	}

	/*
	 * Utils
	 */

	/**
	 * Get protocol type from protocol number
	 * @param protocol
	 * @return String protocol type
	 */
	public static final String getType(int protocol){
		// Codes without a case return null, including TYPE_NONE, TYPE_TITLE, TYPE_DATABASE and
		// TYPE_GOOGLE_ANALYTIC. The literals repeat the BasicProtocol names and must change with
		// them.
		String type = null;

		switch (protocol) {
		case BasicProtocol.TYPE_VIEW:
			type = "view";
			break;
		case BasicProtocol.TYPE_WEBVIEW:
			type = "webview";
			break;
		case BasicProtocol.TYPE_BROWSER:
			type = "browser";
			break;
		case BasicProtocol.TYPE_DIALOG:
			type = "dialog";
			break;
		case BasicProtocol.TYPE_EMBOSS:
			type = "emboss";
			break;
		case BasicProtocol.TYPE_JAVA_SCRIPT:
			type = "javascript";
			break;
		case BasicProtocol.TYPE_PROGRESS:
			type = "progress";
			break;
		case BasicProtocol.TYPE_FUNCTION:
			type = "function";
			break;
		case BasicProtocol.TYPE_STORAGE:
			type = "storage";
			break;
		case BasicProtocol.TYPE_API:
			type = "api";
			break;

		default:
			break;
		}

		return type;
	}
}
