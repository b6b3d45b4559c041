package com.tordanex.model.view.form.processor;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.datasource.DataSourceImpl;
import com.tordanex.datasource.ObjectDataSourceImpl;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.model.AbstractModelObject;
import com.tordanex.model.processor.translator.TranslatableItem;
import com.tordanex.model.processor.translator.TranslatableItemImpl;
import com.tordanex.model.view.AbstractViewDef;
import com.tordanex.model.view.AbstractViewFieldDef;
import com.tordanex.model.view.DesignInfo;
import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.datasource.AbstractRestrictionDef;
import com.tordanex.model.view.datasource.ClauseDef;
import com.tordanex.model.view.datasource.DataSourceDef;
import com.tordanex.model.view.datasource.ParameterDef;
import com.tordanex.model.view.datasource.ParsedRestrictionDef;
import com.tordanex.model.view.datasource.QueryDef;
import com.tordanex.model.view.datasource.SqlDialect;
import com.tordanex.model.view.datasource.SqlRestrictionDef;
import com.tordanex.model.view.datasource.converter.DataSourceRuntimeConverter;
import com.tordanex.model.view.datasource.converter.SortFieldRuntimeConverter;
import com.tordanex.model.view.datasource.field.AbstractDataSourceFieldDef;
import com.tordanex.model.view.datasource.field.AbstractVirtualFieldDef;
import com.tordanex.model.view.datasource.field.CalculatedSqlFieldDef;
import com.tordanex.model.view.datasource.field.ReferenceFieldDef;
import com.tordanex.model.view.datasource.field.SortFieldDef;
import com.tordanex.model.view.datasource.grouping.CalculatedFormulaFieldDef;
import com.tordanex.model.view.datasource.grouping.GroupingCalculatedSqlFieldDef;
import com.tordanex.model.view.datasource.grouping.GroupingDataSourceDef;
import com.tordanex.model.view.datasource.grouping.GroupingReferenceFieldDef;
import com.tordanex.model.view.form.AbstractPanelDef;
import com.tordanex.model.view.form.ActionDef;
import com.tordanex.model.view.form.CommandDef;
import com.tordanex.model.view.form.CrosstabPanelDef;
import com.tordanex.model.view.form.FormPanelDef;
import com.tordanex.model.view.form.GridPanelDef;
import com.tordanex.model.view.form.PanelType;
import com.tordanex.model.view.form.ViewDef;
import com.tordanex.model.view.form.field.AbstractFormFieldDef;
import com.tordanex.servletx.utility.FileHelper;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileUtil;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.XmlImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Loads form view definitions ({@link ViewDef}) from view definition files and saves them back:
 * the title, the design information, the data sources (tables, fields, sort fields, restrictions,
 * parameters, queries) and the panels (fields, actions, commands, nested panels).
 * <p>
 * Also keeps the records that belong to a saved view: the default view of its main table and the
 * user's favorite record.
 * <p>
 * The element and attribute names of the definition files, and the type values of data sources
 * and panels, are hidden constants; they are blank here.
 */
public class ViewDefLoader {

    /**
     * Logger for this class.
     */
    protected final Logger logger = Logger.getLogger(this.getClass());

    // ------------------------------------------------------------------------------------------
    // hidden names of the view definition file
    // ------------------------------------------------------------------------------------------

    /** Root element of a view definition file. */
    public static final String ELEMENT_VIEW = "";

    /** Title element (of a view, data source, field, restriction or panel). */
    public static final String ELEMENT_TITLE = "";

    /** Design information element of a view. */
    public static final String ELEMENT_DESIGN_INFO = "";

    /** Data source element. */
    public static final String ELEMENT_DATA_SOURCE = "";

    /** Table element of a data source. */
    public static final String ELEMENT_TABLE = "";

    /** Field element (of a data source or a panel). */
    public static final String ELEMENT_FIELD = "";

    /** Sort field element of a data source. */
    public static final String ELEMENT_SORT_FIELD = "";

    /** Restriction element of a data source. */
    public static final String ELEMENT_RESTRICTION = "";

    /** Clause element of a restriction. */
    public static final String ELEMENT_CLAUSE = "";

    /** Parameter element of a data source. */
    public static final String ELEMENT_PARAMETER = "";

    /** SQL element (of a data source, a calculated field or a restriction); the text is the SQL. */
    public static final String ELEMENT_SQL = "";

    /** Panel element. */
    public static final String ELEMENT_PANEL = "";

    /** Action element of a panel. */
    public static final String ELEMENT_ACTION = "";

    /** Command element of an action; its attributes are the command properties. */
    public static final String ELEMENT_COMMAND = "";

    /** Id attribute. */
    public static final String ATTRIBUTE_ID = "";

    /** Type attribute (of a design information, data source or panel). */
    public static final String ATTRIBUTE_TYPE = "";

    /** Name attribute. */
    public static final String ATTRIBUTE_NAME = "";

    /** Table attribute. */
    public static final String ATTRIBUTE_TABLE = "";

    /** Data type attribute of a field or parameter. */
    public static final String ATTRIBUTE_DATA_TYPE = "";

    /** Size attribute of a field. */
    public static final String ATTRIBUTE_SIZE = "";

    /** Decimals attribute of a field. */
    public static final String ATTRIBUTE_DECIMALS = "";

    /** Show-totals attribute of a field. */
    public static final String ATTRIBUTE_SHOW_TOTALS = "";

    /** Formula attribute of a calculated field. */
    public static final String ATTRIBUTE_FORMULA = "";

