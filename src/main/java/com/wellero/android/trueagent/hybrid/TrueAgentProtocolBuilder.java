package com.wellero.android.trueagent.hybrid;

import android.content.Context;

import com.garvora.androidhybridprotocol.mvp.ProtocolBuilder;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.utils.JSONArrayBuilder;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrueAgentProtocolBuilder extends ProtocolBuilder implements
		TrueAgentProtocol {
	
	public static TrueAgentProtocolBuilder create() {
		return create("whp://");
	}

	public static TrueAgentProtocolBuilder create(String protocolHeader) {
		return new TrueAgentProtocolBuilder(protocolHeader);
	}
	
	@Override
	public TrueAgentProtocolBuilder call() {
		// Narrows the return type so chains after call(), as in the merge methods, keep access to
		// this class's methods.
		return (TrueAgentProtocolBuilder) super.call();
	}
	
	/**
	 * Protected so instances come from create(), which supplies the header.
	 */
	protected TrueAgentProtocolBuilder(String protocolHeader) {
		super(protocolHeader);
	}

	public TrueAgentProtocolBuilder showAlert(Context context, int message){
		return showAlert(context, context.getString(message)) ;
	}

	public TrueAgentProtocolBuilder showAlert(Context context, String message){
		// The title comes from the app name string and the button text from the dialog OK string;
		// the final null argument goes to the base showAlert as is.
		showAlert(context.getString(R.string.trueagent_app_name), message, context.getString(R.string.trueagent_string_dialog_ok), null) ;
		return this ;
	}

	/**
	 * Declared to return ProtocolBuilder, so a chain continuing after it reaches only base-class
	 * methods unless cast.
	 */
	public ProtocolBuilder showProgress(Context context){
		showProgress(context.getString(R.string.progress_dialog_string_please_wait), context.getString(R.string.progress_dialog_string_loading));
		return this ;
	}

	public TrueAgentProtocolBuilder checkInternet(){
		this.action("get") ;
		this.type("internet") ;
		
		return this ;
	}

	public TrueAgentProtocolBuilder getDateTime(){
		this.action("get") ;
		this.type("datetime") ;
		
		return this ;
		
	}

	public TrueAgentProtocolBuilder getUDID(){
		this.action("get") ;
		this.type("udid") ;
		
		return this ;
		
	}

	public TrueAgentProtocolBuilder getAppVersion(){
		this.action("get") ;
		this.type("version") ;
		
		return this ;
		
	}

	public TrueAgentProtocolBuilder signIn(String loginName, String loginPass, String loginType){
		this.action("signin") ;
		this.putParam("login_name", loginName);
		this.putParam("login_pass", loginPass);
		this.putParam("login_type", loginType);
		
		return this ;
		
	}

	public TrueAgentProtocolBuilder signOut(boolean needConfirm){
		return signOut("Logout", needConfirm) ;
	}

	public TrueAgentProtocolBuilder signOut(String reason, boolean needConfirm){
		this.action("signout") ;
		this.putParam("askForConfirm", needConfirm ? "yes" : "no");
		this.putParam("reason", reason);
		
		return this ;
		
	}

	/**
	 * The key is wrapped in a JSON object under name and sent as the data param of a get token
	 * protocol.
	 */
	public TrueAgentProtocolBuilder genToken(String secretKey){
		JSONObject json = JSONObjectBuilder.create()
				.put("name", secretKey)
				.build() ;

		this.action("get") ;
		this.type("token") ;
		this.putParam("data", json);
		
		return this ;
		
	}

	public TrueAgentProtocolBuilder openBrowser(String url){
		// The cast is needed because the chain's declared type is the base builder; the
		// presenters' handlerProtocol reads this url param and opens it.
		return (TrueAgentProtocolBuilder) open().browser()
				.putParam("url", url) ;
	}

	public TrueAgentProtocolBuilder cameraForDefault(){
		return camera(TYPE_DEFAULT) ;
	}

	public TrueAgentProtocolBuilder cameraForFrontIDCard(){
		return camera(TYPE_FRONT_ID_CARD);
	}

	public TrueAgentProtocolBuilder cameraForFrontAlienCard(){
		return camera(TYPE_FRONT_ALIEN_CARD);
	}

	public TrueAgentProtocolBuilder cameraForBackIDCard(){
		return camera(TYPE_BACK_ID_CARD) ;
	}

	public TrueAgentProtocolBuilder cameraForBackAlienCard(){
		return camera(TYPE_BACK_ALIEN_CARD);
	}

	public TrueAgentProtocolBuilder cameraForPerson(){
		return camera(TYPE_PERSON);
	}

	public TrueAgentProtocolBuilder mergeImagesWithWidth(String... paths) {
		JSONArray imagePaths = JSONArrayBuilder.create().put(paths).build() ;
		// call() is the action, then merge with method mergeWithMaxWidth; needReduce true and
		// kbyteSize 300 are fixed, unlike mergeImages, which sends only the paths.
		call()
			.type("merge")
			.putParam("method", "mergeWithMaxWidth")
			.putParam("imagePaths", imagePaths)
			.putParam("needReduce", true)
			.putParam("kbyteSize", 300);
		return this ;
	}

	public TrueAgentProtocolBuilder mergeImages(String... paths){
		JSONArray imagePaths = JSONArrayBuilder.create().put(paths).build() ;
		call()
			.type("merge")
			.putParam("imagePaths", imagePaths) ;
		return this ;
	}

	public TrueAgentProtocolBuilder verifyImage(String condition, String imagePath, JSONArray faces){
		action("verify");
		type("image");
		
		putParam("condition", condition);
		putParam("imagePath", imagePath);
		putParam("faces", faces);
		
		return this ;
		
	}

	/**
	 * showDisconfirmButton becomes needConfirm and hasNextButton becomes imageUsable, so (true,
	 * false) sends needConfirm=yes and imageUsable=no.
	 */
	public TrueAgentProtocolBuilder previewImage(String path, boolean showDisconfirmButton, boolean hasNextButton){
		action("preview").type("image") ;
		
		putParam("imagePath", path);
		putParam("needConfirm", showDisconfirmButton ? "yes" : "no");
		putParam("imageUsable", hasNextButton ? "yes" : "no");
		
		return this ;
	}

	public TrueAgentProtocolBuilder resizeImage(String method, String path, int kByteSize){
		action("resize").type("image") ;
		
		putParam("method", method);
		putParam("path", path);
		putParam("kbyteSize", kByteSize);
		
		return this ;
	}

	/**
	 * Sets only the type and the numeric type param; no action is written, so callers add one in
	 * the chain.
	 */
	public TrueAgentProtocolBuilder camera(int type){
		type("camera") ;
		putParam("type", type) ;
		return this ;
	}

	public TrueAgentProtocolBuilder camera2(int type) {
		type("camera2");
		putParam("type", type);
		return this;
	}
	
	public TrueAgentProtocolBuilder insertTransactionLog(String log) {
		// The log helpers share insertLog and getLog: Tran, Debug or Error goes in the type param,
		// and the insert helpers leave source null.
		return insertLog(log, "Tran", null);
	}

	public TrueAgentProtocolBuilder insertDebugLog(String log) {
		return insertLog(log, "Debug", null);
	}

	public TrueAgentProtocolBuilder insertErrorLog(String log) {
		return insertLog(log, "Error", null);
	}

	public TrueAgentProtocolBuilder getTransactionLog() {
		return getLog("Tran");
	}

	public TrueAgentProtocolBuilder getDebugLog() {
		return getLog("Debug");
	}

	public TrueAgentProtocolBuilder getErrorLog() {
		return getLog("Error");
	}

	public TrueAgentProtocolBuilder getAllLog() {
		// Differs from the other getters only by sending a null type param.
		return getLog(null);
	}

	public TrueAgentProtocolBuilder insertLog(String log, String logType, String user) {
		action("insert").type("log");
		
		putParam("log", log);
		putParam("type", logType);
		putParam("source", user);
		
		return this;
	}

	public TrueAgentProtocolBuilder getLog(String logType) {
		action("get").type("log");
		
		putParam("type", logType);
		
		return this;
	}

	public TrueAgentProtocolBuilder getLocation(boolean detectFakeGPS){
		// The shorter overloads fill the omitted flags with false, so getLocation(true) sends
		// detectFake=yes and the other three flags as no.
		return getLocation(detectFakeGPS, false, false) ;
	}

	public TrueAgentProtocolBuilder getLocation(boolean detectFakeGPS, boolean forceRequestPermission, boolean forceEnable){
		return getLocation(detectFakeGPS, forceRequestPermission, forceEnable, false) ;
	}

	public TrueAgentProtocolBuilder getLocation(boolean detectFakeGPS, boolean forceRequestPermission, boolean forceEnable, boolean forceGotoSetting){
		this.action("get");
		this.type("location");
		
		this.putParam("detectFake", detectFakeGPS ? "yes" : "no");
		this.putParam("askLocationPermission", forceRequestPermission ? "yes" : "no");
		this.putParam("askLocationEnable", forceEnable ? "yes" : "no");
		this.putParam("forceGotoLocationSetting", forceGotoSetting ? "yes" : "no");
		
		return this;
	}

	public TrueAgentProtocolBuilder requestPermissions(String... permissions){
		JSONArray json = JSONArrayBuilder.create().put(permissions).build() ;
		
		this.action("request");
		this.type("permission");
		this.putParam("permissions", json);
		
		return this ;
		
	}

	public TrueAgentProtocolBuilder deleteFiles(String... fileNames){
		action("delete").type("file") ;
		
		// With null or no names, the paths param is left out entirely rather than sent as an empty
		// array.
		if(fileNames != null && fileNames.length > 0){
			JSONArrayBuilder array = JSONArrayBuilder.create() ;
			for(String file : fileNames){
				array.put(file) ;
			}
			putParam("paths", array.build()) ;
		}
		return this ;
		
	}

	public TrueAgentProtocolBuilder openDoubleCameraWithNewSimType(String wordingHeader, String wordingIdcard, String wordingCode, String wordingWatermark) {
		return openDoubleCamera("NewSIM", wordingHeader, wordingIdcard, wordingCode, wordingWatermark);
	}

	public TrueAgentProtocolBuilder openDoubleCamera(String simType, String wordingHeader, String wordingIdcard, String wordingCode, String wordingWatermark) {
		// All wording strings plus a fixed result value of file are packed into one JSON object,
		// which is sent as the data param.
		JSONObject data = JSONObjectBuilder.create()
				.put("sim_type", simType)
				.put("wording_header", wordingHeader)
				.put("wording_idcard", wordingIdcard)
				.put("wording_code", wordingCode)
				.put("wording_watermark", wordingWatermark)
				.put("result", "file")
				.build() ;

		push();
		view("doublecamera");
		
		putParam("data", data);
		
		return this ;
	}
}
