package com.tordanex.view.taghandler;

import com.tordanex.context.Context;
import com.tordanex.datasource.ObjectDataSourceImpl;
import com.tordanex.db.ViewField;
import com.tordanex.model.view.AbstractViewFieldDef;
import com.tordanex.model.view.datasource.converter.DataSourceRuntimeConverter;
import com.tordanex.model.view.form.CommandDef;
import com.tordanex.schema.TableDef;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.tagext.JspFragment;

/**
 * Tag handler for a field of a panel, a fieldset or a data source. A field with a name is bound
 * to a data field (table and name); a field with its own data type is a virtual field, and one
 * with nested query tags is calculated by SQL. The body of the tag is kept and written into the
 * panel for the visible fields of forms, consoles and column reports.
 */
public class FieldSimpleTag extends SimpleTagBase {

    /**
     * Hidden text constants (blank in this build): [0] id suffix of a default action, [1] command
     * property of the command type, [2] command type that selects a value, [3] command property
     * of the field names, [4] command property of the table to select from, [5] command property
     * of the fields to select, [6] separator of field names in a command property.
     */
    private static final String[] STRINGS = { "", "", "", "", "", "", "" };

    /**
     * JSON labels (hidden constants, blank in this build): [0] id, [1] full name, [2] title, [3]
     * data type, [4] size, [5] decimals, [6] hidden, [7] actions.
     */
    private static final String[] JSON_LABELS = { "", "", "", "", "", "", "", "" };

    private String table = "";

    private String name = "";

    /** Data type given by the tag; null for a field whose type comes from its definition. */
    private String dataType;

    /** Data type taken from the field definition. */
    private String fieldDataType;

    private int size;

    private int decimals;

    private boolean hidden;

    /** Rendered body of the tag. */
    private String bodyContent;

    /** SQL expressions of a calculated field, by SQL dialect. */
    private final Map<String, String> sqlExpressions = new LinkedHashMap<String, String>();

    /** Definitions of the data fields the field is bound to. */
    private final List<ViewField.Immutable> fieldDefs = new ArrayList<ViewField.Immutable>();

    /** Actions of the field. */
    private final List<ActionSimpleTag> actions = new ArrayList<ActionSimpleTag>();

    /**
     * Constructor.
     */
    public FieldSimpleTag() {
        super();
    }

    /**
     * @return the table name
     */
    public String getTable() {
        return this.table;
    }

    /**
     * @param table the table name
     */
    public void setTable(final String table) {
        this.table = table;
    }

    /**
     * @return the field name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param name the field name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Returns the data type name: the one given by the tag, else the one of the field
     * definition, else the string type.
     *
     * @return data type name
     */
    public String getDataType() {
        String result = this.dataType;
        if (result == null) {
            result = this.fieldDataType;
        }
        if (result == null) {
            result = DataSourceRuntimeConverter.dataTypeToString(AbstractViewFieldDef.DataType.STRING);
        }
        return result;
    }

    /**
     * @param dataType the data type name of a virtual field
     */
    public void setDataType(final String dataType) {
        this.dataType = dataType;
    }

    /**
     * @return the display size
     */
    public int getSize() {
        return this.size;
    }

    /**
     * @param size the display size
     */
    public void setSize(final int size) {
        this.size = size;
    }

    /**
     * @return the decimals of number values
     */
    public int getDecimals() {
        return this.decimals;
    }

    /**
     * @param decimals the decimals of number values
     */
    public void setDecimals(final int decimals) {
        this.decimals = decimals;
    }

    /**
     * @param hidden true if the field is not shown
     */
    public void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * @return true if the field is not shown
     */
    public boolean isHiddenField() {
        return this.hidden;
    }

    /**
     * @return true if the field is bound to a data field
     */
    public boolean hasData() {
        return StringUtil.notNullOrEmpty(this.name);
    }

    /**
     * @return true if the tag gives the data type: a virtual field
     */
    public boolean isVirtual() {
        return this.dataType != null;
    }

    /**
     * @return true if the field is calculated by SQL
     */
    public boolean isCalculated() {
        return !this.sqlExpressions.isEmpty();
    }

    /**
     * Adds an SQL expression of a calculated field.
     *
     * @param sql SQL expression
     * @param dialect SQL dialect
     */
    public void addSql(final String sql, final String dialect) {
        this.sqlExpressions.put(dialect, sql);
    }

    /**
     * @return the SQL expressions of a calculated field, by SQL dialect
     */
    public Map<String, String> getSqlExpressions() {
        return this.sqlExpressions;
    }

    /**
     * @return the fully qualified field name
     */
    public String getFullName() {
        return this.table + ObjectDataSourceImpl.DOT + this.name;
    }

    /**
     * @return the fully qualified names of the data fields the field is bound to
     */
    public List<String> getBaseFieldNames() {
        final List<String> result = new ArrayList<String>();
        if (hasData()) {
            result.add(getFullName());
        }
        return result;
    }