    /** Base field attribute (full name) of a calculated field. */
    public static final String ATTRIBUTE_BASE_FIELD = "";

    /** Sort order attribute of a sort field. */
    public static final String ATTRIBUTE_ORDER = "";

    /** Value attribute of a clause or parameter. */
    public static final String ATTRIBUTE_VALUE = "";

    /** Operation attribute of a clause. */
    public static final String ATTRIBUTE_OPERATION = "";

    /** Relative operation attribute of a clause. */
    public static final String ATTRIBUTE_RELATIVE_OPERATION = "";

    /** Dialect attribute of an SQL element. */
    public static final String ATTRIBUTE_DIALECT = "";

    /** Distinct attribute of a data source. */
    public static final String ATTRIBUTE_DISTINCT = "";

    /** Apply-VPA-restrictions attribute of a data source. */
    public static final String ATTRIBUTE_APPLY_VPA_RESTRICTIONS = "";

    /** Data source attribute (id) of a panel. */
    public static final String ATTRIBUTE_DATA_SOURCE = "";

    /** Type value of grouping data sources. */
    private static final String TYPE_GROUPING = "";

    /** Type value of form panels. */
    private static final String TYPE_FORM = "";

    /** Type value of grid panels. */
    private static final String TYPE_GRID = "";

    /** Type value of crosstab panels. */
    private static final String TYPE_CROSSTAB = "";

    // ------------------------------------------------------------------------------------------
    // hidden names of the records of a saved view
    // ------------------------------------------------------------------------------------------

    /** Table of the table definitions. */
    private static final String TABLES_TABLE = "";

    /** Table name field of the table definitions. */
    private static final String TABLES_FIELD_TABLE_NAME = "";

    /** Default view field of the table definitions. */
    private static final String TABLES_FIELD_DEFAULT_VIEW = "";

    /** Table of the process tasks, which holds the favorites of the users. */
    private static final String TASKS_TABLE = "";

    /** User name field of the process tasks. */
    private static final String TASKS_FIELD_USER_NAME = "";

    /** View file field of the process tasks. */
    private static final String TASKS_FIELD_VIEW_FILE = "";

    /** Task name field of the process tasks. */
    private static final String TASKS_FIELD_TASK_NAME = "";

    /** Group name field of the process tasks. */
    private static final String TASKS_FIELD_GROUP_NAME = "";

    /** Title field of the process tasks: the favorite view name. */
    private static final String TASKS_FIELD_TITLE = "";

    /**
     * Messages.
     */
    private static final String[] MESSAGES = { "View definition file not found: {0}",
            "Cannot read the view definition {0}", "Cannot save the view definition {0}" };

    // ------------------------------------------------------------------------------------------
    // load
    // ------------------------------------------------------------------------------------------

    /**
     * Loads the view definition of a view file.
     * 
     * @param viewName the view file name (found in the file categories of the current context)
     *            or the path of the view file
     * @return the view definition
     * @throws ExceptionBase if the file is not found or cannot be read
     */
    public ViewDef load(final String viewName) throws ExceptionBase {
        final String filePath = findViewFile(viewName);

        final XmlImpl xml = new XmlImpl();
        xml.load(filePath);
        final Element root = xml.getDocument().getRootElement();

        final ViewDef viewDef = new ViewDef();
        viewDef.setAbsoluteFilePath(filePath);
        final String titleKey = viewDef.getFilePath();
        viewDef.setTitle(loadTitle(root, titleKey));

        final Element designInfoElement = root.element(ELEMENT_DESIGN_INFO);
        if (designInfoElement != null) {
            viewDef.setDesignInfo(loadDesignInfo(designInfoElement));
        }

        viewDef.getDataSourceDefs().addAll(loadDataSourceDefs(root, titleKey));

        for (final Iterator it = root.elementIterator(ELEMENT_PANEL); it.hasNext();) {
            viewDef.getPanelDefs().add(loadPanelDef((Element) it.next(), viewDef, titleKey));
        }

        afterLoad(viewDef, viewName);

        if (this.logger.isDebugEnabled()) {
            this.logger.debug(viewDef);
        }

        return viewDef;
    }

    /**
     * Loads the data source definitions that are children of an element of a definition file.
     * 
     * @param parent the element
     * @param titleKey translation key of the titles (the file path of the definition)
     * @return the data source definitions
     */
    public List<AbstractDataSourceDef> loadDataSourceDefs(final Element parent,
            final String titleKey) {
        final List<AbstractDataSourceDef> dataSourceDefs = new ArrayList<AbstractDataSourceDef>();
        for (final Iterator it = parent.elementIterator(ELEMENT_DATA_SOURCE); it.hasNext();) {
            dataSourceDefs.add(loadDataSourceDef((Element) it.next(), titleKey));
        }

        return dataSourceDefs;
    }

