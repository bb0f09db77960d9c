/*
 * Parses menu items from an XML stream: the id, name and icon attributes of each item element
 * become one list entry, added in document order.
 */
package com.cybefen.cafebaaz.slidingmenu;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NodeList;

public class SlidingMenuListFormatter {

	private final List<SlidingMenuListItem> list = new ArrayList<SlidingMenuListItem>();

	public SlidingMenuListFormatter() {
	}

	public List<SlidingMenuListItem> getList() {
		return list;
	}

	/**
	 * Each call appends to the same list, so calling it twice on one formatter gives every item
	 * twice.
	 */
	public void generate(InputStream inputStream) {

		XmlParser xmlParser = new XmlParser(inputStream);
		NodeList nodes = xmlParser.getNodesByTagName("item");
		int l = nodes.getLength();

		for (int i = 0; i < l; i++) {
			// A non-numeric id attribute throws NumberFormatException, which ends the loop and
			// leaves only the items added before it.
			int itemId = Integer.parseInt(xmlParser.getNodeAttributeValue(nodes.item(i), "id"));
			String itemName = xmlParser.getNodeAttributeValue(nodes.item(i), "name");
			String itemIcon = xmlParser.getNodeAttributeValue(nodes.item(i), "icon");

			SlidingMenuListItem slidingMenuListItem = new SlidingMenuListItem(itemId, itemName, itemIcon);
			list.add(slidingMenuListItem);
		}
	}
}
