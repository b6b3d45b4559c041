package com.tordanex.datasource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.json.JSONObject;

/** Represents an element of a {@link Panel}. */
public class PanelElement {
	/** The original source element. */
	public final Element element;

	protected final Map _properties = new HashMap();
	/** A map of the element's attributes. */
	public final Map properties = Collections.unmodifiableMap(this._properties);

	/**
	 * Creates a panel element based on the specified element.
	 * 
	 * @param element {@link org.dom4j.Element}
	 */
	public PanelElement(Element element) {
		this.element = element;
		if (null == element) {
			return;
		}
		Iterator iterator = element.attributeIterator();
		while (iterator.hasNext()) {
			Attribute attribute = (Attribute) iterator.next();
			this._properties.put(attribute.getName(), attribute.getValue());
		}
	}

	public JSONObject toJSON() {
		return new JSONObject(this._properties);
	}

}
