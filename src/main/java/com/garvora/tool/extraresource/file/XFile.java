/*
 * Opens a file-system file by its path with a FileInputStream.
 */
package com.garvora.tool.extraresource.file;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class XFile extends XOuterFile
{
	public XFile(String path)
	{
		super(path);
	}

	@Override
	public InputStream openInputStream() 
	{
		FileInputStream inputStream = null;
		// A missing file prints its trace and returns null, so callers must check for null.
		try
		{
			inputStream = new FileInputStream(getPath());
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		return inputStream;
	}
}
