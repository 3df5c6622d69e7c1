/*
 * Handles hybrid-page "call" requests for the card reader and the barcode scanner by driving the
 * Selderix hardware singletons directly. A card-reader request carries a "method" in its data:
 * "getStatus" answers at once, while "getData" shows a progress indicator and starts an
 * asynchronous read. That read reports back through onReadComplete or onReadError, each of which
 * hides the progress and sends the page its result. Barcode scanning opens the scanner when it is
 * not enabled and retries after a delay. Card data becomes a nested JSON object, with the photo
 * bytes first written to a file whose path is returned.
 */
package com.wellero.android.trueagent.hybrid.component;

import android.content.Context;

import com.cyneno.android.tool.os.UIHandler;
import com.cyneno.android.tool.utils.AppUtils;
import com.cyneno.android.tool.utils.FileUtil;
import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.components.impl.Component;
import com.wellero.android.trueagent.TrueAgentApplication;
import com.wellero.android.trueagent.hybrid.ResultBuilder;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocol;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocolBuilder;
import com.wellero.android.trueagent.selderix.SelderixBarCodeScanner;
import com.wellero.android.trueagent.selderix.SelderixCardReader;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;
import com.selderix.cards.IDCardData;

import java.io.File;
import java.io.IOException;

public class SelderixHardwareComponent extends Component implements SelderixCardReader.SelderixCardReaderListener {
    /**
     * Values matched against the "method" string in the card-reader request's data.
     */
    public static String CARD_READER_GET_STATUS_METHOD = "getStatus";
    public static String CARD_READER_GET_DATA_METHOD = "getData";
    private static final int SELDERIX_LOAD_FAIL_ERROR_CODE = -7910;
    /**
     * Reader error code that onReadError turns into a "404" answer instead of the generic "500".
     */
    private static final int SELDERIX_CARD_NOT_PRESENT_ERROR_CODE = -7901;

    public SelderixHardwareComponent(Context context) {
        super(context);
    }

    @Override
    protected boolean onHandlerProtocol(Protocol protocol) {
        // Only ACTION_CALL with the card-reader or barcode type is consumed; any other action or
        // type falls through to the superclass so another component can take it.
        if (protocol.action == BasicProtocol.ACTION_CALL) {
            switch (protocol.type) {
                case TrueAgentProtocol.TYPE_CARD_READER:
                    // The request's "data" object is wrapped so handlerCardReaderMethod can read
                    // its "method" field.
                    handlerCardReaderMethod(JSONObjectBuilder.create(protocol.getJSONObject("data")));
                    return true;
                case TrueAgentProtocol.TYPE_BARCODE:
                    scanBarCode();
                    return true;
            }
        }
        return super.onHandlerProtocol(protocol);
    }


