/*
 * Connection builder on top of the library's OkHttp builder, whose create returns a new instance
 * of this subclass built from the same Context.
 */
package com.wellero.android.trueagent.hybrid.component;

import android.content.Context;

import com.garvora.androidhybridprotocol.mvp.model.connection.IConnectionBuilder;
import com.garvora.androidhybridprotocol.mvp.model.connection.impl.OkHttpConnectionBuilder;

public class TrueAgentOkHttpConnectionBuilder2 extends OkHttpConnectionBuilder {

	public TrueAgentOkHttpConnectionBuilder2(Context context) {
        super(context);
    }

	@Override
	public IConnectionBuilder create() {
		return new TrueAgentOkHttpConnectionBuilder2(getContext());
	}
}