    /**
     * Binds the field to the definition of a data field.
     *
     * @param fieldDef field definition; ignored if null (not in the data source)
     */
    public void addFieldDef(final ViewField.Immutable fieldDef) {
        if (fieldDef != null) {
            this.fieldDefs.add(fieldDef);
        }
    }

    /**
     * @return the definitions of the data fields the field is bound to
     */
    public List<ViewField.Immutable> getFieldDefs() {
        return this.fieldDefs;
    }

    /**
     * Takes the data type, size and decimals not given by the tag from the definition of the
     * data field.
     */
    public void determineFieldType() {
        if (!this.fieldDefs.isEmpty()) {
            final ViewField.Immutable fieldDef = this.fieldDefs.get(0);
            if (this.dataType == null) {
                this.fieldDataType =
                        DataSourceRuntimeConverter.dataTypeToString(fieldDef.getJavaType()
                            .toDataType());
            }
            if (this.size == 0) {
                this.size = fieldDef.getSize();
            }
            if (this.decimals == 0) {
                this.decimals = fieldDef.getDecimals();
            }
        }
    }

    /**
     * Adds an action of the field.
     *
     * @param action action tag
     */
    public void addAction(final ActionSimpleTag action) {
        this.actions.add(action);
    }

    /**
     * @return the actions of the field
     */
    public List<ActionSimpleTag> getActions() {
        return this.actions;
    }

    /**
     * Generates the default action of a visible foreign key field that has no actions of its
     * own: selecting the value from the primary key of the referenced table.
     *
     * @param context context of the request
     * @param panel the panel of the field
     */
    public void generateDefaultFieldActions(final Context context, final PanelSimpleTag panel) {
        if (this.hidden || !this.actions.isEmpty() || this.fieldDefs.isEmpty()) {
            return;
        }
        final ViewField.Immutable fieldDef = this.fieldDefs.get(0);
        if (!fieldDef.isForeignKey()) {
            return;
        }

        final String referenceTable = fieldDef.getReferenceTable();
        final TableDef.ThreadSafe referenceTableDef =
                context.getProject().loadTableDef(referenceTable);
        final StringBuilder selectFieldNames = new StringBuilder();
        for (final TordanexFieldDefBase.Immutable primaryKeyField : referenceTableDef
            .getPrimaryKey().getFields()) {
            if (selectFieldNames.length() > 0) {
                selectFieldNames.append(STRINGS[6]);
            }
            selectFieldNames.append(primaryKeyField.fullName());
        }

        final CommandDef command = new CommandDef();
        command.addProperty(STRINGS[1], STRINGS[2]);
        command.addProperty(STRINGS[3], getFullName());
        command.addProperty(STRINGS[4], referenceTable);
        command.addProperty(STRINGS[5], selectFieldNames.toString());

        final ActionSimpleTag action = new ActionSimpleTag();
        action.setId(panel.getId() + getFullName() + STRINGS[0]);
        action.addCommand(command);
        this.actions.add(action);
    }

    /**
     * Writes the rendered body of the tag.
     *
     * @param out output
     */
    public void processBodyContent(final StringWriter out) {
        if (this.bodyContent != null) {
            out.write(this.bodyContent);
        }
    }

    /**
     * Writes the client-side configuration of the field.
     *
     * @param jspContext JSP context of the page
     * @param out output
     * @throws IOException when the output cannot be written
     */
    public void writeJson(final JspContext jspContext, final Appendable out) throws IOException {
        String fieldTitle = this.title;
        if (fieldTitle == null && !this.fieldDefs.isEmpty()) {
            fieldTitle = this.fieldDefs.get(0).getSingleLineHeading();
        }
        out.append("");
        out.append(JSON_LABELS[0] + SimpleTagHelper.getSafeJavaScriptString(this.id) + "");
        out.append(JSON_LABELS[1] + getFullName() + "");
        out.append(JSON_LABELS[2] + SimpleTagHelper.getSafeJavaScriptString(fieldTitle) + "");
        out.append(JSON_LABELS[3] + getDataType() + "");
        out.append(JSON_LABELS[4] + this.size);
        out.append(JSON_LABELS[5] + this.decimals);
        out.append(JSON_LABELS[6] + this.hidden);
        out.append(JSON_LABELS[7]);
        for (int i = 0; i < this.actions.size(); i++) {
            if (i != 0) {
                out.append("");
            }
            this.actions.get(i).writeJson(out);
        }
        out.append("");
        out.append("");
    }

    /**
     * Registers the field with the panel, fieldset or data source it is in.
     */
    protected void addToContainer() {
        final FieldContainer container =
                (FieldContainer) findAncestorWithClass(this, FieldContainer.class);
        if (container != null) {
            container.addField(this);
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void doTag() throws ExceptionBase {
        try {
            final JspFragment body = getJspBody();
            if (body != null) {
                final StringWriter writer = new StringWriter();
                body.invoke(writer);
                this.bodyContent = writer.toString();
            }
            addToContainer();
        } catch (final Throwable t) {
            handleException(t);
        }
    }
}
