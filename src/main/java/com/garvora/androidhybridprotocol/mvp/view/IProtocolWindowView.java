/*
 * Window that hosts a stack of views of type T. It can push a view normally or as a modal, animate
 * modal transitions, open another window for a protocol, close itself, pop one view or unwind to
 * the root.
 */
package com.garvora.androidhybridprotocol.mvp.view;

import android.view.animation.Animation;

import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolHandlerPresenter;

public interface IProtocolWindowView<T extends IProtocolView> extends IHandlerProtocolView {

    boolean pushView(T view);

    boolean pushViewAsModal(T view);

    void onPushModalViewTransitionIn();

    Animation onPushModalViewTransitionOut();

    boolean openNewWindow(Protocol protocol, String entryResourceName, IProtocolHandlerPresenter handlerPresenter);

    boolean closeWindow();

    void hideMainView();

    @Override
    boolean popView();

    boolean backToRoot();
}
