/*
 * Base for directory-like entries: getFileList enumerates the children, openInputStream yields
 * nothing, and each folder has its own XProperty.
 */
package com.garvora.tool.extraresource.file;

import com.garvora.tool.extraresource.XProperty;

import java.io.InputStream;

public abstract class XOuterFolder  extends XOuterFile
{
	public XOuterFolder(String path) 
	{
		super(path);
	}
	
	public XProperty xProperty = new XProperty();

	public abstract XOuterFile[] getFileList();
	
	@Override
	public InputStream openInputStream() 
	{				
		// A folder has no content stream of its own, so this always returns null.
		return null;
	}
}