    /**
     * Loads a data source definition.
     * 
     * @param element data source element
     * @param titleKey translation key of the titles
     * @return the data source definition
     */
    public AbstractDataSourceDef loadDataSourceDef(final Element element, final String titleKey) {
        final boolean grouping =
                TYPE_GROUPING.equalsIgnoreCase(element.attributeValue(ATTRIBUTE_TYPE));
        final AbstractDataSourceDef dataSourceDef =
                grouping ? new GroupingDataSourceDef() : new DataSourceDef();

        final String id = element.attributeValue(ATTRIBUTE_ID);
        if (id != null) {
            dataSourceDef.setId(id);
        }
        dataSourceDef.setTitle(loadTitle(element, titleKey));

        final String distinct = element.attributeValue(ATTRIBUTE_DISTINCT);
        if (distinct != null) {
            dataSourceDef.setDistinct(StringUtil.toBoolean(distinct));
        }
        final String applyVpaRestrictions =
                element.attributeValue(ATTRIBUTE_APPLY_VPA_RESTRICTIONS);
        if (applyVpaRestrictions != null) {
            dataSourceDef.setApplyVpaRestrictions(StringUtil.toBoolean(applyVpaRestrictions));
        }

        // the first table is the main table
        final Element mainTable = element.element(ELEMENT_TABLE);
        if (mainTable != null) {
            dataSourceDef.setMainTableName(mainTable.attributeValue(ATTRIBUTE_NAME));
        }

        for (final Iterator it = element.elementIterator(ELEMENT_FIELD); it.hasNext();) {
            dataSourceDef.addFieldDef(loadDataSourceFieldDef((Element) it.next(), grouping,
                dataSourceDef.getMainTableName(), titleKey));
        }

        for (final Iterator it = element.elementIterator(ELEMENT_SORT_FIELD); it.hasNext();) {
            final Element sortElement = (Element) it.next();
            final DataSourceImpl.SortField sortField =
                    new DataSourceImpl.SortField(tableOf(sortElement,
                        dataSourceDef.getMainTableName()), sortElement
                        .attributeValue(ATTRIBUTE_NAME), sortElement
                        .attributeValue(ATTRIBUTE_ORDER));
            dataSourceDef.getSortFieldDefs().add(SortFieldRuntimeConverter.fromRuntime(sortField));
        }

        for (final Iterator it = element.elementIterator(ELEMENT_RESTRICTION); it.hasNext();) {
            dataSourceDef.getRestrictionDefs().add(
                loadRestrictionDef((Element) it.next(), dataSourceDef.getMainTableName(),
                    titleKey));
        }

        for (final Iterator it = element.elementIterator(ELEMENT_PARAMETER); it.hasNext();) {
            final Element parameterElement = (Element) it.next();
            dataSourceDef.getParameterDefs().add(
                new ParameterDef(parameterElement.attributeValue(ATTRIBUTE_NAME),
                    parameterElement.attributeValue(ATTRIBUTE_VALUE), ParameterDef.ParameterType
                        .fromString(parameterElement.attributeValue(ATTRIBUTE_DATA_TYPE))));
        }

        for (final Iterator it = element.elementIterator(ELEMENT_SQL); it.hasNext();) {
            dataSourceDef.getQueryDefs().add(loadQueryDef((Element) it.next()));
        }

        return dataSourceDef;
    }

    /**
     * Loads a field of a data source: a calculated SQL field when it has SQL elements, a formula
     * field when it has a formula, else a table field.
     * 
     * @param element field element
     * @param grouping whether the data source is a grouping data source
     * @param mainTableName main table of the data source, the table of fields without one
     * @param titleKey translation key of the titles
     * @return the field definition
     */
    private AbstractDataSourceFieldDef loadDataSourceFieldDef(final Element element,
            final boolean grouping, final String mainTableName, final String titleKey) {
        final String formula = element.attributeValue(ATTRIBUTE_FORMULA);

        AbstractDataSourceFieldDef fieldDef;
        if (element.element(ELEMENT_SQL) != null) {
            final CalculatedSqlFieldDef sqlFieldDef =
                    grouping ? new GroupingCalculatedSqlFieldDef() : new CalculatedSqlFieldDef();
            for (final Iterator it = element.elementIterator(ELEMENT_SQL); it.hasNext();) {
                sqlFieldDef.getQueryDefs().add(loadQueryDef((Element) it.next()));
            }
            fieldDef = sqlFieldDef;
        } else if (formula != null) {
            final CalculatedFormulaFieldDef formulaFieldDef = new CalculatedFormulaFieldDef();
            formulaFieldDef.setSqlFormula(formulaOf(formula));
            formulaFieldDef.setBaseField(new ReferenceFieldDef(element
                .attributeValue(ATTRIBUTE_BASE_FIELD)));
            fieldDef = formulaFieldDef;
        } else {
            fieldDef = grouping ? new GroupingReferenceFieldDef() : new ReferenceFieldDef();
        }

        fieldDef.setTableName(tableOf(element, mainTableName));
        fieldDef.setName(element.attributeValue(ATTRIBUTE_NAME));
        fieldDef.setShowTotals(StringUtil.toBoolean(element.attributeValue(ATTRIBUTE_SHOW_TOTALS)));

        if (fieldDef instanceof AbstractVirtualFieldDef) {
            final AbstractVirtualFieldDef virtualFieldDef = (AbstractVirtualFieldDef) fieldDef;
            virtualFieldDef.setDataType(DataSourceRuntimeConverter.stringToDataType(element
                .attributeValue(ATTRIBUTE_DATA_TYPE)));
            virtualFieldDef.setSize(StringUtil.toInt(element.attributeValue(ATTRIBUTE_SIZE)));
            virtualFieldDef.setDecimals(StringUtil.toInt(element
                .attributeValue(ATTRIBUTE_DECIMALS)));
            virtualFieldDef.setTitle(loadTitle(element, titleKey));
        }

        return fieldDef;
    }

