package com.wellero.android.trueagent;

import com.wellero.android.trueagent.selderix.SelderixBarCodeScanner;
import com.wellero.android.trueagent.selderix.SelderixCardReader;
import com.wellero.android.trueagent.utils.DeviceUtils;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.TrueSmartCardReader;

public class TrueAgentApplication extends MainApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // The scanner and card reader start only on Selderix devices, after the base setup in
        // super.onCreate.
        if(DeviceUtils.isSelderix()) {
            SelderixBarCodeScanner.newInstance(this);
            SelderixCardReader.newInstance().startService();
        } else {
            // Elsewhere the reader library is made here, before any settings screen asks for it.
            TrueSmartCardReader.Companion.newInstance(this);
        }
    }
}