    /**
     * When the scanner already reports enabled, scanning starts at once. Otherwise it shows
     * progress, asks the scanner to open, and after 1000 ms hides the progress and calls itself
     * again, so the open-and-wait cycle repeats each second for as long as isScannerEnabled
     * returns false.
     */
    private void scanBarCode() {
        SelderixBarCodeScanner scanner = SelderixBarCodeScanner.getInstance();
        if (scanner.isScannerEnabled()) {
            SelderixBarCodeScanner.getInstance().startScan();
        } else {
            sendProtocol(TrueAgentProtocolBuilder.create().showProgress(getContext()).build());
            scanner.openScanner();
            // give the scanner time to open, then try again
            new UIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendProtocol(TrueAgentProtocolBuilder.create().hideProgress().build());
                    scanBarCode();
                }
            }, 1000L);
        }
    }

    /**
     * getStatus answers code "200" without touching the reader. getData answers later, through
     * this component's listener callbacks. An unknown or missing method answers "500"/"fail" but
     * still with result code 1, so the failure shows only in the payload.
     */
    private void handlerCardReaderMethod(JSONObjectBuilder aDataJsonBuilder) {
        String method = aDataJsonBuilder.getString("method");
        if (CARD_READER_GET_STATUS_METHOD.equals(method)) {
            sendResult(1,
                    ResultBuilder.create().code("200").message("success").build());
        } else if (CARD_READER_GET_DATA_METHOD.equals(method)) {
            // This progress indicator is hidden by both onReadComplete and onReadError.
            sendProtocol(TrueAgentProtocolBuilder.create().showProgress(getContext()).build());
            SelderixCardReader.getInstance().read(this);
        } else {
            sendResult(1,
                    ResultBuilder.create().code("500").message("fail").build());
        }
    }


    /**
     * Any callback from a request this component started goes to the page unchanged, whatever its
     * request code.
     */
    @Override
    protected boolean onCallback(String aRequestCode, int aResultCode, String aData) {
        sendResult(aResultCode, aData);
        return true;
    }


    @Override
    public void onReadComplete(SelderixCardReader aReader, IDCardData aIDCardData) {
        // Progress is hidden before any file work so it closes even if saving the photo fails.
        sendProtocol(TrueAgentProtocolBuilder.create().hideProgress().build());
        byte[] bytesPhoto = aIDCardData.bytesPhoto;
        String photoPath = null;
        // The photo is saved as a unique id plus ".jpg" under DOCUMENT_IMAGE_FOLDER. With no photo
        // bytes, or when saving throws, "photo" is sent as null and the remaining card data is
        // still returned.
        if (bytesPhoto != null) {
            String imageFileName = AppUtils.getUniqueId() + ".jpg";
            File photoFile = new File(TrueAgentApplication.DOCUMENT_IMAGE_FOLDER + "/" + imageFileName);
            try {
                FileUtil.saveFile(photoFile.getAbsolutePath(), bytesPhoto);
                photoPath = photoFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Key names are those the page reads; in the address object tumbol goes to "subdisrict",
        // amphur to "district" and thanon to "road".
        JSONObjectBuilder dataJson = JSONObjectBuilder.create()
                .put("thaiID", aIDCardData.nationalID)
                .put("birthday", aIDCardData.birthDate)
                .put("gender", aIDCardData.sex)
                .put("departmant", aIDCardData.issuePlace)
                .put("issueDate", aIDCardData.issueDate)
                .put("expireDate", aIDCardData.expireDate)
                .put("requestNumber", aIDCardData.requestNo)
                .put("thaiName", JSONObjectBuilder.create()
                        .put("lastName", aIDCardData.thaiLastName)
                        .put("firstName", aIDCardData.thaiFirstName)
                        .put("middleName", aIDCardData.thaiMiddleName)
                        .put("title", aIDCardData.thaiTitleName)
                        .build())
                .put("engName", JSONObjectBuilder.create()
                        .put("lastName", aIDCardData.englishLastName)
                        .put("firstName", aIDCardData.englishFirstName)
                        .put("middleName", aIDCardData.englishMiddleName)
                        .put("title", aIDCardData.englishTitleName)
                        .build())
                .put("Address", JSONObjectBuilder.create()
                        .put("subdisrict", aIDCardData.tumbol)
                        .put("moo", aIDCardData.moo)
                        .put("houseNumber", aIDCardData.address)
                        .put("trok", aIDCardData.trok)
                        .put("district", aIDCardData.amphur)
                        .put("province", aIDCardData.province)
                        .put("soi", aIDCardData.soi)
                        .put("road", aIDCardData.thanon)
                        .build())
                .put("photo", photoPath);
        sendResult(1, ResultBuilder.create()
                .code("200")
                .message("success")
                .put("data", dataJson.build())
                .build());
    }

    @Override
    public void onReadError(SelderixCardReader aReader, int aErrorCode, String aErrorMessage) {
        sendProtocol(TrueAgentProtocolBuilder.create().hideProgress().build());
        ResultBuilder resultBuilder = ResultBuilder.create();
        switch (aErrorCode) {
            case SELDERIX_CARD_NOT_PRESENT_ERROR_CODE:
                resultBuilder.code("404").message("ไม่สามารถอ่านบัตรได้");
                break;
            default:
                resultBuilder.code("500").message("fail");
                break;
        }
        sendResult(-1, resultBuilder.build());
    }

}
