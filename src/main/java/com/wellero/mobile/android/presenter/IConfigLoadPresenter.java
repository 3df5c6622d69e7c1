/*
 * Contract for presenters that load configuration: install an error handler, start loading, and
 * stop loading.
 */
package com.wellero.mobile.android.presenter;

import com.cyneno.android.tool.connection2.handler.ErrorHandler;

public interface IConfigLoadPresenter {
    int LOAD_CONFIG_ERROR_CODE = 9222;

    void setErrorHandler(ErrorHandler errorHandler);

    void loadConfig();

    void stopLoadConfig();
}
