/*
 * Lists a file-system directory and wraps each entry as an XFile with its absolute path.
 */
package com.garvora.tool.extraresource.file;

import java.io.File;

public class XFolder extends XOuterFolder
{
	public XFolder(String path)
	{
		super(path);
	}
	
	public XFolder(File folder)
	{
		this(folder.getAbsolutePath());
	}
	
	@Override
	public XFile[] getFileList()
	{
		File folder = new File(getPath());  
		XFile[] fileList = null;
		// A path that is not a directory, or an empty directory, returns null rather than an empty
		// array.
		if(folder.isDirectory())
		{
			String[] files = folder.list();
			if(files != null && files.length > 0)
			{
				fileList = new XFile[files.length];
				for(int iCnt=0;iCnt<files.length;iCnt++)
				{
					// Subdirectories are wrapped too; opening one returns null, since
					// FileInputStream rejects directories.
					fileList[iCnt] = new XFile(new File(getPath(), files[iCnt]).getAbsolutePath());
				}
			}
		}
		return fileList;
	}
}
