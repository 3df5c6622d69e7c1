/*
 * Base for an entry addressed by a path string, with a name derived from that path; subclasses
 * supply openInputStream.
 */
package com.garvora.tool.extraresource.file;

import java.io.InputStream;

public abstract class XOuterFile 
{
	public int xResourceType;

	public XOuterFile(String path) 
	{
		this.xPath = path;
	}
	
	private String xPath;
	
	public String getPath() { return xPath; }
	
	/**
	 * Drops everything up to the last slash and from the first dot on, so "res/values/colors.xml"
	 * gives "colors" and "a.b.xml" gives "a"; a null path gives null.
	 */
	public String getName()
	{
		String fileName = getPath();
		if(fileName != null)
		{
			int pos = fileName.lastIndexOf("/");
			if(pos != -1)
			{
				fileName = fileName.substring(pos+1);
			}
			pos = fileName.indexOf(".");
			if(pos != -1)
			{
				fileName = fileName.substring(0, pos);
			}
		}
		return fileName;
	}
	
	public abstract InputStream openInputStream();
}
