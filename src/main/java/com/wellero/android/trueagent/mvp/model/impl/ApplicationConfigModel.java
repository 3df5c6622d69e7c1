/*
 * Holds application settings bound from configuration data: polling intervals, server time offset,
 * API endpoints and timeouts, camera flags, card picture positions, and condition and device-model
 * lists.
 */
package com.wellero.android.trueagent.mvp.model.impl;

import com.cyneno.android.tool.data.annotations.SerializedName;

/**
 * Uses the cyneno SerializedName annotation, not Gson's as the condition models do, so the names
 * only apply with the matching parser.
 */
public class ApplicationConfigModel {

    @SerializedName("config_interval_time")
    public long configIntervalTime;
    @SerializedName("log_interval_time")
    public long logIntervalTime;
    @SerializedName("diff_server_time")
    public long configDiffServerTime;
    @SerializedName("log_limit")
    public int logLimit;
    @SerializedName("token_expire_time")
    public String tokenExpireTime;

    /**
     * Starts true, unlike the other two flags, so it stays enabled unless the data sets it false.
     */
    @SerializedName("enable_camera_rotation")
    public boolean mEnableCameraRotation = true;

    @SerializedName("enable_half_personal_camera")
    public boolean mEnableHalfPersonalCamera = false;

    @SerializedName("sign_in_api")
    public String mSignInApi;

    @SerializedName("sign_out_api")
    public String mSignOutApi;

    @SerializedName("get_time_server_api")
    public String mGetTimeServerApi;

    @SerializedName("submit_log_api")
    public String mSubmitLogApi;

    @SerializedName("signin_timeout")
    public int mSignInTimeOut;

    @SerializedName("signout_timeout")
    public int mSignOutTimeOut;

    @SerializedName("my_report_performance_url")
    public String mMyReportPerformanceUrl;

    @SerializedName("id_card_picture_position")
    public CardPicturePositionModel mIdCardPicturePositionModel;

    @SerializedName("alien_card_picture_position")
    public CardPicturePositionModel mAlienCardPicturePositionModel;

    @SerializedName("enable_condition")
    public boolean mEnableCondition = false;

    /**
     * Conditions are kept as a raw string here and are not parsed into ConditionModel by this
     * class.
     */
    @SerializedName("conditions")
    public String mConditions;

    /**
     * Null until the data supplies an array.
     */
    @SerializedName("edc_models")
    public String[] mEdcModels;
}
