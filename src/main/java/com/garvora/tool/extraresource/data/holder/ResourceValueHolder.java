/*
 * Adds to NameHolder a typed value that each subclass computes from its element.
 */
package com.garvora.tool.extraresource.data.holder;

public abstract class ResourceValueHolder<T> extends NameHolder 
{
	public ResourceValueHolder(String tag)
	{
		super(tag);
	}

	public abstract T getResourceValue();
}
