package com.wellero.android.trueagent.hybrid;

import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.model.protocol.impl.BaseProtocolViewAdapter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;
import com.wellero.android.trueagent.page.base.TrueAgentWebViewProtocolFragment;
import com.wellero.android.trueagent.page.base.SelderixWebViewProtocolFragment;
import com.wellero.android.trueagent.page.document.DocumentFragment;
import com.wellero.android.trueagent.page.thaicardreader.ThaiCardSettingFragment;
import com.wellero.android.trueagent.utils.DeviceUtils;

/**
 * Provides the application's own views for window and webview protocols.
 */
public class TrueAgentProtocolViewAdapter extends BaseProtocolViewAdapter {

	/**
	 * Type 589825 gets its own view only for the class settingpage or doublecamera; other classes
	 * go to the base adapter. Type 589826 always gets a webview fragment here, the Selderix one on
	 * Selderix devices, and never reaches the base adapter.
	 */
	@Override
	public IProtocolView getViewByProtocol(Protocol protocol) {
		
		switch(protocol.type){
		case BasicProtocol.TYPE_VIEW :
			String windowClassName = protocol.getStringParam("class");
			
			if("settingpage".equals(windowClassName)){
				return new ThaiCardSettingFragment() ;
			}
			if("doublecamera".equals(windowClassName)){
				return new DocumentFragment() ;
			}
			
			break ;
		case BasicProtocol.TYPE_WEBVIEW :
			if(DeviceUtils.isSelderix()){
				return new SelderixWebViewProtocolFragment() ;
			}else{
				return new TrueAgentWebViewProtocolFragment() ;
			}
		}
		
		return super.getViewByProtocol(protocol);
	}

}
