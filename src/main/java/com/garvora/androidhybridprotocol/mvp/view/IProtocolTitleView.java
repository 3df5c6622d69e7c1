/*
 * Title bar contract that holds title text and left and right action codes, and reports a tapped
 * action's code to its listener.
 */
package com.garvora.androidhybridprotocol.mvp.view;

public interface IProtocolTitleView {

    interface OnMenuActionClickListener {
        void onMenuAction(int action);
    }

    void setOnMenuActionClickListener(OnMenuActionClickListener listener);

    void setLeftAction(int action);

    void setRightAction(int action);

    void setTitle(String title);

    String getTitle();
}
