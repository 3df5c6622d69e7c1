/*
 * Read-only menu entry contract, giving a display title and an action string for presenters and
 * views.
 */
package com.wellero.android.trueagent.mvp.model;

public interface IMenuModel {
    String title();
    String action();
}