    /**
     * Loads a restriction: a parsed restriction when it has clauses, else an SQL restriction.
     * 
     * @param element restriction element
     * @param mainTableName table of clauses without one
     * @param titleKey translation key of the titles
     * @return the restriction definition
     */
    private AbstractRestrictionDef loadRestrictionDef(final Element element,
            final String mainTableName, final String titleKey) {
        AbstractRestrictionDef restrictionDef;
        if (element.element(ELEMENT_CLAUSE) != null) {
            final ParsedRestrictionDef parsedRestrictionDef = new ParsedRestrictionDef();
            for (final Iterator it = element.elementIterator(ELEMENT_CLAUSE); it.hasNext();) {
                final Element clause = (Element) it.next();
                ClauseDef.RelativeOperation relativeOperation = ClauseDef.RelativeOperation.AND;
                final String relativeOperationValue =
                        clause.attributeValue(ATTRIBUTE_RELATIVE_OPERATION);
                if (StringUtil.notNullOrEmpty(relativeOperationValue)) {
                    relativeOperation =
                            ClauseDef.RelativeOperation.fromString(relativeOperationValue);
                }
                parsedRestrictionDef.addClause(tableOf(clause, mainTableName), clause
                    .attributeValue(ATTRIBUTE_NAME), clause.attributeValue(ATTRIBUTE_VALUE),
                    ClauseDef.Operation.fromString(clause.attributeValue(ATTRIBUTE_OPERATION)),
                    relativeOperation);
            }
            restrictionDef = parsedRestrictionDef;
        } else {
            restrictionDef = new SqlRestrictionDef(loadQueryDef(element));
        }
        restrictionDef.setTitle(loadTitle(element, titleKey));

        return restrictionDef;
    }

    /**
     * Loads a query: the text of the element, in the dialect of its dialect attribute.
     * 
     * @param element SQL element
     * @return the query definition
     */
    private QueryDef loadQueryDef(final Element element) {
        return new QueryDef(element.getTextTrim(), SqlDialect.fromString(element
            .attributeValue(ATTRIBUTE_DIALECT)));
    }

    /**
     * Loads a panel with its fields, actions and nested panels.
     * 
     * @param element panel element
     * @param viewDef the view, whose data source the panel refers to
     * @param titleKey translation key of the titles
     * @return the panel definition
     */
    private AbstractPanelDef loadPanelDef(final Element element, final ViewDef viewDef,
            final String titleKey) {
        final String type = element.attributeValue(ATTRIBUTE_TYPE);

        AbstractPanelDef panelDef;
        if (TYPE_FORM.equalsIgnoreCase(type)) {
            panelDef = new FormPanelDef();
        } else if (TYPE_GRID.equalsIgnoreCase(type)) {
            panelDef = new GridPanelDef();
        } else if (TYPE_CROSSTAB.equalsIgnoreCase(type)) {
            panelDef = new CrosstabPanelDef();
        } else {
            panelDef = new AbstractPanelDef();
        }

        panelDef.setId(element.attributeValue(ATTRIBUTE_ID));
        panelDef.setTitle(loadTitle(element, titleKey));

        final String dataSourceId = element.attributeValue(ATTRIBUTE_DATA_SOURCE);
        if (dataSourceId != null) {
            panelDef.setDataSourceDef(viewDef.getDataSourceDefById(dataSourceId));
        }

        final AbstractDataSourceDef dataSourceDef = panelDef.getDataSourceDef();
        final String mainTableName =
                dataSourceDef == null ? null : dataSourceDef.getMainTableName();
        for (final Iterator it = element.elementIterator(ELEMENT_FIELD); it.hasNext();) {
            final Element fieldElement = (Element) it.next();
            final String fullName =
                    tableOf(fieldElement, mainTableName) + ObjectDataSourceImpl.DOT
                            + fieldElement.attributeValue(ATTRIBUTE_NAME);

            AbstractDataSourceFieldDef fieldDef = null;
            if (dataSourceDef != null) {
                fieldDef = dataSourceDef.findFieldDef(fullName);
            }
            if (fieldDef == null) {
                fieldDef = new ReferenceFieldDef();
                fieldDef.setTableName(tableOf(fieldElement, mainTableName));
                fieldDef.setName(fieldElement.attributeValue(ATTRIBUTE_NAME));
            }

            final AbstractFormFieldDef formFieldDef =
                    new com.tordanex.model.view.form.field.ReferenceFieldDef();
            formFieldDef.setDataSourceFieldDef(fieldDef);
            formFieldDef.setTitle(loadTitle(fieldElement, titleKey));
            panelDef.getFields().add(formFieldDef);
        }

        for (final Iterator it = element.elementIterator(ELEMENT_ACTION); it.hasNext();) {
            final Element actionElement = (Element) it.next();
            final ActionDef actionDef = new ActionDef();
            actionDef.setId(actionElement.attributeValue(ATTRIBUTE_ID));
            actionDef.setTitle(textOf(actionElement));
            for (final Iterator commands = actionElement.elementIterator(ELEMENT_COMMAND); commands
                .hasNext();) {
                final CommandDef commandDef = new CommandDef();
                for (final Iterator attributes = ((Element) commands.next()).attributeIterator(); attributes
                    .hasNext();) {
                    final Attribute attribute = (Attribute) attributes.next();
                    commandDef.addProperty(attribute.getName(), attribute.getValue());
                }
                actionDef.getCommandDefs().add(commandDef);
            }
            panelDef.getActionDefs().add(actionDef);
        }

        for (final Iterator it = element.elementIterator(ELEMENT_PANEL); it.hasNext();) {
            panelDef.getPanelDefs().add(loadPanelDef((Element) it.next(), viewDef, titleKey));
        }

        return panelDef;
    }

