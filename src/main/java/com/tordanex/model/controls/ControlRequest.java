package com.tordanex.model.controls;

import com.tordanex.utility.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * Common parameters for all control types.
 */
public class ControlRequest implements InitializingBean {

    /** Constant. */
    private static final String[] requiredFieldMessages = { decode(""), decode("") };

    /**
     * The view name e.g. ab-sh-request-sel.axvw.
     */
    private String viewName;

    /**
     * The data source identifier from the view.
     */
    private String dataSourceId;

    /**
     * The restriction.
     */
    private String restriction;

    /**
     * The parameters.
     */
    private final Map<String, Object> parameters;

    /**
     * The max records.
     */
    private int maxRecords;

    /**
     * The data set type.
     */
    private DataSetType dataSetType;

    /**
     * Default constructor: initialize fields.
     */
    public ControlRequest() {
        super();
        this.parameters = new HashMap<String, Object>();
        this.maxRecords = -1;
        this.dataSetType = DataSetType.LIST;
    }

    /**
     * {@inheritDoc}
     *
     * @throws Exception if set properties fail
     */
    @Override
    public void afterPropertiesSet() throws Exception {

        Assert.isTrue(StringUtil.notNullOrEmpty(this.viewName), requiredFieldMessages[1]);
        Assert.isTrue(StringUtil.notNullOrEmpty(this.dataSourceId), requiredFieldMessages[0]);
    }

    /**
     *
     * @return view name
     */
    public String getViewName() {
        return this.viewName;
    }

    /**
     *
     * @param viewName view name
     */
    public void setViewName(final String viewName) {
        this.viewName = viewName;
    }

    /**
     *
     * @return dataSourceId
     */
    public String getDataSourceId() {
        return this.dataSourceId;
    }

    /**
     *
     * @param dataSourceId data source id
     */
    public void setDataSourceId(final String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    /**
     *
     * @return restriction
     */
    public String getRestriction() {
        return this.restriction;
    }

    /**
     *
     * @param restriction restriction
     */
    public void setRestriction(final String restriction) {
        this.restriction = restriction;
    }

    /**
     *
     * @return max records
     */
    public int getMaxRecords() {
        return this.maxRecords;
    }

    /**
     *
     * @param maxRecords max records
     */
    public void setMaxRecords(final int maxRecords) {
        this.maxRecords = maxRecords;
    }

    /**
     *
     * @return data set type
     */
    public DataSetType getDataSetType() {
        return this.dataSetType;
    }

    /**
     *
     * @param dataSetType data set type
     */
    public void setDataSetType(final DataSetType dataSetType) {
        this.dataSetType = dataSetType;
    }

    /**
     * Add parameter to list.
     *
     * @param name parameter name
     * @param value parameter value
     */
    public void addParameter(final String name, final Object value) {
        this.parameters.put(name, value);
    }

    /**
     *
     * @return parameters
     */
    public Map<String, Object> getParameters() {
        return this.parameters;
    }

    /**
     * Restores a scrambled literal using a repeating five-value XOR key.
     */
    private static String decode(final String scrambled) {
        final char[] chars = scrambled.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
