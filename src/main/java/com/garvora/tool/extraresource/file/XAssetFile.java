/*
 * Opens a file in the app's assets by its asset-relative path through the Context's AssetManager.
 */
package com.garvora.tool.extraresource.file;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class XAssetFile extends XOuterFile
{
	public XAssetFile(Context context, String path)
	{
		super(path);
		this.context = context;
	}
	
	private Context context;
	
	@Override
	public InputStream openInputStream() 
	{
		InputStream inputStream = null;
		// On IOException the trace is printed and null is returned, so callers must check for
		// null.
		try 
		{
			inputStream = context.getAssets().open(getPath());
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return inputStream;
	}
}
