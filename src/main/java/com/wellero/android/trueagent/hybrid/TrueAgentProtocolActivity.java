package com.wellero.android.trueagent.hybrid;

import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolAdapter;
import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolManager;
import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolViewAdapter;
import com.garvora.androidhybridprotocol.mvp.model.protocol.impl.ProtocolManager;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolActivityPresenter;
import com.garvora.androidhybridprotocol.mvp.view.impl.ProtocolActivity;
import com.wellero.android.trueagent.TrueAgentApplication;
import com.wellero.android.trueagent.selderix.SelderixBarCodeScanner;
import com.wellero.android.trueagent.utils.DeviceUtils;

/**
 * Base activity that wires the protocol layers. While resumed on Selderix devices, it also forwards
 * scanned barcodes to the web side.
 */
public abstract class TrueAgentProtocolActivity extends ProtocolActivity implements SelderixBarCodeScanner.OnSelderixBarCodeListener {
    /**
     * Assigned in initPresenter; onGetBarCode sends barcodes through it.
     */
    private IProtocolActivityPresenter mProtocolActivityPresenter;

    /**
     * Uses AllReaderProtocolAdapter so the receive action and selderix_barcode type resolve.
     * Subclasses may override.
     */
    protected IProtocolAdapter initProtocolAdapter() {
        return new AllReaderProtocolAdapter();
    }

    /**
     * The manager is built around the adapter, so the adapter's name-to-code table decides which
     * protocols it resolves.
     */
    protected IProtocolManager initProtocolManager(IProtocolAdapter protocolAdapter) {
        return new ProtocolManager(protocolAdapter);
    }

    protected IProtocolViewAdapter initProtocolViewAdapter() {
        return new TrueAgentProtocolViewAdapter();
    }

    protected IProtocolActivityPresenter onInitPresenter(IProtocolManager manager, IProtocolViewAdapter viewAdapter){
        // The activity is passed twice, once for each of the two roles the presenter expects, plus
        // the data center singleton, which is null if newInstance has not run.
        return new TrueAgentProtocolActivityPresenter(this, this, manager, viewAdapter, TrueAgentDataCenter.getInstance());
    }
    @Override
    protected final IProtocolActivityPresenter initPresenter() {
        // The adapter must exist before the manager; the view adapter is independent. Being final,
        // this order is fixed, and subclasses change behaviour only through the init hooks.
        IProtocolAdapter protocolAdapter = initProtocolAdapter();
        IProtocolManager manager = initProtocolManager(protocolAdapter);
        IProtocolViewAdapter viewAdapter = initProtocolViewAdapter();

        return mProtocolActivityPresenter = onInitPresenter(manager, viewAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrueAgentApplication.onActivityResume(this);
        // The listener is registered only on Selderix devices and only from onResume to onPause, so
        // only the visible activity gets barcodes.
        if(DeviceUtils.isSelderix()){
            SelderixBarCodeScanner.getInstance().addListener(this);
        }
    }

    @Override
    protected void onPause() {
        // The listener is removed before super.onPause, so no barcode reaches a paused activity.
        TrueAgentApplication.onActivityPause(this);
        if(DeviceUtils.isSelderix()){
            SelderixBarCodeScanner.getInstance().removeListener(this);
        }
        super.onPause();
    }

    @Override
    public void onGetBarCode(String barcode) {
        String request = AllReaderProtocolBuilder.create().receiveSelderixBarCode(barcode).build();
        this.mProtocolActivityPresenter.sendProtocol(request, null);
    }
}
