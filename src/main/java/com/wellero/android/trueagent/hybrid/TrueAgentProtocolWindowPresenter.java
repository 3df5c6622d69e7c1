/*
 * Applies the same rules as TrueAgentProtocolActivityPresenter, but in a fragment window
 * presenter: browser opening, the report performance webview, the Selderix setting page block, and
 * back2 as a fallback after the superclass. Both constructors end in init, which hands the
 * presenter to HybridUtils and then calls the empty onInit hook for subclasses. The API callbacks
 * hide the progress dialog before the superclass handles the outcome.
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
import com.garvora.androidhybridprotocol.mvp.presenter.impl.ProtocolFragmentWindowPresenter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolWindowView;
import com.wellero.android.trueagent.ApplicationConfig;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.utils.DeviceUtils;
import com.wellero.android.trueagent.utils.HybridUtils;

import java.util.Hashtable;

/**
 * Window presenter that handles the application's own protocol actions before the default handling.
 */
public class TrueAgentProtocolWindowPresenter extends ProtocolFragmentWindowPresenter implements
		TrueAgentProtocol {

	public TrueAgentProtocolWindowPresenter(Context context,
			IProtocolWindowView windowView, IProtocolManager protocolManager,
			IProtocolViewAdapter protocolViewAdapter) {
		super(context, windowView, protocolManager, protocolViewAdapter);
		
		init(context);
	}

	public TrueAgentProtocolWindowPresenter(Context context,
			IProtocolWindowView windowView, IProtocolManager protocolManager,
			IProtocolViewAdapter protocolViewAdapter, IDataCenter dataCenter) {
		super(context, windowView, protocolManager, protocolViewAdapter, dataCenter);

		init(context);
	}

	private void init(Context context){
		HybridUtils.init(context, this);
		
		// onInit runs from inside the constructor, so in a subclass it runs before that subclass's
		// own field initializers and constructor body.
		onInit() ;
	}

	protected void onInit(){
		
	}

	@Override
	protected boolean handlerProtocol(Protocol protocol,
			IProtocolHandlerPresenter presenter) {
		
		// Claimed with true even when url is empty, so the default handling never sees an open
		// browser protocol.
		if(protocol.action == ACTION_OPEN && protocol.type == TYPE_BROWSER){
			String url = protocol.getStringParam("url");
			if(!TextUtils.isEmpty(url)){
				AppUtils.openBrowser(getContext(), url);
			}
			return true ;
		}
		
		if(protocol.action == ACTION_REPLACE && protocol.type == TYPE_VIEW){
			String className = protocol.getStringParam("class");
			if("reportPerformancePage".equals(className)){
				// Hashtable throws NullPointerException on a null value, so the dealer id has to
				// be non-null here.
				Hashtable<String, String> params = new Hashtable<>() ;
				String dealerCode = TrueAgentDataCenter.getInstance().getDealerId();
				params.put("dealercode", dealerCode);
				String url = ApplicationConfig.getInstance().getMyReportPerformanceUrl() + HttpUtils.getParam(params, false, true);
				// Sent directly with sendProtocol, where the activity presenter uses
				// postSendProtocol; the report URL carries the dealer code as the dealercode query
				// param.
				sendProtocol(TrueAgentProtocolBuilder.create()
						.pushWebviewProtocol(url)
						.replace()
						.build());
				return true ;
			}
		}
		
		{
			String className = protocol.getStringParam("class");
			
			// Matches any action with type 589825, so the Selderix check wins over the default
			// handling for settingpage.
			if(DeviceUtils.isSelderix()
					&& protocol.type == TYPE_VIEW
					&& "settingpage".equals(className)){
				// not support setting page in Selderix
				sendProtocol(TrueAgentProtocolBuilder.create().showAlert(getContext(), R.string.not_support_setting_page).build());
				return true ;
			}
		}
		
		// Returning true at any earlier check keeps super.handlerProtocol from running; only
		// protocols it returns false for reach the back2 fallback, which pops the view and reports
		// them handled.
		boolean result = super.handlerProtocol(protocol, presenter);
		if(!result){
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
		// Closing the progress first covers success as well as failure, since onConnectToApiFailed
		// does the same before delegating.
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
