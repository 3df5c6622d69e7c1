/*
 * A capture activity that reports its lifecycle to application-level hooks, calling
 * `onActivityResume` after the superclass's `onResume` and `onActivityPause` before the
 * superclass's `onPause`.
 */
package com.wellero.android.trueagent.page.barcodescanner;

import com.wellero.android.pacpre.barcodemutitrack.BarcodeNewCaptureActivity;
import com.wellero.android.trueagent.TrueAgentApplication;

public class TrueAgentBarcodeScannerActivity extends BarcodeNewCaptureActivity{
    @Override
    protected void onResume() {
        super.onResume();
        TrueAgentApplication.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        TrueAgentApplication.onActivityPause(this);
        super.onPause();
    }
}
