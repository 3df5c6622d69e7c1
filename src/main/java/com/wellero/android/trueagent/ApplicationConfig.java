/*
 * Holds the app's settings as an ApplicationConfigModel parsed from JSON text, in one process-wide
 * instance. The constructor parses the bundled raw resource; loadConfig later replaces the model
 * from the ExtraResource copy when one is present and non-empty, and otherwise keeps the current
 * model. Getters read fields of the current model, turning seconds into milliseconds and
 * substituting defaults for some non-positive intervals. Condition lookups pull a named JSON
 * object out of the conditions field and can turn it into a ConditionModel with Gson. getInstance
 * returns null until newInstance has been called.
 */
package com.wellero.android.trueagent;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyneno.android.tool.data.datareader.Xson;
import com.cyneno.android.tool.utils.IOUtils;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;
import com.garvora.tool.extraresource.ExtraResource;
import com.wellero.android.trueagent.mvp.model.impl.ApplicationConfigModel;
import com.wellero.android.trueagent.mvp.model.impl.CardPicturePositionModel;
import com.wellero.android.trueagent.mvp.model.impl.ConditionModel;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ApplicationConfig {
    private static ApplicationConfig self;
    private Context mContext;
    private ApplicationConfigModel mApplicationConfigModel;

    /**
     * Not synchronized; the first call creates the instance, and later calls return it and ignore
     * their context argument.
     */
    public static ApplicationConfig newInstance(Context context) {
        if (self == null) {
            self = new ApplicationConfig(context);
        }
        return self;
    }

    public static ApplicationConfig getInstance() {
        return self;
    }

    private ApplicationConfig(Context context) {
        mContext = context;
        loadDefaultConfig();
    }

    public void loadConfig() {
        ExtraResource extraResource = ExtraResource.getInstance();
        // When no stream comes back, or its text is empty, the model from the earlier load stays
        // in use.
        InputStream inputStream = extraResource.openRawResource("application_config");
        if (inputStream != null) {
            String configContent = IOUtils.readStringFromInputStream(inputStream);
            if (!TextUtils.isEmpty(configContent)) {
                mApplicationConfigModel = new Xson<ApplicationConfigModel>().fromJson(configContent, ApplicationConfigModel.class);
            }
        }
    }

    private void loadDefaultConfig() {
        Resources resources = mContext.getResources();
        // Runs from the constructor, so the bundled values are in place before any getter or
        // loadConfig call; if the text is empty the model is left unset.
        InputStream inputStream = resources.openRawResource(R.raw.application_config);
        String configContent = IOUtils.readStringFromInputStream(inputStream);
        if (!TextUtils.isEmpty(configContent)) {
            mApplicationConfigModel = new Xson<ApplicationConfigModel>().fromJson(configContent, ApplicationConfigModel.class);
        }
    }

    public long getDiffServerTime() {
        // The configured value is in seconds: 300 gives 300000 ms. Zero or negative falls back to
        // 600000 ms, ten minutes. Multiplying by 1000L keeps the arithmetic in long.
        long difftime = mApplicationConfigModel.configDiffServerTime * 1000L;
        return difftime > 0 ? difftime : (10 * 60 * 1000);
    }

    public long getConfigIntervalTime() {
        long intervalTime = mApplicationConfigModel.configIntervalTime * 1000L;
        // Same seconds-to-milliseconds rule, with a fallback of 1800000 ms, thirty minutes, for
        // zero or negative values.
        return intervalTime > 0 ? intervalTime : (30 * 60 * 1000);
    }

    public long getLogIntervalTime() {
        // Unlike the two intervals above there is no fallback, so zero or negative values pass
        // through scaled.
        return mApplicationConfigModel.logIntervalTime * 1000L;
    }

    /**
     * tokenExpireTime is read as "hours:minutes" and the hour is the text before the first colon.
     * "5:30" gives 5; no colon, a leading colon, or a non-numeric hour gives 3.
     */
    public int getTokenExpireHour() {
        int tokenExpirehour = 3;
        String tokenExpireTime = mApplicationConfigModel.tokenExpireTime;
        if (!TextUtils.isEmpty(tokenExpireTime)) {
            int index = tokenExpireTime.indexOf(":");
            if (index > 0) {
                String expireHour = tokenExpireTime.substring(0, index);
                if (!TextUtils.isEmpty(expireHour)) {
                    try {
                        tokenExpirehour = Integer.parseInt(expireHour);
                    } catch (Exception e) {
                        e.printStackTrace();
                        tokenExpirehour = 3;
                    }
                }
            }
        }
        return tokenExpirehour;
    }

    /**
     * The minute is the text after the first colon: "5:30" gives 30. No colon, a trailing colon,
     * or a non-numeric minute gives 0, and so does ":30", since the colon must not be first.
     */
    public int getTokenExpireMinute() {
        int tokenExpireminute = 0;
        String tokenExpireTime = mApplicationConfigModel.tokenExpireTime;
        if (!TextUtils.isEmpty(tokenExpireTime)) {
            int index = tokenExpireTime.indexOf(":");
            if (index > 0 && index < tokenExpireTime.length() - 1) {
                String expireMinute = tokenExpireTime.substring(index + 1, tokenExpireTime.length());
                if (!TextUtils.isEmpty(expireMinute)) {
                    try {
                        tokenExpireminute = Integer.parseInt(expireMinute);
                    } catch (Exception e) {
                        e.printStackTrace();
                        tokenExpireminute = 0;
                    }
                }
            }
        }
        return tokenExpireminute;
    }

    public int getLogLimit() {
        return mApplicationConfigModel.logLimit;
    }

    public int getSignInTimeOut() {
        // Seconds to milliseconds in int arithmetic, unlike the long-based intervals above.
        return mApplicationConfigModel.mSignInTimeOut * 1000;
    }

    public int getSignOutTimeOut() {
        return mApplicationConfigModel.mSignOutTimeOut * 1000;
    }

    public String submitLogApi() {
        return mApplicationConfigModel.mSubmitLogApi;
    }

    public String getTimeServerApi() {
        return mApplicationConfigModel.mGetTimeServerApi;
    }

    public String signInApi() {
        return mApplicationConfigModel.mSignInApi;
    }

    public String signOutApi() {
        return mApplicationConfigModel.mSignOutApi;
    }

    public String getMyReportPerformanceUrl() {
        return mApplicationConfigModel.mMyReportPerformanceUrl;
    }

    public boolean isEnableCameraRotation() {
        return mApplicationConfigModel.mEnableCameraRotation;
    }

    public boolean isEnableHalfPersonalCamera() {
        return mApplicationConfigModel.mEnableHalfPersonalCamera;
    }

    public boolean isEnableCondition() {
        return mApplicationConfigModel.mEnableCondition;
    }

    /**
     * Returns null whenever mEnableCondition is false; getConditionByName2 does the same lookup
     * without that check.
     */
    public String getConditionByName(String name) {
        if (isEnableCondition()) {
            return getConditionByName2(name);
        }

        return null;
    }

    public String getConditionByName2(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Wraps the conditions field and returns the text of the object stored under name. It
            // returns null for an empty name, for conditions with no entries, or when no object
            // comes back for that key.
            JSONObjectBuilder jsonObjectBuilder = JSONObjectBuilder.create(mApplicationConfigModel.mConditions);
            if (jsonObjectBuilder.length() > 0) {
                JSONObject jsonObject = jsonObjectBuilder.getJSONObject(name);
                if (jsonObject != null) {
                    return jsonObject.toString();
                }
            }
        }
        return null;
    }

    public ConditionModel getConditionModelByName(String name) {
        // Goes through the enabled check, so the result is null when conditions are off or the
        // name is not found.
        String conditionJson = getConditionByName(name);
        if (!TextUtils.isEmpty(conditionJson)) {
            return new Gson().fromJson(conditionJson, ConditionModel.class);
        }
        return null;
    }

    public String getBasePersonCondition(Context context) {
        Resources resources = context.getResources();
        // Read anew from the bundled resource on each call, using the passed context rather than
        // the stored one.
        InputStream inputStream = resources.openRawResource(R.raw.base_person_condition);
        return IOUtils.readStringFromInputStream(inputStream);
    }

    public ConditionModel getBasePersonConditionModel(Context context) {
        return new Gson().fromJson(getBasePersonCondition(context), ConditionModel.class);
    }

    public CardPicturePositionModel getIDCardPicturePositionModel() {
        return mApplicationConfigModel.mIdCardPicturePositionModel;
    }

    public CardPicturePositionModel getAlienCardPicturePositionModel() {
        return mApplicationConfigModel.mAlienCardPicturePositionModel;
    }

    public List<String> getEdcModelList() {
        String[] edcs = mApplicationConfigModel.mEdcModels;
        // Returns null rather than an empty list when no models are configured; Arrays.asList
        // gives a fixed-size list backed by the array, so add and remove throw.
        if (edcs != null && edcs.length > 0) {
            return Arrays.asList(edcs);
        }
        return null;
    }
}
