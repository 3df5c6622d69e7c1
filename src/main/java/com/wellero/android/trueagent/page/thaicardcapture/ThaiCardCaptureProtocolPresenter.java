/*
 * Turns two captured images into a protocol result. updateSuccess(byte[], byte[]) writes each
 * image as a uniquely named JPEG in the document image folder. It then either reports code 200
 * with both relative paths under cardImage and personImage, or falls back to updateFail with code
 * 500 and a localized error message. Both outcomes set the result and then finish the view.
 */
package com.wellero.android.trueagent.page.thaicardcapture;

import com.cyneno.android.tool.utils.AppUtils;
import com.cyneno.android.tool.utils.FileUtil;
import com.garvora.androidhybridprotocol.mvp.presenter.impl.ProtocolViewPresenter;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.TrueAgentApplication;
import com.wellero.android.trueagent.hybrid.ResultBuilder;

import java.io.File;
import java.io.IOException;

public class ThaiCardCaptureProtocolPresenter extends ProtocolViewPresenter {

    private static final String CARD_IMAGE = "cardImage";
    private static final String PERSON_IMAGE = "personImage";

    public ThaiCardCaptureProtocolPresenter(ThaiCardCaptureProtocolFragment view) {
        super(view);
    }

    public void updateSuccess(byte[] card, byte[] person) {
        String cardPath = saveImage(card);
        String personPath = saveImage(person);
        // Both saves run before this check, so if only the person image fails, the card file is
        // already written but the whole capture is still reported as a failure.
        if (cardPath == null || personPath == null) {
            updateFail();
            return;
        }
        updateSuccess(cardPath, personPath);
    }

    public void updateFail() {
        setResult(-1, ResultBuilder.create("500").message(getContext().getString(R.string.thaicard_capture_string_error)).build());
        finish();
    }

    private void updateSuccess(String card, String person) {
        // Result code 1 marks success here, while updateFail uses -1.
        setResult(1,
                ResultBuilder.create("200")
                        .message("Success")
                        .put(CARD_IMAGE, card)
                        .put(PERSON_IMAGE, person)
                        .build());

        finish();
    }

    /**
     * Returns the parent folder name plus file name, not the absolute path. For example, a folder
     * ending in "docs" gives "docs/<id>.jpg". Returns null when the save throws.
     */
    private String saveImage(byte[] data) {
        String filename = AppUtils.getUniqueId() + ".jpg";
        File file = new File(TrueAgentApplication.DOCUMENT_IMAGE_FOLDER + "/" + filename);
        try {
            FileUtil.saveFile(file.getAbsolutePath(), data);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return file.getParentFile().getName() + "/" + file.getName();
    }
}
