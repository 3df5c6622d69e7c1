package com.wellero.android.pacpre.barcodemutitrack.adapter;

public interface OnChangeMatchBarcode {
    /**
     * A name lost the barcode value it held.
     */
    void onDelbarcode(String name, String value);

    void onSelectBarcode(int position);
}
