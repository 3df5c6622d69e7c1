package com.garvora.tool.extraresource.data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One XML element of a given tag: its text, its attributes and its children of a given kind. A
 * holder is filled by read (the root element of a stream) or by its parent's extractChild.
 */
public abstract class XmlAttributeHolder {

    private final String mTag;
    private Element mElement;

    public XmlAttributeHolder(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    /**
     * Fills this holder from the root element of the XML in the stream. False when the stream
     * does not parse or its root has another tag.
     */
    public boolean read(InputStream inputStream) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
            Element root = document.getDocumentElement();
            if (root == null || !mTag.equals(root.getTagName())) return false;
            mElement = root;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The element's text, or null before the holder is filled.
     */
    public String getValue() {
        return mElement == null ? null : mElement.getTextContent();
    }

    /**
     * The attribute's value, or null when the element has no such attribute.
     */
    public String getAttributeString(String name) {
        return mElement == null || !mElement.hasAttribute(name) ? null : mElement.getAttribute(name);
    }

    /**
     * A new holder (made by prototype.getDataHolder()) for each direct child whose tag is the
     * prototype's, in document order; null before this holder is filled.
     */
    @SuppressWarnings("unchecked")
    public <T extends XmlAttributeHolder> Vector<T> extractChild(T prototype) {
        if (mElement == null) return null;
        Vector<T> children = new Vector<>();
        NodeList nodes = mElement.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && prototype.getTag().equals(((Element) node).getTagName())) {
                XmlAttributeHolder child = prototype.getDataHolder();
                child.mElement = (Element) node;
                children.add((T) child);
            }
        }
        return children;
    }

    /**
     * A new, empty holder of the same kind.
     */
    public abstract XmlAttributeHolder getDataHolder();
}
