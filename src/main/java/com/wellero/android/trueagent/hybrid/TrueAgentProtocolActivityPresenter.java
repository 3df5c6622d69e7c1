/*
 * Routes protocol messages for an activity through the application's own rules before the library
 * presenter's default handling. handlerProtocol tries three rules in order: opening a browser,
 * turning the report performance page into a webview with the dealer code, and blocking the
 * setting page on Selderix. Anything left goes to the superclass, and a back2 action the
 * superclass leaves unhandled pops the view. onOpenNewWindow swaps the target activity for camera
 * pages, and both API callbacks close the progress dialog before the superclass sees the result.
 */
package com.wellero.android.trueagent.hybrid;

import android.content.Context;
import android.text.TextUtils;

import com.cyneno.android.tool.connection2.IConnection2;
import com.cyneno.android.tool.utils.AppUtils;
import com.cyneno.android.tool.utils.HttpUtils;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.ProtocolBuilder;
import com.garvora.androidhybridprotocol.mvp.model.data.IDataCenter;
import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolManager;
import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolViewAdapter;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolHandlerPresenter;
import com.garvora.androidhybridprotocol.mvp.presenter.impl.ProtocolActivityPresenter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolActivity;
import com.wellero.android.trueagent.ApplicationConfig;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.page.base.CameraProtocolActivity;
import com.wellero.android.trueagent.page.camera.CameraFragment;
import com.wellero.android.trueagent.page.camera.CameraIOFragment;
import com.wellero.android.trueagent.page.camera2.impl.DocumentCameraFragment;
import com.wellero.android.trueagent.page.thaicardcapture.ThaiCardCaptureProtocolFragment;
import com.wellero.android.trueagent.utils.DeviceUtils;
import com.wellero.android.trueagent.utils.HybridUtils;

import java.util.Hashtable;

/**
 * Activity presenter that handles the application's own protocol actions before the default handling.
 */
public class TrueAgentProtocolActivityPresenter extends ProtocolActivityPresenter implements
		TrueAgentProtocol {

	/**
	 * Both constructors finish with init, so HybridUtils.init receives this presenter only after
	 * the superclass has set it up.
	 */
	public TrueAgentProtocolActivityPresenter(Context context, IProtocolActivity view,
			IProtocolManager protocolManager, IProtocolViewAdapter viewAdapter) {
		super(context, view, protocolManager, viewAdapter);
		
		init(context);
	}

	public TrueAgentProtocolActivityPresenter(Context context, IProtocolActivity view,
			IProtocolManager protocolManager, IProtocolViewAdapter viewAdapter,
			IDataCenter dataCenter) {
		super(context, view, protocolManager, viewAdapter, dataCenter);
		
		init(context);
	}

	private void init(Context context){
		HybridUtils.init(context, this);
	}
	
	@Override
	public boolean onOpenNewWindow(
			Class cls,
			Protocol protocol, String windowTag, IProtocolHandlerPresenter presenter) {
		// The key here is className, not the class key read in handlerProtocol; when it is absent
		// the equals checks get null and fail, so cls is left as the caller passed it.
		String className = protocol.getStringParam("className") ;
		
		// camera pages are opened in the camera activity
		if (CameraIOFragment.class.getName().equals(className)
				|| CameraFragment.class.getName().equals(className)
				|| ThaiCardCaptureProtocolFragment.class.getName().equals(className)
				|| com.wellero.android.trueagent.page.camera2.impl.CameraIOFragment.class.getName().equals(className)
				|| DocumentCameraFragment.class.getName().equals(className)
				
				) {
			// Only the activity class changes; the protocol, window tag and presenter reach the
			// superclass unchanged.
			cls = CameraProtocolActivity.class ;
		}
		
		return super.onOpenNewWindow(cls, protocol, windowTag, presenter);
	}
	
	
	/**
	 * Returning true claims the protocol and stops further handling; these checks run before
	 * super.handlerProtocol so they take precedence over the library's defaults.
	 */
	@Override
	protected boolean handlerProtocol(Protocol protocol,
			IProtocolHandlerPresenter presenter) {
		
		if(protocol.action == ACTION_OPEN && protocol.type == TYPE_BROWSER){
			String url = protocol.getStringParam("url");
			if(!TextUtils.isEmpty(url)){
				AppUtils.openBrowser(getContext(), url);
			}
			// Claimed even when url is empty, so an open browser protocol without a url is dropped
			// instead of reaching the default handling.
			return true ;
		}
		
		if(protocol.action == ACTION_REPLACE && protocol.type == TYPE_VIEW){
			String className = protocol.getStringParam("class");
			if("reportPerformancePage".equals(className)){
				// Hashtable rejects null values, so a null dealer id from TrueAgentDataCenter
				// would throw NullPointerException at the put below.
				Hashtable<String, String> params = new Hashtable<>() ;
				String dealerCode = TrueAgentDataCenter.getInstance().getDealerId();
				params.put("dealercode", dealerCode);
				String url = ApplicationConfig.getInstance().getMyReportPerformanceUrl() + HttpUtils.getParam(params, false, true);
				// The incoming replace view protocol is answered by sending a new webview protocol
				// with replace for the report URL; this presenter uses postSendProtocol where the
				// window presenter calls sendProtocol.
				postSendProtocol(TrueAgentProtocolBuilder.create()
						.pushWebviewProtocol(url)
						.replace()
						.build());
				return true ;
			}
		}
		
		{
			String className = protocol.getStringParam("class");
			
			// Matches any action with type 589825, so on Selderix the setting page is stopped before
			// the default handling sees it.
			if(DeviceUtils.isSelderix()
					&& protocol.type == TYPE_VIEW
					&& "settingpage".equals(className)){
				// setting page is not supported on Selderix
				sendProtocol(TrueAgentProtocolBuilder.create()
						.showAlert(getContext(), R.string.not_support_setting_page)
						.build()) ;
				return true ;
			}
		}
		
		
		boolean result = super.handlerProtocol(protocol, presenter);
		if(!result){
			// Fallback only for protocols the superclass left unhandled: back2 pops the current
			// view and is claimed, and every other action keeps the superclass's false result.
			switch(protocol.action){
			case ACTION_BACK2:
				onPopView(protocol);
				return true;
				
			default:
				break ;
			}
		}
		return result;
	}
	
	@Override
	protected void onConnectToApi(String url, IConnection2 connection,
			String response) {
		// Hiding the progress first means the dialog closes on success as well as in
		// onConnectToApiFailed, before the superclass processes the response.
		sendProtocol(ProtocolBuilder.create().hideProgress().build());
		super.onConnectToApi(url, connection, response);
	}

	@Override
	protected void onConnectToApiFailed(String url, IConnection2 connection,
			int responseCode, String error) {
		sendProtocol(ProtocolBuilder.create().hideProgress().build());
		super.onConnectToApiFailed(url, connection, responseCode, error);
	}

	private String redirectPushViewProtocol(Protocol protocol, String view){
		return ProtocolBuilder.create().clone(protocol).push().view(view).build();
	}
}
