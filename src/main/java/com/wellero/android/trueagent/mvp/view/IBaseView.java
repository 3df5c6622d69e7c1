/*
 * Marker base for screen views, adding nothing to the context access it inherits.
 */
package com.wellero.android.trueagent.mvp.view;

public interface IBaseView extends ITrueAgentView {
}
