/*
 * Compresses an image file for a hybrid page and returns the path of the compressed copy.
 * onHandlerProtocol accepts image resize requests. resizeImage reads the method, source path and
 * size, doResizeImage compresses the image and writes a new JPEG, and sendResult reports success
 * with imagePath or a failure.
 */
package com.wellero.android.trueagent.hybrid.component;

import android.content.Context;

import com.cyneno.android.tool.utils.FileUtil;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.components.impl.Component;
import com.wellero.android.trueagent.TrueAgentApplication;
import com.wellero.android.trueagent.hybrid.ResultBuilder;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocol;
import com.wellero.android.trueagent.utils.ImageReduce;

import java.io.File;
import java.io.IOException;

public class TrueAgentImageResizeComponent extends Component {
    private static final String SUCCESS = "200";
    private static final String FAIL = "500";

    private static final String SUCCESS_MESSAGE = "Success";
    private static final String FAIL_MESSAGE = "Fail";

    /**
     * A case-insensitive match on RESIZE_BY_SCALE selects scaled compression; any other method
     * value, null included, selects the default compression.
     */
    public static String RESIZE_BY_QULITY = "resizeByQulity";
    public static String RESIZE_BY_SCALE = "resizeByScale";

    public TrueAgentImageResizeComponent(Context context) {
        super(context);
    }

    @Override
    protected boolean onHandlerProtocol(Protocol protocol) {
        if (protocol.type == TrueAgentProtocol.TYPE_IMAGE && protocol.action == TrueAgentProtocol.ACTION_RESIZE) {
            resizeImage(protocol);
            return true;
        }
        return false;
    }

    private void resizeImage(Protocol protocol) {
        String method = protocol.getStringParam("method");
        String path = protocol.getStringParam("path");
        // A missing kbyteSize reads as 0.
        int kbyteSize = protocol.getIntParam("kbyteSize", 0);
        sendResult(doResizeImage(method, path, kbyteSize));
    }

    private String doResizeImage(String methodName, String path, int kbyteSize) {
        // The output file is named by the current time in milliseconds under the document image
        // folder.
        String imagePath = new File(TrueAgentApplication.DOCUMENT_IMAGE_FOLDER, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        File file = new File(path);
        // Compression runs only for a nonzero kbyteSize, which is passed to ImageReduce as the
        // target size.
        if (kbyteSize != 0) {
            byte[] bytes = null;
            if (RESIZE_BY_SCALE.equalsIgnoreCase(methodName)) {
                bytes = ImageReduce.decodeFileScaleCompressToByte(file, kbyteSize);
            } else {
                //default when methodName matches no other case
                bytes = ImageReduce.decodeFileCompressToByte(file, kbyteSize);
            }
            // Null bytes from ImageReduce or a failed write both make the result null, which
            // sendResult reports as a failure.
            if (bytes == null || !saveBitmap(bytes, imagePath)) {
                return null;
            }
        }
        return imagePath;
    }

    /**
     * Returns false instead of throwing when the file cannot be written.
     */
    private boolean saveBitmap(byte[] bitmapData, String filePath) {
        try {
            FileUtil.saveFile(filePath, bitmapData);
            return true;
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }
    }

    /**
     * Both outcomes are sent with result code 1; the FAIL or SUCCESS code in the body tells them
     * apart.
     */
    private void sendResult(String imagePath) {
        if (imagePath == null) {
            sendResult(1, ResultBuilder.create().code(FAIL).message(FAIL_MESSAGE).build());
            return;
        }
        ResultBuilder resultBuilder = ResultBuilder.create()
                .code(SUCCESS)
                .message(SUCCESS_MESSAGE)
                .put("imagePath", imagePath);
        sendResult(1, resultBuilder.build());
    }
}
