/*
 * On top of what the superclass constructor registers, maps the receive action name to its code,
 * and the selderix_barcode and deviceinfo type names to theirs.
 */
package com.wellero.android.trueagent.hybrid;

public class AllReaderProtocolAdapter extends TrueAgentProtocolAdapter {
    public AllReaderProtocolAdapter(){
        super();

        putAction(AllReaderProtocol.RECEIVE, AllReaderProtocol.ACTION_RECEIVE);

        putType(AllReaderProtocol.SELDERIX_BARCODE, AllReaderProtocol.TYPE_SELDERIX_BARCODE);
        putType(AllReaderProtocol.DEVICE_INFO, AllReaderProtocol.TYPE_DEVICE_INFO);

    }
}
