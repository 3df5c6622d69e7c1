/*
 * Loads the menu entries when created, hands them to the view and can select one at once; clicks
 * are passed back to the view's onAction.
 */
package com.wellero.android.trueagent.page.menu;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.data.datareader.Xson;
import com.wellero.android.trueagent.mvp.model.IMenuModel;
import com.wellero.android.trueagent.mvp.model.impl.MenuModel;
import com.wellero.android.trueagent.mvp.presenter.IMenuPresenter;
import com.wellero.android.trueagent.mvp.view.IMenuView;
import com.wellero.android.trueagent.page.base.BasePresenter;
import com.wellero.android.trueagent.utils.MenuUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MenuPresenter extends BasePresenter<IMenuView> implements IMenuPresenter {

    MenuPresenter(IMenuView view, int selectMenuIndex) {
        super(view);
        InputStream inputStream = MenuUtils.getMenus(getContext());
        Log.e("menu inputstream = " + inputStream);
        // The reader is set up with the root name "menus" and a MenuModel as data holder, then
        // fills from the stream MenuUtils gives; the read code, error and response are logged to
        // check the parse.
        Xson menus = ((Xson.Builder) new Xson.Builder<>("menus").setDataHolder(new MenuModel())).build();
        menus.readFromInputStream(inputStream);
        Log.e("read code = " + menus.getReadCode());
        Log.e("read = " + menus.getError());
        Log.e("response = " + menus.getResponse());
        Vector<IMenuModel> iMenuModels = menus.getAllData();
        // Copies the Vector into an ArrayList, the list type the view receives.
        List<IMenuModel> menuModels = new ArrayList<>();
        menuModels.addAll(iMenuModels);
        view.showMenus(menuModels);

        // The index must be below the number of entries read, since List.get throws otherwise; an
        // index of 2 selects the third entry as if it had been tapped.
        if (selectMenuIndex >= 0) {
            onMenuClicked(menuModels.get(selectMenuIndex));
        }

    }

    @Override
    public void onMenuClicked(IMenuModel menuModel) {
        getBaseView().onAction(menuModel);
    }
}
