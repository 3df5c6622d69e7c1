/*
 * Immutable pair of protocol action and type, built only through the static factories; a filter
 * made from just an action gets type 0.
 */
package com.garvora.androidhybridprotocol.mvp;

public class ProtocolFilter {

    public static final ProtocolFilter create(int action) {
        return create(action, 0);
    }

    public static final ProtocolFilter create(int action, int type) {
        ProtocolFilter filter = new ProtocolFilter();
        filter.mAction = action;
        filter.mType = type;
        return filter;
    }

    private int mAction;
    private int mType;

    private ProtocolFilter() {
    }

    public int getAction() {
        return mAction;
    }

    public int getType() {
        return mType;
    }
}
