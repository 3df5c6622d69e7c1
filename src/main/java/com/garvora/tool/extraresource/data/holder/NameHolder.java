/*
 * Base for holders of XML elements that carry a name attribute, which getName reads through
 * getAttributeString.
 */
package com.garvora.tool.extraresource.data.holder;

import com.garvora.tool.extraresource.data.XmlAttributeHolder;

public abstract class NameHolder  extends XmlAttributeHolder 
{
	private static final String NAME = "name";

	public NameHolder(String tag) 
	{
		super(tag);
	}

	public String getName() 
	{
		return getAttributeString(NAME);
	}

}
