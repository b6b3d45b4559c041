package com.tordanex.model.view.form.processor;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.datasource.DataSourceGroupingImpl;
import com.tordanex.datasource.DataSourceImpl;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.eventhandler.EventHandlerBase;
import com.tordanex.jobmanager.EventHandlerContext;
import com.tordanex.model.processor.translator.TranslatableItemImpl;
import com.tordanex.model.view.AbstractViewFieldDef;
import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.datasource.AbstractRestrictionDef;
import com.tordanex.model.view.datasource.QueryDef;
import com.tordanex.model.view.datasource.converter.DataSourceRuntimeConverter;
import com.tordanex.model.view.datasource.field.AbstractDataSourceFieldDef;
import com.tordanex.model.view.datasource.field.AbstractVirtualFieldDef;
import com.tordanex.model.view.datasource.field.ReferenceFieldDef;
import com.tordanex.model.view.datasource.field.SortFieldDef;
import com.tordanex.model.view.datasource.grouping.CalculatedFormulaFieldDef;
import com.tordanex.model.view.datasource.grouping.GroupingCalculatedSqlFieldDef;
import com.tordanex.model.view.datasource.grouping.GroupingDataSourceDef;
import com.tordanex.model.view.datasource.grouping.GroupingReferenceFieldDef;
import com.tordanex.model.view.datasource.processor.DataSourceUnitsConverter;
import com.tordanex.model.view.form.ActionDef;
import com.tordanex.model.view.form.CommandDef;
import com.tordanex.model.view.form.CrosstabPanelDef;
import com.tordanex.model.view.form.ViewDef;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.FieldJavaIntegerImpl;
import com.tordanex.service.remoting.AdminService;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * <p>
 * Analysis view definition generator.
 */
public class AnalysisViewDefGenerator {
	public static final String FIELD_TITLE_COUNT = decode("");
	public static final String FIELD_TITLE_SUM = decode("");

	/** The localized field title count. */
	private String localizedFieldTitleCount = FIELD_TITLE_COUNT;

	/** The localized field title sum. */
	private String localizedFieldTitleSum = FIELD_TITLE_SUM;

	/** Decoded string constants used by the generator. */
	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode("") };

	/** Maximum number of sort fields. **/
	private static int MAX_SORT_FIELDS = 3;

	/**
	 * Decodes an encoded string constant.
	 * 
	 * @param encoded the encoded text
	 * @return the decoded, interned text
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 56;
					break;
				default:
					key = 87;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

  /***
 * Prepare localized strings.
 */
private void prepareLocalizedStrings() {
    final EventHandlerContext jobContext =
            ContextStore.get().getEventHandlerContext();
		
        this.localizedFieldTitleCount =
                EventHandlerBase.localizeString(jobContext, AnalysisViewDefGenerator.FIELD_TITLE_COUNT,
                    this.getClass().getName());

        this.localizedFieldTitleSum =
                EventHandlerBase.localizeString(jobContext, AnalysisViewDefGenerator.FIELD_TITLE_SUM,
                    this.getClass().getName());
   
}

  /***
 * Localize view definition title.
 * 
 * @param filePath the file path
 * @param oldTitle the old title
 * 
 * @return the string
 */
private String localizeViewTitle(final String filePath, final String oldTitle) {    
    
final Context context = ContextStore.get();
    
    String fileName = filePath;
        
    // strip the leading path from file name
    final int rootPathStart = fileName.indexOf(STRINGS[19]);
    if (rootPathStart >= 0) {
        fileName =
                fileName.substring(rootPathStart + STRINGS[19].length());
    }
    
    // localize the view title
    final AdminService adminService =
            (AdminService) context.getBean(STRINGS[17]);
    final String localizedTitle =
            adminService.loadLocalizedString(fileName, STRINGS[18], oldTitle, context
                .getLocale().toString(), context.isDebug());
    
    return localizedTitle;
}

  /***
 * Generate analysis view definition by processing a main view definition.
 * 
 * The generated view definition contains a crosstab panel based on a grouping data source.
 * 
 * @param viewDef Main view definition.
 * 
 * @param mode Analysis mode.
 * 
 * @param filePath File path of the generated view.
 * 
 * @return Analysis view definition.
 * 
 */