    /**
     * Loads the design information of a view.
     * 
     * @param element design information element
     * @return the design information
     */
    private DesignInfo loadDesignInfo(final Element element) {
        final DesignInfo designInfo = new DesignInfo();
        final String type = element.attributeValue(ATTRIBUTE_TYPE);
        for (final DesignInfo.Type value : DesignInfo.Type.values()) {
            if (value.toString().equalsIgnoreCase(type)) {
                designInfo.setType(value);
            }
        }

        return designInfo;
    }

    /**
     * Loads the title of an element: the text of its title element.
     * 
     * @param element the element
     * @param titleKey translation key of the title (the file path of the definition)
     * @return the title; without a title element, a title without text
     */
    public static TranslatableItem loadTitle(final Element element, final String titleKey) {
        final Element titleElement = element.element(ELEMENT_TITLE);
        final String text = titleElement == null ? null : titleElement.getTextTrim();

        return new TranslatableItemImpl(titleKey, null, text);
    }

    /**
     * @param element an element of the definition
     * @return the text of its title element, or null
     */
    private static String textOf(final Element element) {
        final Element titleElement = element.element(ELEMENT_TITLE);

        return titleElement == null ? null : titleElement.getTextTrim();
    }

    /**
     * @param element an element with a table attribute
     * @param defaultTableName the table when the element has no table attribute
     * @return the table of the element
     */
    public static String tableOf(final Element element, final String defaultTableName) {
        final String tableName = element.attributeValue(ATTRIBUTE_TABLE);

        return tableName == null ? defaultTableName : tableName;
    }

    /**
     * @param formula formula name
     * @return the formula of that name, ignoring case, or null
     */
    private static CalculatedFormulaFieldDef.SqlFormula formulaOf(final String formula) {
        CalculatedFormulaFieldDef.SqlFormula result = null;
        for (final CalculatedFormulaFieldDef.SqlFormula value : CalculatedFormulaFieldDef.SqlFormula
            .values()) {
            if (value.toString().equalsIgnoreCase(formula)) {
                result = value;
            }
        }

        return result;
    }

    /**
     * Finds the view file: the given path if it is a file, else the file of that name in the file
     * categories of the current context.
     * 
     * @param viewName view file name or path
     * @return the path of the view file
     * @throws ExceptionBase if the file is not found
     */
    private String findViewFile(final String viewName) throws ExceptionBase {
        String filePath = null;
        if (viewName != null && new File(viewName).isFile()) {
            filePath = viewName;
        } else {
            filePath = FileHelper.findFile(ContextStore.get(), viewName);
        }
        if (filePath == null) {
            throw new ExceptionBase(null, MESSAGES[0], viewName);
        }

        return filePath;
    }

    /**
     * Initializes a loaded definition (registers the children and checks the required
     * properties).
     * 
     * @param definition the loaded definition
     * @param name its name, for the message
     * @throws ExceptionBase if a required property is missing
     */
    public static void afterLoad(final AbstractModelObject definition, final String name)
            throws ExceptionBase {
        try {
            definition.afterPropertiesSet();
        } catch (final ExceptionBase e) {
            throw e;
        } catch (final Exception e) {
            throw new ExceptionBase(null, MESSAGES[1], e, new Object[] { name });
        }
    }

    // ------------------------------------------------------------------------------------------
    // save
    // ------------------------------------------------------------------------------------------

    /**
     * Saves a view definition to its file.
     * 
     * @param viewDef the view definition, loaded from or given a file
     * @throws ExceptionBase if the file cannot be written
     */
    public void save(final ViewDef viewDef) throws ExceptionBase {
        final XmlImpl xml = new XmlImpl();
        xml.setDocument(DocumentHelper.createDocument());
        final Element root = xml.getDocument().addElement(ELEMENT_VIEW);

        saveTitle(root, viewDef.getTitle());
        if (viewDef.getDesignInfo() != null && viewDef.getDesignInfo().getType() != null) {
            root.addElement(ELEMENT_DESIGN_INFO).addAttribute(ATTRIBUTE_TYPE,
                viewDef.getDesignInfo().getType().toString());
        }
        saveDataSourceDefs(root, viewDef.getDataSourceDefs());
        for (final AbstractPanelDef panelDef : viewDef.getPanelDefs()) {
            savePanelDef(root, panelDef);
        }

        final String filePath = viewDef.getAbsoluteFilePath();
        try {
            xml.saveAs(filePath);
        } catch (final ExceptionBase e) {
            throw new ExceptionBase(null, MESSAGES[2], e, new Object[] { filePath });
        }
    }

    /**
     * Saves a new view definition under the given file name and keeps the user's favorite record
     * of the view.
     * <p>
     * A file name that is not an absolute path is placed in the per-site folder of the schema
     * folder of the web application.
     * 
     * @param viewDef the view definition
     * @param viewFileName file name of the new view
     * @param taskName task name of the favorite record
     * @param groupName group name of the favorite record
     * @param favoriteViewName title of the favorite record
     * @param userName the user
     * @throws ExceptionBase if the file cannot be written
     */
    public void save(final ViewDef viewDef, final String viewFileName, final String taskName,
            final String groupName, final String favoriteViewName, final String userName)
            throws ExceptionBase {
        File file = new File(viewFileName);
        if (!file.isAbsolute()) {
            final Context context = ContextStore.get();
            file =
                    new File(new File(new File(context.getWebAppPath(), FileUtil.SCHEMA),
                        FileUtil.PER_SITE), viewFileName);
        }
        final File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }

        viewDef.setAbsoluteFilePath(file.getPath());
        save(viewDef);

