/*
 * Base presenter that keeps an optional ErrorHandler and builds error text through it, leaving
 * loadConfig and stopLoadConfig to subclasses.
 */
package com.wellero.mobile.android.presenter.impl;

import com.cyneno.android.tool.connection2.handler.ErrorHandler;
import com.wellero.mobile.android.presenter.IConfigLoadPresenter;

public abstract class ConfigLoadPresenter implements IConfigLoadPresenter {
    private ErrorHandler errorHandler = null;

    @Override
    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    protected String getError(int erroCode, String subErrorMessage) {
        // With no handler set, the sub-message comes back unchanged.
        return this.errorHandler != null ? errorHandler.handlerError(erroCode, subErrorMessage) : subErrorMessage;
    }
}
