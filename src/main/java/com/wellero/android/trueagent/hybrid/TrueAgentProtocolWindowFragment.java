/*
 * Sets up the protocol window for the application's fragments and feeds Selderix bar code scans
 * into it. The final initPresenter builds the parts through overridable hooks in a fixed order:
 * adapter, manager, view adapter, then presenter. It keeps the presenter for later sends. While
 * the fragment is resumed on a Selderix device it is registered with SelderixBarCodeScanner, and
 * each scan becomes a protocol sent through that presenter.
 */
package com.wellero.android.trueagent.hybrid;

import android.content.Context;

import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolAdapter;
import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolManager;
import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolViewAdapter;
import com.garvora.androidhybridprotocol.mvp.model.protocol.impl.ProtocolManager;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolFragmentWindowPresenter;
import com.garvora.androidhybridprotocol.mvp.view.impl.ProtocolWindowFragment;
import com.wellero.android.trueagent.selderix.SelderixBarCodeScanner;
import com.wellero.android.trueagent.utils.DeviceUtils;

/**
 * Window fragment that builds the application's presenter and, on Selderix devices, passes scanned
 * bar codes to it.
 */
public abstract class TrueAgentProtocolWindowFragment extends ProtocolWindowFragment implements SelderixBarCodeScanner.OnSelderixBarCodeListener  {

	/**
	 * Set only in initPresenter; onGetBarCode relies on that having run first.
	 */
	private IProtocolFragmentWindowPresenter mProtocolFragmentWindowPresenter ;
	
	protected IProtocolAdapter initProtocolAdapter() {
		return new AllReaderProtocolAdapter();
	}

	protected IProtocolManager initProtocolManager(IProtocolAdapter protocolAdapter) {
		return new ProtocolManager(protocolAdapter);
	}

	protected IProtocolViewAdapter initProtocolViewAdapter() {
		return new TrueAgentProtocolViewAdapter();
	}

	protected IProtocolFragmentWindowPresenter onInitPresenter(Context context, IProtocolManager protocolManager, IProtocolViewAdapter protocolViewAdapter){
		// Uses getActivity() rather than the context argument, and passes the shared
		// TrueAgentDataCenter instance.
		return new TrueAgentProtocolWindowPresenter(getActivity(), this, protocolManager, protocolViewAdapter, TrueAgentDataCenter.getInstance());
		
	}
	
	@Override
	protected final IProtocolFragmentWindowPresenter initPresenter(
			Context context) {
		// A subclass can swap any single part by overriding its hook; the manager is built from
		// whatever initProtocolAdapter returns.
		mProtocolFragmentWindowPresenter = onInitPresenter(context, initProtocolManager(initProtocolAdapter()), initProtocolViewAdapter());
		
		return mProtocolFragmentWindowPresenter ;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(DeviceUtils.isSelderix()) {
			SelderixBarCodeScanner.getInstance().addListener(this);
		}
	}

	@Override
	public void onPause() {
		// Removing the listener before super.onPause stops scans from reaching a paused fragment.
		if(DeviceUtils.isSelderix()) {
			SelderixBarCodeScanner.getInstance().removeListener(this);
		}
		super.onPause();
	}

	@Override
	public void onGetBarCode(String barCode) {
		String protocol = AllReaderProtocolBuilder.create().receiveSelderixBarCode(barCode).build() ;
		mProtocolFragmentWindowPresenter.sendProtocol(protocol, null);
	}

}