        writeOrDeleteAfmPtaskFavoritesRecord(viewDef, viewFileName, taskName, groupName,
            favoriteViewName, userName);
    }

    /**
     * Saves data source definitions as children of an element.
     * 
     * @param parent the element
     * @param dataSourceDefs the data source definitions
     */
    public void saveDataSourceDefs(final Element parent,
            final List<AbstractDataSourceDef> dataSourceDefs) {
        for (final AbstractDataSourceDef dataSourceDef : dataSourceDefs) {
            saveDataSourceDef(parent, dataSourceDef);
        }
    }

    /**
     * Saves a data source definition as a child of an element.
     * 
     * @param parent the element
     * @param dataSourceDef the data source definition
     */
    public void saveDataSourceDef(final Element parent, final AbstractDataSourceDef dataSourceDef) {
        final Element element = parent.addElement(ELEMENT_DATA_SOURCE);
        addAttribute(element, ATTRIBUTE_ID, dataSourceDef.getId());
        if (dataSourceDef instanceof GroupingDataSourceDef) {
            element.addAttribute(ATTRIBUTE_TYPE, TYPE_GROUPING);
        }
        element.addAttribute(ATTRIBUTE_DISTINCT, String.valueOf(dataSourceDef.isDistinct()));
        element.addAttribute(ATTRIBUTE_APPLY_VPA_RESTRICTIONS, String.valueOf(dataSourceDef
            .getApplyVpaRestrictions()));
        saveTitle(element, dataSourceDef.getTitle());

        addAttribute(element.addElement(ELEMENT_TABLE), ATTRIBUTE_NAME,
            dataSourceDef.getMainTableName());

        for (final AbstractDataSourceFieldDef fieldDef : dataSourceDef.getFieldDefs()) {
            final Element fieldElement = element.addElement(ELEMENT_FIELD);
            addAttribute(fieldElement, ATTRIBUTE_TABLE, fieldDef.getTableName());
            addAttribute(fieldElement, ATTRIBUTE_NAME, fieldDef.getName());
            if (fieldDef.isShowTotals()) {
                fieldElement.addAttribute(ATTRIBUTE_SHOW_TOTALS, String.valueOf(true));
            }
            if (fieldDef instanceof AbstractVirtualFieldDef) {
                final AbstractVirtualFieldDef virtualFieldDef = (AbstractVirtualFieldDef) fieldDef;
                final AbstractViewFieldDef.DataType dataType = virtualFieldDef.getDataType();
                if (dataType != null) {
                    fieldElement.addAttribute(ATTRIBUTE_DATA_TYPE,
                        DataSourceRuntimeConverter.dataTypeToString(dataType));
                }
                fieldElement.addAttribute(ATTRIBUTE_SIZE, String.valueOf(virtualFieldDef
                    .getSize()));
                fieldElement.addAttribute(ATTRIBUTE_DECIMALS, String.valueOf(virtualFieldDef
                    .getDecimals()));
                saveTitle(fieldElement, virtualFieldDef.getTitle());
            }
            if (fieldDef instanceof CalculatedSqlFieldDef) {
                for (final QueryDef queryDef : ((CalculatedSqlFieldDef) fieldDef).getQueryDefs()) {
                    saveQueryDef(fieldElement, queryDef);
                }
            } else if (fieldDef instanceof CalculatedFormulaFieldDef) {
                final CalculatedFormulaFieldDef formulaFieldDef =
                        (CalculatedFormulaFieldDef) fieldDef;
                if (formulaFieldDef.getSqlFormula() != null) {
                    fieldElement.addAttribute(ATTRIBUTE_FORMULA, formulaFieldDef.getSqlFormula()
                        .toString());
                }
                if (formulaFieldDef.getBaseField() != null) {
                    fieldElement.addAttribute(ATTRIBUTE_BASE_FIELD, formulaFieldDef
                        .getBaseField().getFullName());
                }
            }
        }

        for (final SortFieldDef sortFieldDef : dataSourceDef.getSortFieldDefs()) {
            final DataSourceImpl.SortField sortField =
                    SortFieldRuntimeConverter.toRuntime(sortFieldDef);
            final Element sortElement = element.addElement(ELEMENT_SORT_FIELD);
            addAttribute(sortElement, ATTRIBUTE_TABLE, sortField.table);
            addAttribute(sortElement, ATTRIBUTE_NAME, sortField.name);
            addAttribute(sortElement, ATTRIBUTE_ORDER, sortField.order);
        }

        for (final AbstractRestrictionDef restrictionDef : dataSourceDef.getRestrictionDefs()) {
            final Element restrictionElement = element.addElement(ELEMENT_RESTRICTION);
            saveTitle(restrictionElement, restrictionDef.getTitle());
            if (restrictionDef instanceof ParsedRestrictionDef) {
                for (final ClauseDef clauseDef : ((ParsedRestrictionDef) restrictionDef)
                    .getClauses()) {
                    final Element clause = restrictionElement.addElement(ELEMENT_CLAUSE);
                    addAttribute(clause, ATTRIBUTE_TABLE, clauseDef.getTableName());
                    addAttribute(clause, ATTRIBUTE_NAME, clauseDef.getFieldName());
                    if (clauseDef.getValue() != null) {
                        clause.addAttribute(ATTRIBUTE_VALUE, clauseDef.getValue().toString());
                    }
                    if (clauseDef.getOperation() != null) {
                        clause.addAttribute(ATTRIBUTE_OPERATION, clauseDef.getOperation()
                            .toString());
                    }
                    if (clauseDef.getRelativeOperation() != null) {
                        clause.addAttribute(ATTRIBUTE_RELATIVE_OPERATION, clauseDef
                            .getRelativeOperation().toString());
                    }
                }
            } else if (restrictionDef instanceof SqlRestrictionDef) {
                final QueryDef queryDef = ((SqlRestrictionDef) restrictionDef).getQueryDef();
                if (queryDef != null) {
                    addAttribute(restrictionElement, ATTRIBUTE_DIALECT,
                        queryDef.getDialect() == null ? null : queryDef.getDialect().toString());
                    restrictionElement.addText(StringUtil.notNull(queryDef.getSql()));
                }
            }
        }

        for (final ParameterDef parameterDef : dataSourceDef.getParameterDefs()) {
            final Element parameterElement = element.addElement(ELEMENT_PARAMETER);
            addAttribute(parameterElement, ATTRIBUTE_NAME, parameterDef.getName());
            if (parameterDef.getValue() != null) {
                parameterElement.addAttribute(ATTRIBUTE_VALUE, parameterDef.getValue().toString());
            }
            if (parameterDef.getParameterType() != null) {
                parameterElement.addAttribute(ATTRIBUTE_DATA_TYPE, parameterDef
                    .getParameterType().toString());
            }
        }

        for (final QueryDef queryDef : dataSourceDef.getQueryDefs()) {
            saveQueryDef(element, queryDef);
        }
    }

    /**
     * Saves a query as a child of an element.
     * 
     * @param parent the element
     * @param queryDef the query definition
     */
    private void saveQueryDef(final Element parent, final QueryDef queryDef) {
        final Element element = parent.addElement(ELEMENT_SQL);
        if (queryDef.getDialect() != null) {
            element.addAttribute(ATTRIBUTE_DIALECT, queryDef.getDialect().toString());
        }
        element.addText(StringUtil.notNull(queryDef.getSql()));
    }

    /**
     * Saves a panel, with its fields, actions and nested panels, as a child of an element.
     * 
     * @param parent the element
     * @param panelDef the panel definition
     */
    private void savePanelDef(final Element parent, final AbstractPanelDef panelDef) {
        final Element element = parent.addElement(ELEMENT_PANEL);
        addAttribute(element, ATTRIBUTE_ID, panelDef.getId());
        final PanelType type = panelDef.getType();
        if (type == PanelType.FORM) {
            element.addAttribute(ATTRIBUTE_TYPE, TYPE_FORM);
        } else if (type == PanelType.GRID) {
            element.addAttribute(ATTRIBUTE_TYPE, TYPE_GRID);
        } else if (type == PanelType.CROSSTAB) {
            element.addAttribute(ATTRIBUTE_TYPE, TYPE_CROSSTAB);
        }
        if (panelDef.getDataSourceDef() != null) {
            addAttribute(element, ATTRIBUTE_DATA_SOURCE, panelDef.getDataSourceDef().getId());
        }
        saveTitle(element, panelDef.getTitle());

        for (final AbstractFormFieldDef fieldDef : panelDef.getFields()) {
            final Element fieldElement = element.addElement(ELEMENT_FIELD);
            final AbstractDataSourceFieldDef dataSourceFieldDef = fieldDef.getDataSourceFieldDef();
            if (dataSourceFieldDef != null) {
                addAttribute(fieldElement, ATTRIBUTE_TABLE, dataSourceFieldDef.getTableName());
                addAttribute(fieldElement, ATTRIBUTE_NAME, dataSourceFieldDef.getName());
            }
            saveTitle(fieldElement, fieldDef.getTitle());
        }

        for (final ActionDef actionDef : panelDef.getActionDefs()) {
            final Element actionElement = element.addElement(ELEMENT_ACTION);
            addAttribute(actionElement, ATTRIBUTE_ID, actionDef.getId());
            saveTitle(actionElement, actionDef.getTitle());
            for (final CommandDef commandDef : actionDef.getCommandDefs()) {
                final Element commandElement = actionElement.addElement(ELEMENT_COMMAND);
                for (final Map.Entry<String, String> property : commandDef.getProperties()
                    .entrySet()) {
                    addAttribute(commandElement, property.getKey(), property.getValue());
                }
            }
        }

        for (final AbstractPanelDef child : panelDef.getPanelDefs()) {
            savePanelDef(element, child);
        }
    }

    /**
     * Saves a title as the title element of an element.
     * 
     * @param parent the element
     * @param title the title, or null
     */
    public static void saveTitle(final Element parent, final TranslatableItem title) {
        if (title != null && title.getTranslatedString() != null) {
            parent.addElement(ELEMENT_TITLE).addText(title.getTranslatedString());
        }
    }

    /**
     * Adds an attribute with a value that is not null.
     * 
     * @param element the element
     * @param name attribute name
     * @param value attribute value, or null for none
     */
    public static void addAttribute(final Element element, final String name, final String value) {
        if (value != null) {
            element.addAttribute(name, value);
        }
    }

    // ------------------------------------------------------------------------------------------
    // saved views
    // ------------------------------------------------------------------------------------------

    /**
     * Adds a grid panel over the first data source to a view that has no panel; the primary key
     * fields of the main table are added to the data source when they are missing.
     * 
     * @param viewDef the view definition
     * @param viewFileName file name of the view
     * @param tableKeys primary key field names of the main table, or null
     * @return the view definition
     */
    public ViewDef addPanelIfNeeded(final ViewDef viewDef, final String viewFileName,
            final List<String> tableKeys) {
        if (!viewDef.getPanelDefs().isEmpty() || viewDef.getDataSourceDefs().isEmpty()) {
            return viewDef;
        }

        final AbstractDataSourceDef dataSourceDef = viewDef.getDataSourceDefs().get(0);
        final String mainTableName = dataSourceDef.getMainTableName();
        if (tableKeys != null) {
            for (final String key : tableKeys) {
                if (dataSourceDef.findFieldDef(mainTableName + ObjectDataSourceImpl.DOT + key) == null) {
                    final ReferenceFieldDef keyFieldDef = new ReferenceFieldDef();
                    keyFieldDef.setTableName(mainTableName);
                    keyFieldDef.setName(key);
                    dataSourceDef.addFieldDef(keyFieldDef);
                }
            }
        }

        final GridPanelDef panelDef = new GridPanelDef();
        panelDef.setId(dataSourceDef.getId());
        panelDef.setTitle((TranslatableItem) viewDef.getTitle().clone());
        panelDef.setDataSourceDef(dataSourceDef);
        for (final AbstractDataSourceFieldDef fieldDef : dataSourceDef.getFieldDefs()) {
            final AbstractFormFieldDef formFieldDef =
                    new com.tordanex.model.view.form.field.ReferenceFieldDef();
            formFieldDef.setDataSourceFieldDef(fieldDef);
            if (fieldDef instanceof AbstractVirtualFieldDef) {
                formFieldDef.setTitle(((AbstractVirtualFieldDef) fieldDef).getTitle());
            } else {
                formFieldDef.setTitle(new TranslatableItemImpl());
            }
            panelDef.getFields().add(formFieldDef);
        }
        viewDef.getPanelDefs().add(panelDef);

        if (this.logger.isDebugEnabled()) {
            this.logger.debug(viewFileName);
            this.logger.debug(panelDef);
        }

        return viewDef;
    }

    /**
     * Makes the view the default view of its main table, in the table definitions.
     * 
     * @param viewDef the view definition
     * @param viewFileName file name of the view
     */
    public void updateAfmTblsDefaultView(final ViewDef viewDef, final String viewFileName) {
        final String tableName = viewDef.getDataSourceDefs().get(0).getMainTableName();

        final DataSource dataSource =
                DataSourceFactory.createDataSourceForFields(TABLES_TABLE, new String[] {
                        TABLES_FIELD_TABLE_NAME, TABLES_FIELD_DEFAULT_VIEW });
        final ParsedRestrictionDef restriction = new ParsedRestrictionDef();
        restriction.addClause(TABLES_TABLE, TABLES_FIELD_TABLE_NAME, tableName,
            ClauseDef.Operation.EQUALS);

        for (final DataRecord record : dataSource.getRecords(restriction)) {
            record.setValue(TABLES_TABLE + ObjectDataSourceImpl.DOT + TABLES_FIELD_DEFAULT_VIEW,
                viewFileName);
            dataSource.saveRecord(record);
        }
    }

    /**
     * Writes the user's favorite record of the view when the view is a favorite, else deletes
     * it.
     * 
     * @param viewDef the view definition
     * @param viewFileName file name of the view
     * @param taskName task name of the favorite record
     * @param groupName group name of the favorite record
     * @param favoriteViewName title of the favorite record
     * @param userName the user
     */
    public void writeOrDeleteAfmPtaskFavoritesRecord(final ViewDef viewDef,
            final String viewFileName, final String taskName, final String groupName,
            final String favoriteViewName, final String userName) {
        final DataSource dataSource = createFavoritesDataSource();
        final List<DataRecord> records =
                dataSource.getRecords(createFavoritesRestriction(viewFileName, userName));

        if (viewDef.getIsFavorite()) {
            if (records.isEmpty()) {
                final DataRecord record = dataSource.createNewRecord();
                record.setValue(fullTasksFieldName(TASKS_FIELD_USER_NAME), userName);
                record.setValue(fullTasksFieldName(TASKS_FIELD_VIEW_FILE), viewFileName);
                record.setValue(fullTasksFieldName(TASKS_FIELD_TASK_NAME), taskName);
                record.setValue(fullTasksFieldName(TASKS_FIELD_GROUP_NAME), groupName);
                record.setValue(fullTasksFieldName(TASKS_FIELD_TITLE), favoriteViewName);
                dataSource.saveRecord(record);
            }
        } else {
            for (final DataRecord record : records) {
                dataSource.deleteRecord(record);
            }
        }
    }

    /**
     * @return data source of the favorite records of the process tasks
     */
    static DataSource createFavoritesDataSource() {
        return DataSourceFactory.createDataSourceForFields(TASKS_TABLE, new String[] {
                TASKS_FIELD_USER_NAME, TASKS_FIELD_VIEW_FILE, TASKS_FIELD_TASK_NAME,
                TASKS_FIELD_GROUP_NAME, TASKS_FIELD_TITLE });
    }

    /**
     * @param viewFileName file name of the view
     * @param userName the user
     * @return restriction to the user's favorite records of the view
     */
    static ParsedRestrictionDef createFavoritesRestriction(final String viewFileName,
            final String userName) {
        final ParsedRestrictionDef restriction = new ParsedRestrictionDef();
        restriction.addClause(TASKS_TABLE, TASKS_FIELD_USER_NAME, userName,
            ClauseDef.Operation.EQUALS);
        restriction.addClause(TASKS_TABLE, TASKS_FIELD_VIEW_FILE, viewFileName,
            ClauseDef.Operation.EQUALS);

        return restriction;
    }

    /**
     * @param fieldName field of the process tasks
     * @return its full name
     */
    private static String fullTasksFieldName(final String fieldName) {
        return TASKS_TABLE + ObjectDataSourceImpl.DOT + fieldName;
    }
}
