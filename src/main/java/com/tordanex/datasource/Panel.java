/*
 * Builds a panel's field list from a dom4j element and its data source. When the element has a
 * matching child holding field elements, each becomes a PanelField and is also registered on the
 * data source as a virtual field. Otherwise, including a null element, each visible field of the
 * data source is wrapped instead. The id comes from the attributes PanelElement collected, and
 * createColumns turns the fields into JSON.
 */
package com.tordanex.datasource;

import com.tordanex.config.ContextCacheable;
import com.tordanex.db.ViewField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dom4j.Element;
import org.json.JSONArray;

public class Panel extends PanelElement {
	public final String id;
	private final ArrayList _fields = new ArrayList();
	public final List fields = Collections.unmodifiableList(_fields);

	private final DataSource dataSource;

	private static final String[] panelLookupStrings;

	// Decodes the XOR-encoded lookup strings
	static {
		// Runs once at class load, so the lookup strings are ready before any constructor reads
		// them.
		String[] values = new String[] { "", "", "", "" };
		for (int i = 0; i < values.length; ++i) {
			char[] chars = values[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
				case 0:
					key = 38;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 4;
					break;
				default:
					key = 113;
					break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			values[i] = new String(chars).intern();
		}
		panelLookupStrings = values;
	}

	/**
	 * Creates a panel with the specified contextAware and dataSource based on the
	 * specified element.
	 * 
	 * @param contextAware Context
	 * @param dataSource DataSource
	 * @param element {@link org.dom4j.Element}
	 */
	public Panel(ContextCacheable.Immutable contextAware, DataSource dataSource,
			Element element) {
		super(element);
		this.dataSource = dataSource;

		// Stays null if the element or its child is missing, which sends construction to the
		// visible-fields branch.
		List elementList = null;
		if (null != element) {
			Element childElement = element.element(panelLookupStrings[3]);
			if (childElement != null) {
				elementList = childElement.elements(panelLookupStrings[0]);
			}
			// Returns null when the element lacks that attribute.
			this.id = (String) this.properties.get(panelLookupStrings[1]);
		} else {
			this.id = panelLookupStrings[2];
		}

		if (elementList != null && elementList.size() > 0) {
			for (int i = 0; i < elementList.size(); i++) {
				Element fieldElement = (Element) elementList.get(i);
				PanelField field = new PanelField(contextAware, dataSource, fieldElement);
				this._fields.add(field);

				// Registering here grows the data source with every configured field, each time a
				// Panel is built on it.
				dataSource.addVirtualField(field.table, field.name, field.dataType,
						field.size, field.decimals);
			}
		} else {
			// These fields already come from the data source, so nothing is added to it.
			elementList = dataSource.getVisibleFields();
			for (ViewField.Immutable vf : (List<ViewField.Immutable>) elementList) {
				PanelField field = new PanelField(contextAware, dataSource, vf);
				this._fields.add(field);
			}
		}
	}

	public DataSource getDataSource() {
		return this.dataSource;
	}

	public JSONArray createColumns() {
		JSONArray fields = new JSONArray();
		for (int i = 0; i < this._fields.size(); i++)
			fields.put(((PanelField) this._fields.get(i)).toJSON());
		return fields;
	}
}
