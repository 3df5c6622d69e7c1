package com.wellero.android.trueagent;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.wellero.android.trueagent";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "codeProdProdAllReaderInhouse";
  public static final int VERSION_CODE = 180;
  public static final String VERSION_NAME = "4.4";
  public static final Boolean ENABLE_LOG = false;
  public static final Boolean ENABLE_XLOG = BuildConfig.ENABLE_LOG;
  public static final Boolean ENABLE_PIN_CERT = BuildConfig.ENABLE_XLOG;
  public static final Boolean ENABLE_WEBVIEW_DEBUGGING = BuildConfig.ENABLE_PIN_CERT;
  public static final String FLAVOR_code = "codeProd";
  public static final String FLAVOR_card_reader = "allReader";
  public static final String FLAVOR_inhouse = "inhouse";
  public static final String EXTERNAL_CONFIG_URL = "https://config-server.example/taa-fn/config.zip";
  public static final String EXTERNAL_CONSTANT_URL = "https://config-server.example/taa-fn/config/global-variable.js";
  public static final String FLAVOR_api = "prod";
}
