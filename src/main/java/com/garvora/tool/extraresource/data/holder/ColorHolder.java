/*
 * Wraps a color element and turns its text, such as "#FF0000", into an int with Color.parseColor.
 */
package com.garvora.tool.extraresource.data.holder;

import android.graphics.Color;

import com.garvora.tool.extraresource.data.XmlAttributeHolder;

public class ColorHolder extends ResourceValueHolder<Integer>
{
	public ColorHolder() 
	{
		super("color");
	}

	@Override
	public Integer getResourceValue()
	{
		return Color.parseColor(getValue());
	}

	@Override
	public XmlAttributeHolder getDataHolder() 
	{
		return new ColorHolder();
	}

}
