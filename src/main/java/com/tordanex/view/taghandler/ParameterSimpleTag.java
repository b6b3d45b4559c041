/*
 * Registers a named, typed parameter on the data source of the enclosing data-source tag. The
 * value attribute is evaluated against the JSP context as soon as it is set, and doTag then passes
 * the name, the evaluated value and the data type to that data source.
 */
package com.tordanex.view.taghandler;

import com.tordanex.utility.ExceptionBase;

public class ParameterSimpleTag extends SimpleTagBase {
    private String name;

    private String value;

    private String dataType;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(final String dataType) {
        this.dataType = dataType;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(final String value) {
        // Evaluation happens here, at attribute-set time, using the page's JSP context and the
        // class-level evaluation type, so getValue returns the evaluated result rather than the
        // raw attribute text.
        this.value = evaluateAttributeValue(getJspContext(), evaluationType, value);
    }

    @Override
    public void doTag() throws ExceptionBase {
        // The parameter goes to the data source of the nearest enclosing data-source tag, looked
        // up through the tag ancestry.
        DataSourceSimpleTag dataSourceTag =
                (DataSourceSimpleTag) findAncestorWithClass(this, DataSourceSimpleTag.class);
        dataSourceTag.getDataSource(getJspContext()).addParameter(name, value, dataType);

    }

    private static final String evaluationType;

    static {
        // The evaluation type is built once at class load by XOR-ing each character with a key
        // that repeats every five positions.
        char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 103
                    : i % 5 == 1 ? 30 : i % 5 == 2 ? 83 : i % 5 == 3 ? 72 : 49));
        evaluationType = new String(chars).intern();
    }
}
