/*
 * Web view presenter that pairs a page's barcode request with the scanner's later result. Outgoing
 * call protocols of type barcode store their requestCode. An incoming barcode answers that stored
 * request, or, when no request is pending, runs a filled-in raw script in the page. In both cases
 * the scanner then plays its sound and vibration.
 */
package com.wellero.android.trueagent.page.base;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.utils.IOUtils;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.hybrid.AllReaderProtocol;
import com.wellero.android.trueagent.hybrid.AllReaderProtocolBuilder;
import com.wellero.android.trueagent.hybrid.ResultBuilder;
import com.wellero.android.trueagent.selderix.SelderixBarCodeScanner;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

import java.util.regex.Matcher;

import org.json.JSONObject;

public class SelderixWebViewProtocolPresenter extends TrueAgentWebViewProtocolPresenter {

    public SelderixWebViewProtocolPresenter(IProtocolView protocolView) {
        super(protocolView);
    }

    /**
     * Request code of the pending barcode call, or null when none is waiting; sendProtocol sets
     * it, and delivering a barcode clears it.
     */
    private String mBarCodeCallBack;

    @Override
    public boolean sendProtocol(String protocol) {
        Log.e("selderix protocol = "+protocol);
        // Only the text from the first brace onward is parsed as JSON, so any prefix before it is
        // skipped; text with no brace is passed on without inspection.
        int start = protocol.indexOf("{");
        if (start >= 0) {
            JSONObjectBuilder protocolBuilder = JSONObjectBuilder.create(protocol.substring(start));
            JSONObjectBuilder parametersBuilder = JSONObjectBuilder.create(protocolBuilder.getJSONObject("parameters"));
            String action = protocolBuilder.getString("action");
            String types = protocolBuilder.getString("type");
            String requestCode = parametersBuilder.getString("requestCode");

            // A new barcode call replaces any earlier pending request code, so only the latest
            // caller receives the next barcode.
            if ("call".equals(action) && "barcode".equals(types)) {
                mBarCodeCallBack = requestCode;
            }
        }
        return super.sendProtocol(protocol);
    }

    @Override
    public boolean handlerProtocol(Protocol protocol) {
        switch (protocol.action) {
            case AllReaderProtocol.ACTION_RECEIVE: {
                switch (protocol.type) {
                    case AllReaderProtocol.TYPE_SELDERIX_BARCODE:
                        String barCode = protocol.getStringParam("barcode");
                        Log.e("selderix barcode = |"+barCode+"|");
                        // The barcode goes to the pending request as a 200 success result with
                        // result code 1, and the request is then cleared so that the next scan
                        // takes the alert path.
                        if (mBarCodeCallBack != null) {
                            ResultBuilder resultBuilder = ResultBuilder.create().code("200")
                                    .message("success").put("data", barCode);
                            String jscode = resultBuilder.build().toString();;
                            onCallback(mBarCodeCallBack, 1, jscode);
                            mBarCodeCallBack = null;
                        } else {
                            String alert = AllReaderProtocolBuilder.create()
                                    .showAlert(getContext(), R.string.barcode_scanner_string_inputtextview_warning)
                                    .build();
                            // The template's barcodeValue and alertProtocol placeholders are
                            // replaced; quoteReplacement keeps dollar signs and backslashes in the
                            // values from being read as group references.
                            String js = IOUtils.readStringFromInputStream(getContext().getResources()
                                    .openRawResource(R.raw.selderix_barcode_receive)).replaceAll("barcodeValue", Matcher.quoteReplacement(escapeJavaScriptString(barCode)))
                                    .replaceAll("alertProtocol", Matcher.quoteReplacement(escapeJavaScriptString(alert)));
                            getProtocolView().callJavaScript(js);
                        }
                        SelderixBarCodeScanner.getInstance().playSoundAndVibrate();
                        return true;
                }
            }
        }
        return super.handlerProtocol(protocol);
    }

    /**
     * JSON-quotes the value and strips the outer quotes, leaving an escaped body that fits inside
     * a JavaScript string literal; for example, a"b becomes a\"b.
     */
    private static String escapeJavaScriptString(String value) {
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }


}
