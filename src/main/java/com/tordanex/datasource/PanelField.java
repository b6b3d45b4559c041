package com.tordanex.datasource;

import com.tordanex.config.ContextCacheable;
import com.tordanex.db.ViewField;
import com.tordanex.model.view.datasource.converter.DataSourceRuntimeConverter;

import org.dom4j.Element;

/**
 * A field of a {@link Panel}: either a field element of the panel, which defines a virtual field
 * of the data source, or a visible field of the data source.
 */
public class PanelField extends PanelElement {

    /**
     * Attribute names of a field element, also the property names of a field: [0] table, [1]
     * name, [2] data type, [3] size, [4] decimals, [5] title.
     */
    private static final String[] fieldLookupStrings = { "", "", "", "", "", "" };

    /** The table name. */
    public final String table;

    /** The field name. */
    public final String name;

    /** The data type name. */
    public final String dataType;

    /** The display size. */
    public final int size;

    /** The number of decimals. */
    public final int decimals;

    /**
     * Creates a panel field from a field element of the panel.
     *
     * @param contextAware Context
     * @param dataSource DataSource of the panel
     * @param element the field element
     */
    public PanelField(final ContextCacheable.Immutable contextAware, final DataSource dataSource,
            final Element element) {
        super(element);

        this.table = (String) this.properties.get(fieldLookupStrings[0]);
        this.name = (String) this.properties.get(fieldLookupStrings[1]);
        this.dataType = (String) this.properties.get(fieldLookupStrings[2]);
        this.size = toInt((String) this.properties.get(fieldLookupStrings[3]));
        this.decimals = toInt((String) this.properties.get(fieldLookupStrings[4]));
    }

    /**
     * Creates a panel field from a visible field of the data source.
     *
     * @param contextAware Context, for the locale of the title
     * @param dataSource DataSource of the panel
     * @param field the view field
     */
    public PanelField(final ContextCacheable.Immutable contextAware, final DataSource dataSource,
            final ViewField.Immutable field) {
        super(null);

        this.table = field.getTableName();
        this.name = field.getName();
        this.dataType =
                DataSourceRuntimeConverter.dataTypeToString(field.getJavaType().toDataType());
        this.size = field.getSize();
        this.decimals = field.getDecimals();

        this._properties.put(fieldLookupStrings[0], this.table);
        this._properties.put(fieldLookupStrings[1], this.name);
        this._properties.put(fieldLookupStrings[2], this.dataType);
        this._properties.put(fieldLookupStrings[3], String.valueOf(this.size));
        this._properties.put(fieldLookupStrings[4], String.valueOf(this.decimals));
        this._properties.put(fieldLookupStrings[5],
            field.multiLineHeadingsToString(contextAware.getLocale()));
    }

    /**
     * Parses an attribute value as a number; a missing value is 0.
     *
     * @param value attribute value or null
     * @return the number
     */
    private static int toInt(final String value) {
        int result = 0;
        if (value != null) {
            result = Integer.parseInt(value);
        }

        return result;
    }
}
