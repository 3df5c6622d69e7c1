/*
 * Starts a ProtocolActivity subclass with the protocol text attached as the PROTOCOL_PARAM string
 * extra, from either an activity or a support fragment, with or without a request code; every
 * starter builds its intent through getProtocolIntent.
 */
package com.garvora.androidhybridprotocol.mvp;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.garvora.androidhybridprotocol.mvp.view.impl.ProtocolActivity;

public final class ProtocolFactory {
	
	public static final <T extends ProtocolActivity> void startProtocolActivity(Activity activity, Class<T> implement, String protocol){
		Intent intent = getProtocolIntent(protocol);
		intent.setClass(activity, implement);
		
		activity.startActivity(intent);
	}
	
	public static final <T extends ProtocolActivity> void startProtocolActivityForResult(Activity activity, Class<T> implement, String protocol, int requestCode){
		Intent intent = getProtocolIntent(protocol);
		intent.setClass(activity, implement);
		
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static final <T extends ProtocolActivity> void startProtocolActivity(Fragment fragment, Class<T> implement, String protocol){
		// Expects the fragment to be attached, since its host activity is the context passed to
		// setClass.
		FragmentActivity activity = fragment.getActivity();
		
		Intent intent = getProtocolIntent(protocol);
		intent.setClass(activity, implement);
		fragment.startActivity(intent);
	}
	
	public static final <T extends ProtocolActivity> void startProtocolActivity(Fragment fragment, Class<T> implement, String protocol, int requestCode){
		FragmentActivity activity = fragment.getActivity();
		
		Intent intent = getProtocolIntent(protocol);
		intent.setClass(activity, implement);
		// Starting through the fragment rather than its activity delivers the result to the
		// fragment's onActivityResult.
		fragment.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Carries only the extra; a caller must still set the component, as the starters do with
	 * setClass, before the intent names an activity to start.
	 */
	public static final Intent getProtocolIntent(String protocol){
		Intent intent = new Intent();
		intent.putExtra("PROTOCOL_PARAM", protocol);
		
		return intent;
	}

	private ProtocolFactory() {
		// Prevent initiators.
	}
}
