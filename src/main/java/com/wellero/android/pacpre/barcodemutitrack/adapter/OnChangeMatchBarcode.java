package com.wellero.android.pacpre.barcodemutitrack.adapter;

public interface OnChangeMatchBarcode {
    /**
     * A name lost its value: position is the name, name the barcode value it held.
     */
    void onDelbarcode(String position, String name);

    void onSelectBarcode(int position);
}
