package com.tordanex.view.taghandler;

import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.datasource.VirtualFieldDef;
import com.tordanex.utility.ExceptionBase;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.PageContext;

/**
 * Tag handler for a data source of a view. Creates the runtime data source and keeps it in the
 * request, where the panels of the view find it; the nested field, sort field, query, parameter
 * and restriction tags define it. The first field's table is the main table.
 */
public class DataSourceSimpleTag extends SimpleTagBase implements FieldContainer {

    /** Data source type: grouping or plain. */
    private String type;

    /** The runtime data source; created on first use. */
    private DataSource dataSource;

    /** Field tags nested in the data source. */
    private final List<FieldSimpleTag> fields = new ArrayList<FieldSimpleTag>();

    /**
     * Constructor.
     */
    public DataSourceSimpleTag() {
        super();
    }

    /**
     * @return the data source type
     */
    public String getType() {
        return this.type;
    }

    /**
     * @param type the data source type: the grouping type, or empty for a plain data source
     */
    public void setType(final String type) {
        this.type = type;
    }

    /**
     * Adds a nested field tag.
     *
     * @param field field tag
     */
    public void addField(final FieldSimpleTag field) {
        this.fields.add(field);
    }

    /**
     * @return the field tags of the data source
     */
    public List<FieldSimpleTag> getFields() {
        return this.fields;
    }

    /**
     * Returns the runtime data source; creates it on first use and puts it in the request.
     *
     * @param jspContext JSP context of the page
     * @return data source
     */
    public DataSource getDataSource(final JspContext jspContext) {
        if (this.dataSource == null) {
            this.dataSource = DataSourceFactory.createDataSource(this.type);
            this.dataSource.setId(this.id);
            this.dataSource.setTitle(this.title);
            this.dataSource.setViewName(SimpleTagHelper.getViewShortName(jspContext));
            jspContext.setAttribute(SimpleTagHelper.getDataSourceKey(jspContext, this.id),
                this.dataSource, PageContext.REQUEST_SCOPE);
        }
        return this.dataSource;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void doTag() throws ExceptionBase {
        final JspContext jspContext = getJspContext();
        try {
            final DataSource runtimeDataSource = getDataSource(jspContext);

            invokeBody();

            for (final FieldSimpleTag field : this.fields) {
                addFieldToDataSource(runtimeDataSource, field);
            }

            getParentView().addDataSource(this);
        } catch (final Throwable t) {
            handleException(t);
        }
    }

    /**
     * Adds a field tag to the data source: a table field, a virtual field with its own data
     * type, or a field calculated by SQL.
     *
     * @param runtimeDataSource the data source
     * @param field field tag
     */
    private void addFieldToDataSource(final DataSource runtimeDataSource,
            final FieldSimpleTag field) {
        runtimeDataSource.addTable(field.getTable());
        if (field.isCalculated()) {
            final VirtualFieldDef virtualFieldDef =
                    new VirtualFieldDef(field.getTable(), field.getName(), field.getDataType(),
                        field.getSize(), field.getDecimals());
            virtualFieldDef.addSqlExpressions(field.getSqlExpressions());
            runtimeDataSource.addCalculatedField(virtualFieldDef);
        } else if (field.isVirtual()) {
            runtimeDataSource.addVirtualField(field.getTable(), field.getName(),
                field.getDataType(), field.getSize(), field.getDecimals());
        } else {
            runtimeDataSource.addField(field.getTable(), field.getName());
        }
    }
}
