/*
 * Shows a vertical list of menu entries and reports the chosen entry to an outside listener. The
 * fragment builds the RecyclerView and its adapter, then creates a MenuPresenter that loads the
 * entries and pushes them back through showMenus. A tap on a row goes to the presenter, which
 * calls onAction, and onAction forwards it to the OnMenuClickListener if one is set. The presenter
 * can also select an entry on creation, using the index that create writes into the arguments
 * bundle.
 */
package com.wellero.android.trueagent.page.menu;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.databinding.MenuElementBinding;
import com.wellero.android.trueagent.databinding.MenuLayoutBinding;
import com.wellero.android.trueagent.mvp.model.IMenuModel;
import com.wellero.android.trueagent.mvp.presenter.IMenuPresenter;
import com.wellero.android.trueagent.mvp.view.IMenuView;
import com.wellero.android.trueagent.page.base.BaseFragment;

import java.util.List;

public class MenuFragment extends BaseFragment implements IMenuView {

    private MenuLayoutBinding mMenuLayoutBinding;
    private MenuAdapter mMenuAdapter;
    private IMenuPresenter mMenuPresenter;
    private OnMenuClickListener mOnMenuClickListener;

    private static final String SELECT_INDEX = "SELECT_INDEX";

    /**
     * Stores the index to select in the arguments so it survives fragment recreation; a negative
     * index selects nothing.
     */
    public static final MenuFragment create(int selectMenuIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt(SELECT_INDEX, selectMenuIndex);
        MenuFragment menuFragment = new MenuFragment();
        menuFragment.setArguments(bundle);
        return menuFragment;
    }

    @Override
    protected View onCreateBaseView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMenuLayoutBinding = DataBindingUtil.inflate(inflater, R.layout.menu_layout, container, false);
        mMenuLayoutBinding.menus.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter must exist before the presenter is built below, because the presenter's
        // constructor calls showMenus right away.
        mMenuLayoutBinding.menus.setAdapter(mMenuAdapter = new MenuAdapter());

        Bundle bundle = getArguments();
        int selectMenuIndex = -1;
        if (bundle != null) {
            selectMenuIndex = bundle.getInt(SELECT_INDEX, -1);
        }

        // For an index of zero or more, the presenter fires onAction during this call, so that
        // first selection only reaches a listener that was set before the view is created.
        mMenuPresenter = new MenuPresenter(this, selectMenuIndex);
        return mMenuLayoutBinding.getRoot();
    }

    public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
        mOnMenuClickListener = menuClickListener;
    }

    @Override
    public void showMenus(List<IMenuModel> menuModels) {
        // The adapter keeps the list passed in rather than a copy, so later changes the caller
        // makes show up after refreshMenus.
        mMenuAdapter.mMenuModels = menuModels;
        mMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshMenus() {
        mMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAction(IMenuModel menuModel) {
        // Without a listener, the click is dropped.
        if (mOnMenuClickListener != null) {
            mOnMenuClickListener.onMenuClicked(menuModel);
        }
    }

    class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {

        private List<IMenuModel> mMenuModels;

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MenuElementBinding menuElementBinding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.menu_element, parent, false);
            return new MenuViewHolder(menuElementBinding);
        }

        @Override
        public void onBindViewHolder(MenuViewHolder holder, int position) {
            holder.bindItem(mMenuModels.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the list draws nothing until showMenus has run.
            return mMenuModels != null ? mMenuModels.size() : 0;
        }
    }

    class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private MenuElementBinding mMenuElementBinding;
        private IMenuModel mMenuModel;

        public MenuViewHolder(MenuElementBinding menuElementBinding) {
            super(menuElementBinding.getRoot());
            mMenuElementBinding = menuElementBinding;
            mMenuElementBinding.getRoot().setOnClickListener(this);
        }

        /**
         * Holders are reused for other rows, so the model is replaced on every bind and a click
         * acts on the row currently shown.
         */
        public void bindItem(IMenuModel menuModel) {
            mMenuModel = menuModel;
            mMenuElementBinding.menu.setText(mMenuModel.title());
        }

        @Override
        public void onClick(View v) {
            // Clicks go through the presenter rather than straight to onAction, so row taps and
            // the presenter's initial selection take the same path.
            mMenuPresenter.onMenuClicked(mMenuModel);
        }
    }

    public interface OnMenuClickListener {
        public void onMenuClicked(IMenuModel menuModel);
    }
}
