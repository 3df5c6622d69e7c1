/*
 * Shared constant vocabulary for the hybrid protocol: action and type names with numeric codes,
 * plus parameter and result key names. Adapters such as AllReaderProtocolAdapter register
 * name-to-code pairs, and builders use the same names to compose requests. The numeric codes are
 * what the adapter maps names to, and the string keys name JSON fields, so changing either breaks
 * any side that still uses the old value.
 */
package com.wellero.android.trueagent.hybrid;

import com.garvora.androidhybridprotocol.mvp.BasicProtocol;

public interface TrueAgentProtocol extends BasicProtocol {
    /**
     * Action and type names as they appear in protocol requests; e.g. RECEIVE is passed to
     * action() and BARCODE is used as a parameter key.
     */
    String BACK2 = "back2";
    String DELETE = "delete";
    String PREVIEW = "preview";
    String CAMERA2 = "camera2";
    String INSERT = "insert";
    String REQUEST = "request";
    String TOGGLE_MENU  = "toggleMenu";
    String RESIZE = "resize";
    String DOWNLOAD = "download";
    String INTERNET = "internet";
    String PERMISSION = "permission";
    String IMAGE = "image";
    String FILE = "file";
    String MERGE = "merge";
    String CONSTANT = "constant";
    String VERSION = "version";
    String SIGN_IN = "signin";
    String SIGN_OUT = "signout";
    String UDID = "udid";
    String LOG = "log";
    String CAMERA = "camera";
    String DATETIME = "datetime";
    String CARD_READER = "cardreader";
    String LOCATION = "location";
    String TOKEN = "token";

    String BARCODE = "barcode";
    String VERIFY = "verify";
    String DOUBLE_CAMERA = "doublecamera";

    /**
     * Parameter key that carries the reason for a sign-out request.
     */
    String SIGN_OUT_REASON_TAG = "reason";

    /**
     * Values for the log type parameter; they differ from the Logging enum names used by
     * TrueAgentDataCenter.
     */
    String LOG_ERROR = "Error";
    String LOG_DEBUG = "Debug";
    String LOG_TRANSACTION = "Tran";
    String LOG_WEB = "web";
    String LOG_NATIVE = "native";
    String LOG_TYPE_TAG = "type";
    String LOG_SOURCE_TAG = "source";

    String PERMISSIONS_TAG = "permissions";
    String ASK_FOR_CONFIRM_TAG = "askForConfirm";

    String MAIN_VIEW_CLASS = "mainview";
    String SETTING_PAGE_CLASS = "settingpage";
    String DEFAULT_PAGE_TAG = "defaultPage";

    String IMAGE_REDUCE_SIZE = "needReduce";

    //camera request
    String CAMERA_TYPE_TAG = "type";
    /**
     * Camera request keys. CAMERA_TYPE_TAG shares the value "type" with LOG_TYPE_TAG, so the two
     * only differ by which request reads them.
     */
    String CAMERA_CONDITION_TAG = "condition";
    String CAMERA_IMAGE_PATH = "imagePath";
    String CAMERA_OPTIONAL_IMAGE_PATH = "optionalImagePath";
    String CAMERA_RATIO = "ratio";                // aspectratio
    String CAMERA_RETURN_PATH = "returnPath";
    String DETECT_FAKE_TAG = "detectFake";
    String SHOW_TITLE_TAG = "showTitle";

    //camera result
    String IMAGE_PATH = "imagePath";
    /**
     * Keys of a camera result; IMAGE_PATH, CAMERA_IMAGE_PATH and PREVIEW_IMAGE_PATH are all
     * "imagePath".
     */
    String IMAGE_PATHS_TAG = "imagePaths";
    String RESULT_PATH_TAG = "resultPath";

    //preview
    String PREVIEW_IMAGE_PATH = "imagePath";
    /**
     * Preview request keys for whether the image may be used and whether the user must confirm.
     */
    String PREVIEW_IMAGE_USABLE = "imageUsable";
    String PREVIEW_NEED_CONFIRM = "needConfirm";

    /**
     * Camera type values 0 to 6; these are separate from the 1812-and-up protocol type codes
     * below.
     */
    int TYPE_DEFAULT = 0;
    int TYPE_FRONT_ID_CARD = 1;
    int TYPE_BACK_ID_CARD = 2;
    int TYPE_PERSON = 3;
    int TYPE_FRONT_ALIEN_CARD = 4;
    int TYPE_BACK_ALIEN_CARD = 5;
    int TYPE_ALIEN_PERSON = 6;

    /**
     * Action codes are in the 1306-1316 range and type codes in the 1812 range; each is paired
     * with a name through the adapter.
     */
    int ACTION_TOGGLE_MENU = 1306;
    int TYPE_CARD_READER = 1812;
    int TYPE_BARCODE = 1813;
    int TYPE_INTERNET = 1814;
    int TYPE_APP_VERSION = 1815;
    int TYPE_DATETIME = 1816;
    int TYPE_UDID = 1817;
    int TYPE_TOKEN = 1818;
    int TYPE_PERMISSION = 1819;
    int TYPE_LOCATION = 1820;
    int TYPE_LOG = 1821;
    int TYPE_CAMERA = 1822;
    int TYPE_CAMERA2 = 1823;
    int TYPE_MERGE = 1824;
    int TYPE_FILE = 1825;
    int TYPE_IMAGE = 1826;
    int TYPE_CONSTANT = 1827;

    int ACTION_REQUEST = 1307;

    int ACTION_SIGNIN = 1308;
    int ACTION_SIGNOUT = 1309;
    int ACTION_INSERT = 1310;
    int ACTION_BACK2 = 1311;

    int ACTION_DELETE = 1312;

    int ACTION_PREVIEW = 1313;
    int ACTION_VERIFY = 1314;
    int ACTION_RESIZE = 1315;
    int ACTION_DOWNLOAD = 1316;

    /**
     * Options and result fields for card and face detection in the camera.
     */
    String ENABLE_CARD_DETECT = "enableCardDetect";
    String ENABLE_FACE_DETECT = "enableFaceDetect";
    String ACCEPT_FOCUS_SCORE = "ACCEPT_FOCUS_SCORE";
    String FACE_CONFIDENCE = "confidence";
    String FACE_EYES_DISTANCE = "eyesDistance";
    String FACE_MID_X = "midX";
    String FACE_MID_Y = "midY";
    String FACES = "faces";

    //image compress
    String KByteSize = "kbyteSize";

    //customize wording
    String WORDING_TITLE_CAMERA = "wording_title_camera";
    /**
     * Keys for custom camera title and watermark text.
     */
    String WORDING_WATER_MARK = "wording_watermark";

    //gps
    String ASK_LOCATION_PERMISSION = "askLocationPermission";
    /**
     * Flags that control how a location request handles permission and a disabled location
     * setting.
     */
    String ASK_LOCATION_ENABLE = "askLocationEnable";
    String FORCE_GOTO_LOCATION_SETTING = "forceGotoLocationSetting";

    String REPORT_PERFORMANCE_PAGE = "reportPerformancePage";

    //file managed
    String FILE_PATH_TAG = "path";
    /**
     * Keys for file deletion results, one flag per path.
     */
    String FILE_DELETE_RESULTS_TAG = "results";
    String FILE_IS_DELETED_TAG = "isDeleted";
    String FILE_PATHS_TAG = "paths";
}
