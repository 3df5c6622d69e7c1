/*
 * Root view contract that exposes an Android Context to presenters.
 */
package com.wellero.android.trueagent.mvp.view;

import android.content.Context;

public interface ITrueAgentView {
    Context getContext();
}
