/*
 * Parses an XML stream into a DOM once, in the constructor. It then answers element lookups by tag
 * name and attribute reads on the nodes found.
 */
package com.cybefen.cafebaaz.slidingmenu;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A DOM over an XML stream.
 */
public class XmlParser {
	private Document document;

	public XmlParser(InputStream inputStream) {
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
		} catch (Exception e) {
			// Any parse or configuration error is wrapped as IllegalArgumentException, so a bad
			// stream fails at construction rather than on a later lookup.
			throw new IllegalArgumentException(e);
		}
	}

	public NodeList getNodesByTagName(String tagName) {
		// Searches the whole document and gives the elements in document order.
		return document.getElementsByTagName(tagName);
	}

	/**
	 * Gives null when the node has no such attribute.
	 */
	public String getNodeAttributeValue(Node node, String attributeName) {
		Node attribute = node.getAttributes().getNamedItem(attributeName);
		return attribute == null ? null : attribute.getNodeValue();
	}
}
