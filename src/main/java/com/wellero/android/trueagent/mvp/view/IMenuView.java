/*
 * Menu screen operations: display a list of menu models, redraw them, and carry out a chosen
 * entry's action.
 */
package com.wellero.android.trueagent.mvp.view;

import com.wellero.android.trueagent.mvp.model.IMenuModel;

import java.util.List;

public interface IMenuView extends IBaseView {
    void showMenus(List<IMenuModel> menus);

    void refreshMenus();

    void onAction(IMenuModel menuModel);
}
