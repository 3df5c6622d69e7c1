package com.wellero.android.trueagent.hybrid;

public class AllReaderProtocolBuilder extends TrueAgentProtocolBuilder {
    public static AllReaderProtocolBuilder create(){
        return create("whp://");
    }
    public static AllReaderProtocolBuilder create(String url){
        return new AllReaderProtocolBuilder(url);
    }
    protected AllReaderProtocolBuilder(String url){
        super(url);
    }
    /**
     * Sets the receive action, the selderix_barcode type and the barcode param. Returns this, so the
     * call can be chained into build().
     */
    public AllReaderProtocolBuilder receiveSelderixBarCode(String barCode){
        action(AllReaderProtocol.RECEIVE);
        type(AllReaderProtocol.SELDERIX_BARCODE);
        putParam(AllReaderProtocol.BARCODE, barCode);
        return this;
    }
}
