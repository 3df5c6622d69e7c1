/*
 * Decides on a background thread whether an image meets a condition sent by the page. The
 * request's "condition" JSON is parsed with Gson into a ConditionModel. That model becomes an
 * ICondition built with the decoded bitmap and the optional face list. Its check() result becomes
 * "imageUsable" "yes" or "no" in the answer, which also echoes "imagePath". Progress is shown
 * before the thread starts and hidden when it finishes.
 */
package com.wellero.android.trueagent.hybrid.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.components.impl.Component;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocol;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocolBuilder;
import com.wellero.android.trueagent.mvp.model.impl.ConditionModel;
import com.wellero.android.trueagent.mvp.model.impl.FaceModel;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;
import com.wellero.android.trueagent.utils.conditions.ICondition;

import org.json.JSONArray;

public class TrueAgentVerifyImageComponent extends Component {

    private String mCondition;
    private String mImagePath;
    private JSONArray mFaces;

    public TrueAgentVerifyImageComponent(Context context) {
        super(context);
    }

    /**
     * The fields are copied into locals before the thread starts, so a new request that overwrites
     * them cannot change the inputs of a check already running.
     */
    private void check() {
        sendProtocol(TrueAgentProtocolBuilder.create().showProgress(getContext()).build());
        final String condition = mCondition;
        final String imagePath = mImagePath;
        final JSONArray faceArray = mFaces;
        new Thread(new Runnable() {
            @Override
            public void run() {
                doCheck(condition, imagePath, faceArray);
            }
        }).start();
    }

    private void doCheck() {
        doCheck(mCondition, mImagePath, mFaces);
    }

    /**
     * An empty condition, or one Gson parses to null, answers "yes" without decoding the image;
     * faces are parsed only when the request supplied an array.
     */
    private void doCheck(String condition, String imagePath, JSONArray faceArray) {
        boolean result = true;
        if (!TextUtils.isEmpty(condition)) {
            ConditionModel conditionModel = new Gson().fromJson(condition, ConditionModel.class);
            if (conditionModel != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                FaceModel[] faces = null;
                if (faceArray != null) {
                    faces = new Gson().fromJson(faceArray.toString(), FaceModel[].class);
                }
                result = checkCondition(conditionModel, new ConditionModel.ConditionAdapterImpl()
                        .bitmap(bitmap)
                        .faceModels(faces));
            }
        }
        postSendProtocol(TrueAgentProtocolBuilder.create().hideProgress().build());
        postSendResult(1,
                JSONObjectBuilder.create().put("imageUsable", result ? "yes" : "no")
                        .put("imagePath", imagePath).build());
    }

    private boolean checkCondition(ConditionModel aConditionModel, ConditionModel.ConditionAdapter aConditionAdapter) {
        return checkCondition(aConditionModel != null ? aConditionModel.toCondition(getContext(), aConditionAdapter) : null);
    }

    /**
     * No condition counts as usable; a check that returns null or anything other than a Boolean
     * counts as not usable.
     */
    private boolean checkCondition(ICondition aCondition) {
        if (aCondition != null) {
            Object ret = aCondition.check();
            if (ret != null && ret instanceof Boolean) {
                return (Boolean) ret;
            }
            return false;
        }
        return true;
    }

    @Override
    protected boolean onHandlerProtocol(Protocol protocol) {
        if (protocol.action == TrueAgentProtocol.ACTION_VERIFY) {
            if (protocol.type == TrueAgentProtocol.TYPE_IMAGE) {
                // The request params supply the condition JSON string, the image file path and an
                // optional faces array.
                JSONObjectBuilder params = JSONObjectBuilder.create(protocol.params);
                mCondition = params.getString("condition");
                mImagePath = params.getString("imagePath");
                mFaces = params.getJSONArray("faces");
                check();
                return true;
            }
        }
        return super.onHandlerProtocol(protocol);
    }
}
