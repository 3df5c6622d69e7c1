package com.garvora.tool.extraresource;

public class XmlResource {

    /**
     * Resource type values.
     */
    public enum ResourceType {
        String,
        Dimen,
        Color,
        Drawable,
        Array,
        Raw;
    }

    /**
     * Source type values.
     */
    public enum SourceType {
        Res,
        xRes;
    }


    /** The String representation of the desired Resource. */
    public String resourceName;
    /** The source type (can be Res or xRes). */
    public SourceType sourceType;
    /** The String representation of the type resource (e.g. String, Dimension, etc). */
    public String resourceType;
    /** The resource type in an Enumeration form. */
    public ResourceType xResourceType;

    private XmlResource() {

    }

    /**
     * Always returns an object. If resName is null or does not start with "@" or "x@", only
     * resourceName is set and the other fields stay null.
     */
    public static final XmlResource parse(String resName) {
        XmlResource xmlResource = new XmlResource();
        xmlResource.parseXml(resName);
        return xmlResource;
    }

    private void parseXml(String resName) {

        this.resourceName = resName;

        if(resourceName != null && (resourceName.startsWith("@") || resourceName.startsWith("x@"))) {

            // The type starts after the prefix: index 1 for "@string/name" and index 2 for
            // "x@string/name".
            int typePos = 2;
            if(resourceName.startsWith("@")) {
                typePos = 1;
            }

            int slashPos = resourceName.indexOf("/");

            // At least two characters must follow the slash. "@string/ab" parses; "@string/a"
            // (slash at 7, length 9) does not and keeps the full name.
            if(slashPos != -1 && slashPos < resourceName.length() - 2) {

                this.resourceType = resourceName.substring(typePos, slashPos);
                this.resourceName = resourceName.substring(slashPos + 1);

                // Either an "x@" prefix or a type text starting with "x" marks the bundle's own
                // resources: "x@string/title" and "@xstring/title" both give xRes.
                if(resName.startsWith("x@") || resourceType.startsWith("x")) {
                    sourceType = SourceType.xRes;
                } else {
                    sourceType = SourceType.Res;
                }


                if(resourceType.equalsIgnoreCase("string")) {
                    xResourceType = ResourceType.String;
                } else if(resourceType.equalsIgnoreCase("dimen")) {
                    xResourceType = ResourceType.Dimen;
                } else if(resourceType.equalsIgnoreCase("color")) {
                    xResourceType = ResourceType.Color;
                } else if(resourceType.equalsIgnoreCase("drawable")) {
                    xResourceType = ResourceType.Drawable;
                } else if(resourceType.contains("array")) {
                    xResourceType = ResourceType.Array;
                }

            }

        }

    }
}
