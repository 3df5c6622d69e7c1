/*
 * Wraps a dimen element, classifies its text by unit suffix and parses the number in front of the
 * suffix as a float, without converting units.
 */
package com.garvora.tool.extraresource.data.holder;

import com.garvora.tool.extraresource.data.XmlAttributeHolder;

public class DimenHolder extends ResourceValueHolder<Float> 
{	
	private static final String DP = "dp";
	private static final String SP = "sp";
	private static final String PX = "px";
	
	public DimenHolder() 
	{
		super("dimen");
	}

	@Override
	public XmlAttributeHolder getDataHolder()
	{
		return new DimenHolder();
	}
	
	public ValueType getValueType()
	{
		String value = getValue();
		if(value != null && value.length() > 0)
		{
			// The test is contains, not endsWith, and dp is checked before sp; text with neither
			// suffix, such as "12", counts as Px.
			if(value.contains(DP))
			{
				return ValueType.Dp;
			}
			else if(value.contains(SP))
			{
				return ValueType.Sp;
			}
			else
			{
				return ValueType.Px;
			}
		}
		else
		{
			return null;
		}
	}

	@Override
	public Float getResourceValue() 
	{
		ValueType type = getValueType();
		if(type != null) 
		{
			String value = getValue();
			
			// every unit suffix is two characters long
			switch(type)
			{
			case Dp:
				value = value.substring(0, value.length() - 2);
				break;
			case Px:
				// Px only strips a real "px" suffix, so "12px" becomes "12" while "12" stays "12".
				if(value.endsWith(PX))
				{
					value = value.substring(0, value.length() - 2);
				}
				break;
			case Sp:
				value = value.substring(0, value.length() - 2);
				break;
			}
			
			// Text that is only a suffix, such as "dp", leaves an empty string and returns null
			// instead of failing in parseFloat; "16dp" gives 16.0f.
			if(value.length() > 0)
			{
				return Float.parseFloat(value);
			}
		}
		return null;
	}
	
	public static enum ValueType
	{
		Dp, Sp, Px
	}

}
