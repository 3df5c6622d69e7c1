/*
 * Lists an assets directory and wraps each entry as an XAssetFile that shares this folder's
 * Context.
 */
package com.garvora.tool.extraresource.file;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class XAssetFolder extends XOuterFolder
{
	public XAssetFolder(Context context, String path)
	{
		super(path);
		this.context = context;
	}
	
	private Context context;
	
	@Override
	public XAssetFile[] getFileList()
	{
		XAssetFile[] fileList = null;
		try
		{
			String[] files = context.getAssets().list(getPath());
			// An empty listing or an IOException leaves fileList null, not an empty array.
			if(files != null && files.length>0)
			{
				fileList = new XAssetFile[files.length];
				for(int iCnt=0;iCnt<files.length;iCnt++)
				{					
					// getAbsolutePath resolves against the working directory, and the first
					// character is dropped so the path is relative again; with a root working
					// directory "/fonts/a.ttf" becomes "fonts/a.ttf".
					fileList[iCnt] = new XAssetFile(context, new File(getPath(), files[iCnt]).getAbsolutePath().substring(1));
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return fileList;
	}
}