public ViewDef generateAnalysisViewDef(final ViewDef viewDef, final String mode,
		final String filePath) {	
	
	final Context context = ContextStore.get();
	
    // localize strings
    this.prepareLocalizedStrings();

    // localize view title
	final String localizedTitle =
			localizeViewTitle(viewDef.getAbsoluteFilePath(),
					viewDef.getTitle().getTranslatedString());
    final TranslatableItemImpl viewTitle = new TranslatableItemImpl(localizedTitle);
        
    final ViewDef analysisViewDef = new ViewDef();
    analysisViewDef.setAbsoluteFilePath(filePath);
    analysisViewDef.setTitle(viewTitle);
    
    // use the first data source of the view
    final AbstractDataSourceDef dataSourceDef =
            viewDef.getDataSourceDefs().get(0); 
    final String mainTableName = dataSourceDef.getMainTableName();
        
    // create grouping data source
    final GroupingDataSourceDef groupingDataSourceDef = new GroupingDataSourceDef();
    groupingDataSourceDef.setId(dataSourceDef.getId());
    groupingDataSourceDef.setMainTableName(mainTableName);
    analysisViewDef.getDataSourceDefs().add(groupingDataSourceDef);           
    
    // get sorting defs for accelerator
    final List<SortFieldDef> sortDefs = dataSourceDef.getSortFieldDefs();
    
    if (sortDefs.size() == 0) {
        final AbstractDataSourceFieldDef fieldDef =
                (AbstractDataSourceFieldDef) dataSourceDef.getFieldDefs().get(0); 
        final SortFieldDef sortDef =
                new SortFieldDef(fieldDef.getName(), fieldDef.getTableName(), true);
    sortDefs.add(sortDef);
    }
    
    if (mode.equalsIgnoreCase(STRINGS[14])) {
        if (sortDefs.size() == 1 && dataSourceDef.getFieldDefs().size() > 1)
		{
                final AbstractDataSourceFieldDef fieldDef =
                        (AbstractDataSourceFieldDef) dataSourceDef.getFieldDefs().get(1); 
                final SortFieldDef sortDef =
                        new SortFieldDef(fieldDef.getName(), fieldDef.getTableName(), true);
			sortDefs.add(sortDef);
		}
        
    }
    
    final boolean groupBySortFields = mode.equalsIgnoreCase(STRINGS[3]);
    
    // generate group fields and title based on sorting fields
    if (groupBySortFields && sortDefs.size() > 1)
    {
        int i = 0;
        
        // the total group's field based on sortDefs' name and title
        String groupFldTitle = "";
        String groupFldName = "";
        String groupFldSql = "";

        while (i < sortDefs.size() && i < MAX_SORT_FIELDS)
        {
            final SortFieldDef sortDef = sortDefs.get(i);
            
            if (i > 0)
            {
                groupFldSql = groupFldSql  + STRINGS[9];
                groupFldName = groupFldName + "";
                groupFldTitle = groupFldTitle + STRINGS[0];
            }
                
            // append sql piece

            groupFldSql = groupFldSql + STRINGS[6] + sortDef.getFullName() + "";
                
            // append field name

            groupFldName = groupFldName + sortDef.getName();
            if (groupFldName.length() > 30)
            {
                groupFldName = groupFldName.substring(0, 30);
            }

            // append field title
            final TordanexFieldDefBase.Immutable fldDef = getSchemaFieldDef(sortDef);

            final String sortFieldTitle = getSchemaFieldTitle(fldDef);
            groupFldTitle = groupFldTitle + sortFieldTitle;
                
            i++;
        }

        // create group field definition
        final GroupingCalculatedSqlFieldDef groupFldDef = new GroupingCalculatedSqlFieldDef();
        groupFldDef.setDataType(AbstractViewFieldDef.DataType.TEXT);
        groupFldDef.setTableName(mainTableName);
        groupFldDef.setName(groupFldName);
        groupFldDef.setTitle(groupFldTitle);
        final QueryDef queryDef = new QueryDef(groupFldSql);
        groupFldDef.getQueryDefs().add(queryDef);
        groupingDataSourceDef.addFieldDef(groupFldDef);

        // add ascending sort definition, based on group field
        final SortFieldDef sortDef = new SortFieldDef();
        sortDef.setTableName(mainTableName);
        sortDef.setName(groupFldName);
        sortDef.setAscending(true);
        groupingDataSourceDef.getSortFieldDefs().add(sortDef);
    }
    else
    {
        // group and sort by (at most) the first two sorting fields
        int i = 0;
        while (i < sortDefs.size() && i < 2)
        {
            final SortFieldDef sortDef = sortDefs.get(i);
            groupingDataSourceDef.addFieldDef(new GroupingReferenceFieldDef(sortDef.getFullName()));
            
            final SortFieldDef groupSortDef = (SortFieldDef) sortDef.clone();
            if (!groupBySortFields)
            {
                groupSortDef.setAscending(true);
            }
            else
            {
                groupSortDef.setAscending(sortDef.isAscending());
            }
            groupingDataSourceDef.getSortFieldDefs().add(groupSortDef);
            
            i++;
        }
    }

	// add count grouping calculated field
    final TordanexFieldDefBase.Immutable keyFieldDef = context.getProject().loadTableDef(mainTableName)
				.getPrimaryKey().getLastField();
	final TordanexFieldDefBase.Immutable countFieldDef =
			(keyFieldDef == null ? getSchemaFieldDef((SortFieldDef) sortDefs.get(0))
					: keyFieldDef);
		
	final String countFldTitle = getSchemaFieldTitle(countFieldDef);
       
    // create field definition
    final CalculatedFormulaFieldDef countFldDef = new CalculatedFormulaFieldDef();
		
	final ReferenceFieldDef baseFieldDef =
			new ReferenceFieldDef(countFieldDef.fullName());	
	countFldDef.setBaseField(baseFieldDef);
    
    countFldDef.setDataType(AbstractViewFieldDef.DataType.INTEGER);
    countFldDef.setTableName(mainTableName);
    countFldDef.setName(
			STRINGS[5] + countFieldDef.getName());

    countFldDef.setTitle(countFldTitle + STRINGS[0] + localizedFieldTitleCount);
    
    countFldDef.setSqlFormula(CalculatedFormulaFieldDef.SqlFormula.COUNT);
    
    groupingDataSourceDef.addFieldDef(countFldDef);
        
	// add sum fields based on the field defs of the main data source
    final Iterator fieldDefsIterator = dataSourceDef.getFieldDefs().iterator();

    while (fieldDefsIterator.hasNext())
    {
        final AbstractDataSourceFieldDef fieldDef =
                (AbstractDataSourceFieldDef) fieldDefsIterator.next();
        
		// get field's title and type
        final TordanexFieldDefBase.Immutable schemaFieldDef = getSchemaFieldDef(fieldDef);
		final String fieldTitle = getSchemaFieldTitle(schemaFieldDef);

        final boolean numField = schemaFieldDef.IsNumType();
        
        if (numField)
        {
			// numeric primary and foreign keys get no sum field
            final boolean keyField =
					schemaFieldDef.isPrimaryKey()
							|| schemaFieldDef.isForeignKey();

            if (!keyField)
            {
                // create sum calculated field def
                final CalculatedFormulaFieldDef sumFldDef = new CalculatedFormulaFieldDef();

				final ReferenceFieldDef fRefFieldDef =
						new ReferenceFieldDef(fieldDef.getFullName());
				sumFldDef.setBaseField(fRefFieldDef);

                sumFldDef.setDataType(AbstractViewFieldDef.DataType.DOUBLE);
                sumFldDef.setTableName(mainTableName);
				sumFldDef.setName(STRINGS[7]
						+ fieldDef.getName());
                sumFldDef.setTitle(fieldTitle + STRINGS[0] + localizedFieldTitleSum);
                sumFldDef.setSqlFormula(CalculatedFormulaFieldDef.SqlFormula.SUM);

                groupingDataSourceDef.addFieldDef(sumFldDef);
            }
        }
    }
    
    // copy restrictions from main view to the grouping data source
    final Iterator restrictionIterator = dataSourceDef.getRestrictionDefs().iterator();
    
    while (restrictionIterator.hasNext())        
    {
        final AbstractRestrictionDef restrictionDef =
                (AbstractRestrictionDef) restrictionIterator.next();        
        
        groupingDataSourceDef.getRestrictionDefs().add((AbstractRestrictionDef)restrictionDef.clone());
    }        
    
    // create crosstab panel and add it to the view
    final CrosstabPanelDef crosstabPanelDef = new CrosstabPanelDef();
    crosstabPanelDef.setDataSourceDef(groupingDataSourceDef);
	crosstabPanelDef.setId(dataSourceDef.getId()
			+ STRINGS[1]);
    crosstabPanelDef.setTitle(viewTitle);
    analysisViewDef.getPanelDefs().add(crosstabPanelDef);

    // create action for downloading crosstab cube
    final ActionDef downloadActionDef = new ActionDef();
	downloadActionDef
			.setId(STRINGS[11]);
	downloadActionDef
			.setTitle(STRINGS[13]);
    
    final CommandDef downloadCommandDef = new CommandDef();
	downloadCommandDef.addProperty(STRINGS[12],
			STRINGS[2]);
	downloadCommandDef.addProperty(STRINGS[10],
			STRINGS[4]);
    downloadCommandDef.addProperty(STRINGS[8], crosstabPanelDef.getId());

    downloadActionDef.getCommandDefs().add(downloadCommandDef);
    
    // add actions to the panel
    crosstabPanelDef.getActionDefs().add(downloadActionDef);

    return analysisViewDef;
    }

	/**
	 * Get a data source field's underlying schema field definition.
	 * 
	 * @param fieldDef
	 *            data field definition to retrieve underlying field
	 * @return underlying schema field definition
	 */
	public static TordanexFieldDefBase.Immutable getSchemaFieldDef(
			final AbstractDataSourceFieldDef fieldDef) {
		TordanexFieldDefBase.Immutable schemaFieldDef;

		final Context context = ContextStore.get();
		schemaFieldDef =
				context.getProject().loadTableDef(fieldDef.getTableName())
						.getFieldDef(fieldDef.getName());
		return schemaFieldDef;
	}

	/**
	 * Get a schema field definition title.
	 * 
	 * @param fieldDef
	 *            schema field definition
	 * @return field title composed of its headings
	 */
	public static String getSchemaFieldTitle(final TordanexFieldDefBase.Immutable fieldDef) {
		final Locale locale = ContextStore.get()
				.getLocale();

		// compose field title
		final StringBuffer titleBuffer = new StringBuffer();

		final Vector headings = fieldDef.getMultiLineHeadings(locale);
		for (int i = 0; i < headings.size(); i++) {
			if (i > 0) {
				titleBuffer.append(' ');
			}

			titleBuffer.append(headings.elementAt(i));
		}

		return titleBuffer.toString();
	}

	/**
	 * Generate a totals datasource based on a main view and data source. Execute the sql query and
	 * return the record.
	 * 
	 * @param viewName
	 *            main view's name
	 * @param dataSourceId
	 *            grid data source id
	 * @param sqlQuery
	 *            query restriction clause
	 * @return totals data record
	 */
	public static DataRecord generateTotalsDataSourceAndGetTotals(final String viewName,
			final String dataSourceId, final String sqlQuery) {

		final DataSource gridDataSource =
				generateTotalsDataSource(viewName, dataSourceId, sqlQuery);
		final DataRecord record = gridDataSource.getRecord();

		DataSourceUnitsConverter.convertRecord(record, gridDataSource);

		return record;
	}

	/**
	 * Generate a totals datasource based on a main view and data source, with the given query
	 * added.
	 * 
	 * @param viewName
	 *            main view's name
	 * @param dataSourceId
	 *            grid data source id
	 * @param sqlQuery
	 *            query restriction clause
	 * @return totals data source
	 */
	public static DataSource generateTotalsDataSource(final String viewName,
			final String dataSourceId, final String sqlQuery)
	{
		final AbstractDataSourceDef dataSourceDef = loadDataSourceDefFromView(viewName, dataSourceId);

		final AbstractDataSourceDef gridDataSourceDef = generateTotalsDataSource(dataSourceDef);

		// cast ensured, generateTotalsDataSource(dataSourceDef) always returns a grouping data
		// source
		final DataSourceGroupingImpl gridDataSource =
				(DataSourceGroupingImpl) DataSourceRuntimeConverter.toRuntime(gridDataSourceDef);
		gridDataSource.addQuery(sqlQuery);

		return gridDataSource;
	}

	/**
	 * Search for a data source in a view. If not found there, chase back to the view the data
	 * source was loaded from.
	 * 
	 * @param viewName
	 *            main view's name
	 * @param dataSourceId
	 *            grid data source id
	 * @return data source definition
	 */
	public static AbstractDataSourceDef loadDataSourceDefFromView(final String viewName,
			final String dataSourceId)
	{
		AbstractDataSourceDef dataSourceDef;

		// load source view definition
		ViewDef viewDef = new ViewDefLoader().load(viewName);
		dataSourceDef = viewDef.getDataSourceDefById(dataSourceId);

		// if not found, chase back to the original view
		if (dataSourceDef == null) {
			final String originatingViewName =
					DataSourceFactory.loadDataSourceFromFile(viewName, dataSourceId).getViewName();

			viewDef = new ViewDefLoader().load(originatingViewName);
			dataSourceDef = viewDef.getDataSourceDefById(dataSourceId);
		}

		return dataSourceDef;
	}

	/**
	 * Convert dataSourceDef to a grouping data source definition and execute sqlQuery.
	 * 
	 * @param dataSourceDef
	 *            data source definition to convert
	 * @param sqlQuery
	 *            query restriction clause
	 * @return data record of the totals query
	 */
	public static DataRecord generateTotalsDataSourceAndGetTotals(
			final AbstractDataSourceDef dataSourceDef, final String sqlQuery) {
		AbstractDataSourceDef tempDataSourceDef;
		tempDataSourceDef = generateTotalsDataSource(dataSourceDef);

		final DataSourceImpl gridDataSource =
				(DataSourceImpl) DataSourceRuntimeConverter.toRuntime(tempDataSourceDef);

		final String selectClause =
				DataSourceRuntimeConverter.toRuntime(dataSourceDef).formatSqlQuery(sqlQuery, null,
						null, false, false);

		gridDataSource.addQuery(selectClause);

		return gridDataSource.getRecord();
	}

	/**
	 * Generates a totals data source for the given data source definition.
	 * 
	 * @param dataSourceDef
	 *            data source definition
	 * @param integStatFieldsOnly
	 *            when true, a count field is added
	 * @return the calculated totals datasource definition
	 */
	public static GroupingDataSourceDef generateTotalsDataSource(
			final AbstractDataSourceDef dataSourceDef, final boolean integStatFieldsOnly) {
		final GroupingDataSourceDef gridDataSourceDef = new GroupingDataSourceDef();

		// set the same main table name as datasource
		final String mainTableName = dataSourceDef.getMainTableName();

		// set the same id as datasource and add suffix for totals
		gridDataSourceDef.setId(dataSourceDef.getId() + STRINGS[16]);
		gridDataSourceDef.setMainTableName(mainTableName);

		// set the same title as datasource
		gridDataSourceDef.setTitle(dataSourceDef.getTitle());

		// set the flag
		gridDataSourceDef.setImplicit(true);

		// The same vpa and external parameter settings.
		gridDataSourceDef.setApplyVpaRestrictions(dataSourceDef.getApplyVpaRestrictions());
		gridDataSourceDef.setParameterDefs(dataSourceDef.getParameterDefs());

		// copy query restrictions
		gridDataSourceDef.getQueryDefs().addAll(dataSourceDef.getQueryDefs());

		if (integStatFieldsOnly) {
			// add count field
			final AbstractDataSourceFieldDef fieldDef =
					(AbstractDataSourceFieldDef) dataSourceDef.getFieldDefs().get(0);

			final AbstractVirtualFieldDef countFieldDef =
					createCalculatedFieldDef(mainTableName, fieldDef,
							CalculatedFormulaFieldDef.SqlFormula.COUNT,
							AbstractViewFieldDef.DataType.INTEGER);

			countFieldDef.setName(STRINGS[15]);
			gridDataSourceDef.addFieldDef(countFieldDef);
		}

		// add sum calculated field definitions for fields that show totals
		for (final Iterator iter = dataSourceDef.getFieldDefs().iterator(); iter.hasNext();) {
			AbstractDataSourceFieldDef fieldDef = (AbstractDataSourceFieldDef) iter.next();
			if (fieldDef.isShowTotals()) {
				AbstractVirtualFieldDef sumCalcFieldDef =
						createCalculatedFieldDef(mainTableName, fieldDef,
								CalculatedFormulaFieldDef.SqlFormula.SUM, null);
				// name field to avoid conflict
				sumCalcFieldDef.setName(STRINGS[7]
						+ fieldDef.getName());
				if (!(fieldDef instanceof AbstractVirtualFieldDef)) {
					gridDataSourceDef.addFieldDef(fieldDef);
				}
				gridDataSourceDef.addFieldDef(sumCalcFieldDef);
			}
		}
		return gridDataSourceDef;
	}

	/**
	 * Generates a totals data source, including a count field.
	 * 
	 * @param dataSourceDef
	 *            data source definition
	 * @return the calculated totals datasource definition
	 */
	public static GroupingDataSourceDef generateTotalsDataSource(
			final AbstractDataSourceDef dataSourceDef) {
		return generateTotalsDataSource(dataSourceDef, true);
	}

	/**
	 * Create an appropriate CalculatedFormulaFieldDef based on field type, name, title and size.
	 * 
	 * @param tableName
	 *            main table name
	 * @param fieldDef
	 *            source datasource def
	 * @param sqlFormula
	 *            SQL formula (e.g. sum, count)
	 * @param dataType
	 *            data type of virtual field
	 * @return the calculated field definition
	 */
	private static AbstractVirtualFieldDef createCalculatedFieldDef(final String tableName,
			final AbstractDataSourceFieldDef fieldDef,
			final CalculatedFormulaFieldDef.SqlFormula sqlFormula,
			final AbstractViewFieldDef.DataType dataType) {

		AbstractDataSourceFieldDef baseFieldDef = null;
		TordanexFieldDefBase.Immutable baseSchemaDef = null;

		// create field
		final CalculatedFormulaFieldDef calcFieldDef = new CalculatedFormulaFieldDef();

		// set base field
		baseFieldDef = fieldDef;

		final ReferenceFieldDef refFieldDef = new ReferenceFieldDef(baseFieldDef.getFullName());
		calcFieldDef.setBaseField(refFieldDef);

		// set properties
		calcFieldDef.setDataType(dataType);
		calcFieldDef.setTableName(tableName);
		calcFieldDef.setSqlFormula(sqlFormula);

		AbstractVirtualFieldDef targetFieldDef = calcFieldDef;

		// if underlying field is a virtual field, use its properties
		if (!(baseFieldDef instanceof AbstractVirtualFieldDef)) {
			baseSchemaDef = getSchemaFieldDef(baseFieldDef);

			// undetermined for count or sum fields
			if (dataType == null) {
				if (baseSchemaDef.getJavaType() instanceof FieldJavaIntegerImpl) {
					targetFieldDef.setDataType(AbstractViewFieldDef.DataType.DOUBLE);
				} else {
					targetFieldDef.setDataType(AbstractViewFieldDef.DataType.DOUBLE);
				}
			} else {
				targetFieldDef.setDataType(dataType);
			}
			targetFieldDef.setSize(baseSchemaDef.getSize());
			targetFieldDef.setDecimals(baseSchemaDef.getDecimals());
			targetFieldDef.setNumericFormat(baseSchemaDef.getNumericFormat());
		} else {
			// underlying virtual field
			final AbstractVirtualFieldDef baseCalcFieldDef =
					(AbstractVirtualFieldDef) baseFieldDef;

			targetFieldDef.setSize(baseCalcFieldDef.getSize());
			targetFieldDef.setDecimals(baseCalcFieldDef.getDecimals());

			// undetermined for count or sum fields
			if (dataType == null) {
				targetFieldDef.setDataType(baseCalcFieldDef.getDataType());
			}
			targetFieldDef.setTitle(baseCalcFieldDef.getTitle());
			targetFieldDef.setNumericFormat(baseCalcFieldDef.getNumericFormat());

			return targetFieldDef;
		}
		// set the title

		targetFieldDef.setTitle(getSchemaFieldTitle(baseSchemaDef));

		return targetFieldDef;
	}
}
