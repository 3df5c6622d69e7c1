/*
 * Stores the value AppUtils.getMetaData returns for hybrid_html_folder in a static field, so
 * getHybridHtmlFolder yields null until initial runs.
 */
package com.garvora.androidhybridprotocol.mvp;

import android.content.Context;

import com.cyneno.android.tool.utils.AppUtils;

public final class HybridProtocol {
	
	private static String mHybridHtmlFolder;
		
	public static final void initial(Context ctx) {
		mHybridHtmlFolder = AppUtils.getMetaData(ctx, "hybrid_html_folder");
	}
	
	public static final String getHybridHtmlFolder(){
		return mHybridHtmlFolder;
	}
}
