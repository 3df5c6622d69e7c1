/*
 * Wraps a string-array or integer-array XML element and turns its item children into Java arrays.
 * getResourceValue extracts the item children through extractChild on first use and caches them in
 * results. getStringArray and getIntArray read that cached list and resolve each item's text
 * through XmlUtils against the given ExtraResource.
 */
package com.garvora.tool.extraresource.data.holder;

import com.garvora.tool.extraresource.ExtraResource;
import com.garvora.tool.extraresource.data.XmlAttributeHolder;
import com.garvora.tool.extraresource.utils.XmlUtils;

import java.util.Vector;

public class ArrayHolder extends ResourceValueHolder<Vector<ArrayHolder.ItemHolder>>
{
	public static final ArrayHolder newStringArray()
	{
		return new ArrayHolder("string-array");
	}
	
	public static final ArrayHolder newIntegerArray()
	{
		return new ArrayHolder("integer-array");
	}
	
	private ArrayHolder(String tag)
	{
		super(tag);
	}

	@Override
	public Vector<ArrayHolder.ItemHolder> getResourceValue() 
	{
		// The list is cached in results so later calls reuse it; a null result is requested again
		// on the next call.
		if(results == null)
		{
			results = extractChild(new ItemHolder());
		}
		
		return results;
	}
	
	public String[] getStringArray(ExtraResource source)
	{
		Vector<ArrayHolder.ItemHolder> items = getResourceValue();
		String[] result = null;
		// With no items the method returns null, not an empty array; getIntArray below does the
		// same.
		if(items != null)
		{
			result = new String[items.size()];
			for(int iCnt=0; iCnt<items.size();iCnt++)
			{
				result[iCnt] = XmlUtils.getStringValue(source, items.get(iCnt).getResourceValue());
			}
			
		}
		return result;
	}
	
	public int[] getIntArray(ExtraResource source)
	{
		Vector<ArrayHolder.ItemHolder> items = getResourceValue();
		int[] result = null;
		if(items != null)
		{
			result = new int[items.size()];
			for(int iCnt=0; iCnt<items.size();iCnt++)
			{
				// An item whose text is null becomes 0, because getIntValue starts from 0.
				result[iCnt] = XmlUtils.getIntValue(source, items.get(iCnt).getResourceValue());
			}
			
		}
		return result;
	}
		
	private Vector<ArrayHolder.ItemHolder> results;

	@Override
	public XmlAttributeHolder getDataHolder()
	{
		// The copy keeps this holder's tag, so a string-array yields another string-array.
		return new ArrayHolder(getTag());
	}
	
	public class ItemHolder extends ResourceValueHolder<String>
	{
		public ItemHolder() {
			super("item");
		}

		@Override
		public String getResourceValue()
		{
			return getValue();
		}

		@Override
		public XmlAttributeHolder getDataHolder()
		{
			return new ItemHolder();
		}
	}
}
