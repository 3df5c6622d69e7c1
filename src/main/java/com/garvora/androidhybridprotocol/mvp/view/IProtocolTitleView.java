package com.garvora.androidhybridprotocol.mvp.view;

public interface IProtocolTitleView {

    interface OnMenuActionClickListener {
        void onMenuAction(int type);
    }

    void setOnMenuActionClickListener(OnMenuActionClickListener listener);

    /**
     * Left and right actions take an int id, while setTitle takes a String.
     */
    void setLeftAction(int titleId);

    void setRightAction(int titleId);

    void setTitle(String titleId);

    String getTitle();
}
