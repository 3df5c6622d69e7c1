/*
 * Resolves XML attribute text into colors, ints, dimensions, strings and drawables. Each method
 * parses the text with XmlResource.parse. A Res source type looks up the app's own resource
 * through ViewUtils.getIdentifier and the Context resources, and xRes reads from the
 * ExtraResource. Text with no source type is treated as a literal value. A null input, or an
 * identifier lookup that returns 0, leaves the default of 0 or null.
 */
package com.garvora.tool.extraresource.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.cyneno.android.tool.utils.ViewUtils;
import com.garvora.tool.extraresource.ExtraResource;
import com.garvora.tool.extraresource.XmlResource;

public class XmlUtils 
{
	/**
	 * Unlike the other Res lookups, the resource type here comes from the parsed reference rather
	 * than being fixed.
	 */
	public static int getColorValue(ExtraResource source, String iResValue)
	{
		int result = 0;
		if(iResValue != null)
		{
			Context context = source.getContext();
			XmlResource iXmlRes = XmlResource.parse(iResValue);			
			// With no source type the text is a literal color such as "#00FF00", and
			// Color.parseColor throws on text it cannot read.
			if(iXmlRes.sourceType != null) 
			{
				switch(iXmlRes.sourceType)
				{
					case Res:
						// An identifier of 0 means no such resource, so result keeps its default
						// of 0.
						int oRes = ViewUtils.getIdentifier(context, iXmlRes.resourceName, iXmlRes.resourceType);
						if(oRes != 0)
						{
							result = context.getResources().getColor(oRes);
						}
						break;
					case xRes:
						result = source.getColor(iXmlRes.resourceName);
						break;
				}
			}
			else
			{
				result = Color.parseColor(iXmlRes.resourceName);
			}
		}
		return result;
	}
	
	public static int getIntValue(ExtraResource source, String iResValue)
	{
		int result = 0;
		if(iResValue != null)
		{
			Context context = source.getContext();
			XmlResource iXmlRes = XmlResource.parse(iResValue);
			
			XmlResource.SourceType iSourceType = iXmlRes.sourceType;
			String iResourceName = iXmlRes.resourceName;
			
			// The resolution is chosen by source type, as in getColorValue.
			if(iSourceType != null) 
			{
				switch(iSourceType)
				{
					case Res:
						int oRes = ViewUtils.getIdentifier(context, iResourceName, iXmlRes.resourceType);
						if(oRes != 0)
						{
							result = context.getResources().getColor(oRes);
						}
						break;
					case xRes:
						result = source.getColor(iResourceName);
						break;
				}
			}
			else
			{
				// A literal must be a plain decimal integer, so "42" gives 42 and "4.2" throws
				// NumberFormatException.
				result = Integer.parseInt(iResourceName);
			}
		}
		return result;
	}
	
	/**
	 * Res lookups always use the dimen type; the value read from Android resources is already
	 * scaled to pixels.
	 */
	public static final float getDimenValue(ExtraResource source, String iResValue)
	{
		float result = 0;
		if(iResValue != null)
		{
			Context context = source.getContext();
			XmlResource iXmlRes = XmlResource.parse(iResValue);
			
			XmlResource.SourceType iSourceType = iXmlRes.sourceType;
			String iResourceName = iXmlRes.resourceName;
			
			if(iSourceType != null) 
			{
				switch(iSourceType)
				{
					case Res:
						int oRes = ViewUtils.getIdentifier(context, iResourceName, "dimen");
						if(oRes != 0)
						{
							// getDimension converts the resource to pixels with the current
							// display metrics, so 16dp at density 2 gives 32.0.
							result = context.getResources().getDimension(oRes);
						}
						break;
					case xRes:
						result = source.getDimension(iResourceName);
						break;
				}
			}
			else
			{
				// A literal must be a bare number; text with a unit such as "16dp" makes
				// parseFloat throw NumberFormatException.
				result = Float.parseFloat(iResourceName);
			}
		}
		return result;
	}
	
	/**
	 * Res lookups always use the string type; a literal is returned unchanged.
	 */
	public static final String getStringValue(ExtraResource source, String iResValue)
	{
		String result = null;
		if(iResValue != null)
		{
			Context context = source.getContext();
			XmlResource iXmlRes = XmlResource.parse(iResValue);
			
			XmlResource.SourceType iSoruceType = iXmlRes.sourceType;
			String iResourceName = iXmlRes.resourceName;
			
			if(iSoruceType != null)
			{
				switch(iSoruceType)
				{
					case Res:
						int oRes = ViewUtils.getIdentifier(context, iResourceName, "string");
						if(oRes != 0)
						{
							result = context.getResources().getString(oRes);
						}
						break;
					case xRes:
						result = source.getString(iResourceName);
						break;
				}
			}
			else
			{
				// Literal text comes back as given, so "Hello" gives "Hello".
				result = iResourceName;
			}
		}
		return result;
	}
	
	/**
	 * Unlike the other methods, this one has no literal branch, so text without a source type
	 * returns null.
	 */
	public static final Drawable getDrawableValue(ExtraResource source, String iResValue)
	{
		Drawable result = null;
		if(iResValue != null)
		{
			Context context = source.getContext();
			XmlResource iXmlRes = XmlResource.parse(iResValue);
			
			XmlResource.SourceType iSourceType = iXmlRes.sourceType;
			String iResourceName = iXmlRes.resourceName;
			
			if(iSourceType != null) 
			{
				switch(iSourceType)
				{
					case Res:
						// The lookup always uses the drawable type, and an identifier of 0 leaves
						// result null.
						int oRes = ViewUtils.getIdentifier(context, iResourceName, "drawable");
						if(oRes != 0)
						{
							result = context.getResources().getDrawable(oRes);
						}
						break;
					case xRes:
						result = source.getDrawable(iResourceName);
						break;
				}
			}
		}
		return result;
	}
}
