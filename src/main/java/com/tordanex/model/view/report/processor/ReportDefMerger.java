/*
 * Prepares a report definition for document generation by settling its document template and then
 * walking its panel tree, changing the definitions in place. merge is the only public entry. It
 * resolves the template, then calls processPanelDefs, which recurses through processPanelDef into
 * child panels, overall-total panels and drawing legends, and finally calls the report's
 * afterPropertiesSet. Panels with a data source get their report fields replaced by
 * self-describing UserVirtualFieldDef objects. Drawing panels get a drawing-name parameter,
 * restriction and reference field added to their legend's data sources. Almost every branch also
 * tests the static ReportDefLoader.enabledFlag; when it is set, loops stop after their first
 * element and most lookups, checks and additions are skipped.
 */
package com.tordanex.model.view.report.processor;

import com.tordanex.config.ContextCacheable;
import com.tordanex.config.Project;
import com.tordanex.context.Context;
import com.tordanex.db.ViewFieldLoader;
import com.tordanex.model.processor.translator.TranslatableItemImpl;
import com.tordanex.model.view.AbstractViewFieldDef;
import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.datasource.ClauseDef;
import com.tordanex.model.view.datasource.ParameterDef;
import com.tordanex.model.view.datasource.ParsedRestrictionDef;
import com.tordanex.model.view.datasource.field.AbstractDataSourceFieldDef;
import com.tordanex.model.view.datasource.field.AbstractVirtualFieldDef;
import com.tordanex.model.view.datasource.field.DataSourceFieldUtils;
import com.tordanex.model.view.datasource.field.ReferenceFieldDef;
import com.tordanex.model.view.datasource.grouping.GroupingDataSourceDef;
import com.tordanex.model.view.datasource.grouping.GroupingReferenceFieldDef;
import com.tordanex.model.view.report.ReportDef;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.model.view.report.field.AbstractReportFieldDef;
import com.tordanex.model.view.report.field.UserVirtualFieldDef;
import com.tordanex.model.view.report.field.VirtualFieldDef;
import com.tordanex.model.view.report.panel.AbstractPanelWithDataSourceDef;
import com.tordanex.model.view.report.panel.AbstractReportPanelDef;
import com.tordanex.model.view.report.panel.DrawingPanelDef;
import com.tordanex.model.view.report.panel.TablePanelDef;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.TordanexFieldType;
import com.tordanex.schema.DbServer;
import com.tordanex.schema.FieldDefLoaderBaseImpl;
import com.tordanex.schema.FieldJavaTypeBaseImpl;
import com.tordanex.schema.Formatting;
import com.tordanex.schema.TableDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.expr.ExpressionContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.springframework.util.Assert;

/**
 *
 * Finalize a report definition for generating the document.
 *
 */
public class ReportDefMerger {

    /**
     * Name of the parameter that carries the drawing name.
     *
     */
    public static final String DRAWING_NAME_PARAMETER_NAME;

    // ---   Log Category   --------------------------------------------------
    protected final Category logger = Logger.getLogger(this.getClass());

    // message text.
    private static final String[] decodedStrings;
    static {
        {
            // Each block below turns one literal into text by XOR-ing every character with a key
            // picked by its position modulo 5, so the key cycles through five values, and then
            // interns the result. This first block fills the public drawing-name parameter
            // constant before the message table is built.
            final char[] data = "".toCharArray();
            for (int i = 0, n = data.length; i < n; i++) {
                final char c = data[i];
                final int decodingValue;
                switch(i%5) {
                    case 0:
                        decodingValue = 66;
                        break;
                    case 1:
                        decodingValue = 72;
                        break;
                    case 2:
                        decodingValue = 109;
                        break;
                    case 3:
                        decodingValue = 65;
                        break;
                    default:
                        decodingValue = 22;
                }
                // XOR is applied per char and cast back, so the output text always has the same
                // length as the literal.
                final int decodedChar = c ^ decodingValue;
                data[i] = (char)decodedChar;
            }
            // Interned once at class load; generateParentChildRestrictionParameter uses this value
            // as the parameter and variable name for every drawing legend.
            DRAWING_NAME_PARAMETER_NAME = new String(data).intern();
        }
        // Ten message texts, indexed 0 to 9. Each index is filled by exactly one block below and
        // read at fixed positions elsewhere in the class.
        final String[] strings = new String[10];
        {
            final char[] data = "".toCharArray();
            for (int i = 0, n = data.length; i < n; i++) {
                final char c = data[i];
                final int decodingValue;
                switch(i%5) {
                    case 0:
                        decodingValue = 66;
                        break;
                    case 1:
                        decodingValue = 72;
                        break;
                    case 2:
                        decodingValue = 109;
                        break;
                    case 3:
                        decodingValue = 65;
                        break;
                    default:
                        decodingValue = 22;
                }
                final int decodedChar = c ^ decodingValue;
                data[i] = (char)decodedChar;
            }
            // Index 0 is the error pattern thrown when a legend's data source has no drawing-name
            // field; its arguments are the data source id and the legend id.
            strings[0] = new String(data).intern();
        }
        {
            final char[] data = "".toCharArray();
            for (int i = 0, n = data.length; i < n; i++) {
                final char c = data[i];
                final int decodingValue;
                switch(i%5) {
                    case 0:
                        decodingValue = 66;
                        break;
                    case 1:
                        decodingValue = 72;
                        break;
                    case 2:
                        decodingValue = 109;
                        break;
                    case 3:
                        decodingValue = 65;
                        break;
                    default:
                        decodingValue = 22;
                }
                final int decodedChar = c ^ decodingValue;
                data[i] = (char)decodedChar;
            }
            // Index 1 is the error pattern used in processDrawingPanelDef with the legend panel id
            // as its only argument.
            strings[1] = new String(data).intern();
        }
        {
            final char[] data = "".toCharArray();
            for (int i = 0, n = data.length; i < n; i++) {
                final char c = data[i];
                final int decodingValue;
                switch(i%5) {
                    case 0:
                        decodingValue = 66;
                        break;
                    case 1:
                        decodingValue = 72;
                        break;
                    case 2:
                        decodingValue = 109;
                        break;
                    case 3:
                        decodingValue = 65;
                        break;
                    default:
                        decodingValue = 22;
                }
                final int decodedChar = c ^ decodingValue;
                data[i] = (char)decodedChar;
            }
            // Index 2 is the error pattern thrown when a data-source panel ends up with no
            // non-memo field; its argument is the panel id.
            strings[2] = new String(data).intern();
        }
        {
            final char[] data = "".toCharArray();
            for (int i = 0, n = data.length; i < n; i++) {
                final char c = data[i];
                final int decodingValue;
                switch(i%5) {
                    case 0:
                        decodingValue = 66;
                        break;
                    case 1:
                        decodingValue = 72;
                        break;
                    case 2:
                        decodingValue = 109;
                        break;
                    case 3:
                        decodingValue = 65;
                        break;
                    default:
                        decodingValue = 22;
                }
                final int decodedChar = c ^ decodingValue;
                data[i] = (char)decodedChar;
            }
            // Index 3 is compared with a data source field name to spot dummy fields in
            // createUserVirtualFieldDef.
            strings[3] = new String(data).intern();
        }
        {
            final char[] data = "".toCharArray();
            for (int i = 0, n = data.length; i < n; i++) {
                final char c = data[i];
                final int decodingValue;
                switch(i%5) {
                    case 0:
                        decodingValue = 66;
                        break;
                    case 1:
                        decodingValue = 72;
                        break;
                    case 2:
                        decodingValue = 109;
                        break;
                    case 3:
                        decodingValue = 65;
                        break;
                    default:
                        decodingValue = 22;
                }
                final int decodedChar = c ^ decodingValue;
                data[i] = (char)decodedChar;
            }
            // Index 4 is the message Spring's Assert.hasLength reports when no document template
            // could be resolved.
            strings[4] = new String(data).intern();
        }
        {
            final char[] data = "".toCharArray();
            for (int i = 0, n = data.length; i < n; i++) {
                final char c = data[i];
                final int decodingValue;
                switch(i%5) {
                    case 0:
                        decodingValue = 66;
                        break;
                    case 1:
                        decodingValue = 72;
                        break;
                    case 2:
                        decodingValue = 109;
                        break;
                    case 3:
                        decodingValue = 65;
                        break;
                    default:
                        decodingValue = 22;
                }
                final int decodedChar = c ^ decodingValue;
                data[i] = (char)decodedChar;
            }
            // Index 5 is a MessageFormat pattern taking the user session name, used both for the
            // debug line in merge and for the wrapping exception.
            strings[5] = new String(data).intern();
        }
        {
            final char[] data = "".toCharArray();
            for (int i = 0, n = data.length; i < n; i++) {
                final char c = data[i];
                final int decodingValue;
                switch(i%5) {
                    case 0:
                        decodingValue = 66;
                        break;
                    case 1:
                        decodingValue = 72;
                        break;
                    case 2:
                        decodingValue = 109;
                        break;
                    case 3:
                        decodingValue = 65;
                        break;
                    default:
                        decodingValue = 22;
                }
                final int decodedChar = c ^ decodingValue;
                data[i] = (char)decodedChar;
            }
            // Index 6 sits between the merge message and the report text in the final debug log
            // line.
            strings[6] = new String(data).intern();
        }
        {
            final char[] data = "".toCharArray();
            for (int i = 0, n = data.length; i < n; i++) {
                final char c = data[i];
                final int decodingValue;
                switch(i%5) {
                    case 0:
                        decodingValue = 66;
                        break;
                    case 1:
                        decodingValue = 72;
                        break;
                    case 2:
                        decodingValue = 109;
                        break;
                    case 3:
                        decodingValue = 65;
                        break;
                    default:
                        decodingValue = 22;
                }
                final int decodedChar = c ^ decodingValue;
                data[i] = (char)decodedChar;
            }
            // Index 7 is appended after the parameter name when the restriction expression is
            // built.
            strings[7] = new String(data).intern();
        }
        {
            final char[] data = "".toCharArray();
            for (int i = 0, n = data.length; i < n; i++) {
                final char c = data[i];
                final int decodingValue;
                switch(i%5) {
                    case 0:
                        decodingValue = 66;
                        break;
                    case 1:
                        decodingValue = 72;
                        break;
                    case 2:
                        decodingValue = 109;
                        break;
                    case 3:
                        decodingValue = 65;
                        break;
                    default:
                        decodingValue = 22;
                }
                final int decodedChar = c ^ decodingValue;
                data[i] = (char)decodedChar;
            }
            // Index 8 becomes the title of every generated drawing-name restriction.
            strings[8] = new String(data).intern();
        }
        {
            final char[] data = "".toCharArray();
            for (int i = 0, n = data.length; i < n; i++) {
                final char c = data[i];
                final int decodingValue;
                switch(i%5) {
                    case 0:
                        decodingValue = 66;
                        break;
                    case 1:
                        decodingValue = 72;
                        break;
                    case 2:
                        decodingValue = 109;
                        break;
                    case 3:
                        decodingValue = 65;
                        break;
                    default:
                        decodingValue = 22;
                }
                final int decodedChar = c ^ decodingValue;
                data[i] = (char)decodedChar;
            }
            // Index 9 is prepended before the parameter name in the restriction expression;
            // together with index 7 it wraps the variable name.
            strings[9] = new String(data).intern();
        }
        // The array is published only after all ten slots are set, so readers never see a partly
        // filled table.
        decodedStrings = strings;
    }
    /**
     * Merge the report def , which includes handling a drawing report
     * and other things before it is passed to the template.
     *
     * @param report report definition
     * @param context Context
     * @throws ExceptionBase if an exception occurs.
     */
    public void merge(final ReportDef report, final Context context) throws ExceptionBase {
        // msg is set only when debug logging is on; it is reused in the final log line.
        String msg = null;
        if (logger.isDebugEnabled()) {
            final MessageFormat fmt = new MessageFormat(decodedStrings[5]);
            Object[] objects = new Object[1];
            final String name = context.getUserSession().getName();
            objects[0] = name;
            msg = fmt.format(objects);
            logger.debug(msg);
        }

        // Order matters: the template is checked first so that a missing template fails before any
        // panel is changed. afterPropertiesSet runs last, after every panel has been rewritten.
        try {
            // resolve the document template
            processReportPropertiesDef(report.getReportPropertiesDef(), context);

            processPanelDefs(report.getPanelDefs(), context, report);
            
            report.afterPropertiesSet();

        } catch (ExceptionBase ee) {
            // ExceptionBase, including the translatable errors raised while processing panels,
            // passes through unchanged so its own pattern and arguments stay visible.
            throw ee;
        } catch (Throwable th) {
            // Any other Throwable, such as the IllegalArgumentException from Assert.hasLength, is
            // wrapped in a translatable ExceptionBase. The wrapper uses the index 5 pattern with
            // the user name and keeps the original as the nested cause.
            Object[] objects1 = new Object[1];
            final String name1 = context.getUserSession().getName();
            objects1[0] = name1;

            ExceptionBase eb = new ExceptionBase();
            eb.setPattern(decodedStrings[5]);
            eb.setArgs(objects1);
            eb.setTranslatable(true);
            eb.setNested(th);
            throw eb;
        }
        
        // Runs only after a successful merge, because both catch branches rethrow.
        if(ReportDefLoader.enabledFlag || logger.isDebugEnabled()){
            StringBuilder builder = new StringBuilder();
            builder.append(msg);
            builder.append(decodedStrings[6]);
            builder.append(report);
            builder.append("");
            logger.debug(builder.toString());    
        }
    }
    
    /**
     * Process report properties def.
     * 
     * @param reportPropertiesDef report properties def
     * @param context context
     */
    private void processReportPropertiesDef(final ReportPropertiesDef reportPropertiesDef, final Context context){
        // The variable named locale holds a template name, not a Locale. An explicit template
        // wins; if it is empty, the entry mapped to the context locale is tried, and if that is
        // empty too, the default template is used.
        String locale = reportPropertiesDef.getDocumentTemplate();
        if(!StringUtil.notNullOrEmpty(locale)){ 
            // Looked up with the context's Locale object as the key. A missing key is handled the
            // same way as an empty value.
            locale = (String) reportPropertiesDef.getLocalesToDocumentTemplates().get(context.getLocale()); 
            if(!StringUtil.notNullOrEmpty(locale)){
                locale = reportPropertiesDef.getDefaultDocumentTemplate();
            }
            // The chosen value is written back and read again, so later readers of the properties
            // see the same resolved template.
            reportPropertiesDef.setDocumentTemplate(locale);
            locale = reportPropertiesDef.getDocumentTemplate();
        } else {
            reportPropertiesDef.setDocumentTemplate(locale);
            locale = reportPropertiesDef.getDocumentTemplate();
        }
        // Spring's Assert.hasLength throws IllegalArgumentException when the value is null or
        // empty; merge wraps that in ExceptionBase.
        Assert.hasLength(locale, decodedStrings[4]);
    }
    
    /**
     * Process panel defs.
     * 
     * @param panelDefs panel defs
     * @param context context
     * @param report report definition
     */
    private void processPanelDefs(final List<AbstractReportPanelDef> panelDefs, final Context context, final ReportDef report){
        // Panels are processed in list order. When ReportDefLoader.enabledFlag is set, only the
        // first panel is visited.
        for (final AbstractReportPanelDef panelDef : panelDefs) {
            processPanelDef(context, panelDef, report);
            if(!ReportDefLoader.enabledFlag) continue;
            break;
        }
    }
    
    /**
     *
     * Handles common settings for panelDef.
     * 
     * @param context Context
     * @param panelDef panel definition
     * @param report report definition
     */
    private void processPanelDef(final Context context, final AbstractReportPanelDef panelDef, final ReportDef report){
        
        // With the flag clear, the cases are exclusive: a panel with a data source has its fields
        // converted, and a drawing panel is handled only if it is not such a panel.
        boolean isDatasourcePanel = panelDef instanceof AbstractPanelWithDataSourceDef;
        if (!ReportDefLoader.enabledFlag && isDatasourcePanel) {
            processPanelDefWithDataSource(context, panelDef);
        } else {
            // The drawing check only replaces the earlier result when the flag is clear. When the
            // flag is set, the data-source test result is used as it stands for the drawing
            // branch.
            if (!ReportDefLoader.enabledFlag)
              isDatasourcePanel = panelDef instanceof DrawingPanelDef;

            if (isDatasourcePanel) {
              processDrawingPanelDef(context, (DrawingPanelDef)panelDef, report);
            }
        }

        // When the flag is set, only the overall-total panel is followed and child panels are
        // skipped.
        if(ReportDefLoader.enabledFlag) {
          processPanelDef(context, panelDef.getOverallTotalReportPanelDef(), report);
          return;
        }
        
        // Depth-first order: children are handled before the overall-total panel. A null
        // overall-total panel ends the recursion for this branch.
        processPanelDefs(panelDef.getPanelDefs(), context, report);
        if (!ReportDefLoader.enabledFlag)
          if(panelDef.getOverallTotalReportPanelDef() == null) return; 
        
        processPanelDef(context, panelDef.getOverallTotalReportPanelDef(), report);
    }

    /**
     * Replaces the panel's field defs with user virtual field defs.
     * @param context Context
     * @param panelDef panel definition
     */
    private void processPanelDefWithDataSource(final Context context,
            final AbstractReportPanelDef panelDef) {
        
        // Every field is converted first and the panel is changed only after the memo check
        // passes, so a failing panel keeps its original field list.
        final List<UserVirtualFieldDef> userVirtualFieldDefs = new ArrayList<UserVirtualFieldDef>();
        // One expression context, built with null arguments, is shared by all fields of the panel
        // for evaluating currency expressions.
        final ExpressionContext expressionContext = new ExpressionContext(null, null);
        final ContextCacheable.Immutable cacheable = context.getCurrentContext();
        final DbServer.Immutable dbServer = context.getDatabase().getDBServer();
        final Project.Immutable project = context.getProject();
        final Locale locale = context.getLocale();
        
        
        boolean bstatus = false;
        // One UserVirtualFieldDef is made per report field, in the same order. When the flag is
        // set, only the first field is converted.
        for (final AbstractReportFieldDef reportFieldDef : panelDef.getFieldDefs()) {
            final UserVirtualFieldDef userVirtField = createUserVirtualFieldDef(cacheable, dbServer, project, expressionContext,
                    reportFieldDef, locale);
            bstatus = userVirtualFieldDefs.add(userVirtField);
            if (!ReportDefLoader.enabledFlag) continue;
            break;
        }

        // at least one field must not be a memo field
        bstatus = false;
        // bstatus becomes true as soon as any converted field is not a memo. An empty field list
        // leaves it false, which also leads to the error below.
        for (final UserVirtualFieldDef userVirtualFieldDef : userVirtualFieldDefs) {
            bstatus = bstatus || !userVirtualFieldDef.isMemo();
            if (!ReportDefLoader.enabledFlag) continue;
            break;
        }

        // With the flag set, neither the memo check nor the field replacement happens, and the
        // panel keeps its report field defs.
        if (!ReportDefLoader.enabledFlag) {
          if (!bstatus){
          final ExceptionBase exception = new ExceptionBase();
          exception.setPattern(decodedStrings[2]);
          exception.setArgs(new Object[] { panelDef.getId() });
          exception.setTranslatable(true);
          throw exception;
        }

        // replace the field defs with the user virtual field defs
        panelDef.getFieldDefs().clear();
        panelDef.getFieldDefs().addAll(userVirtualFieldDefs);
        }
    }

    /**
     * Creates UserVirtualFieldDef object which contains reportFieldDef.
     * 
     * @param cacheable context cacheable
     * @param dbServer database server
     * @param project project
     * @param expressionContext expression context 
     * @param reportFieldDef abstract report field
     * @param locale locale
     * @return UserVirtualFieldDef
     */
    private UserVirtualFieldDef createUserVirtualFieldDef(final ContextCacheable.Immutable cacheable,
            final DbServer.Immutable dbServer, final Project.Immutable project,
            final ExpressionContext expressionContext,
            final AbstractReportFieldDef reportFieldDef, final Locale locale) {
        // Builds a field description from the report field, its data source field and the schema.
        // The steps are ordered so that later sources override earlier ones: a VirtualFieldDef's
        // settings come first and are then replaced by the data source or schema values.
        final UserVirtualFieldDef userVirtualFieldDef = new UserVirtualFieldDef();
        
        // field is type dummy.
        String title = reportFieldDef.getDataSourceFieldDef().getName();
        // With the flag clear, a field whose data source name equals the index 3 text becomes a
        // dummy: only the dummy flag is set, and title, types and currency are left unset.
        // Otherwise the translated report title replaces the field name. With the flag set, the
        // data source field name stays as the title.
        if(!ReportDefLoader.enabledFlag){
            if (title.equals(decodedStrings[3])) {
              userVirtualFieldDef.setDummy(true);
              return userVirtualFieldDef;
            }
            title = reportFieldDef.getTitle().getTranslatedString();
        }

        // Defaults used when neither the report field nor the data source supplies a value: no
        // type, null data type, zero size and decimals, not memo.
        TordanexFieldType tordanexType = TordanexFieldType.NONE;
        AbstractViewFieldDef.DataType dataType = null;
        int size = 0;
        int decimals = 0;
        boolean memo = false;

        TordanexFieldDefBase.Immutable tordanexFieldDef = null;
        String currency = "";
        String currencyField = "";

        // Report-level virtual fields carry their own type and layout. These values survive only
        // where the later data-source or schema branch does not overwrite them.
        if (reportFieldDef instanceof VirtualFieldDef) {
            final VirtualFieldDef virtualFieldDef = (VirtualFieldDef) reportFieldDef;
            tordanexType = virtualFieldDef.getTordanexType();
            dataType = virtualFieldDef.getDataType();
            decimals = virtualFieldDef.getDecimals();
            size = virtualFieldDef.getSize();
        }

        final AbstractDataSourceFieldDef dsFieldDef = reportFieldDef.getDataSourceFieldDef();
        // The original data source field is kept on the result, so later code can still reach its
        // name, table and currency settings.
        userVirtualFieldDef.setDataSourceFieldDef(dsFieldDef);

        String fullName = null;
        boolean isNumber = false;
        boolean isBarcode = false;

        // A virtual data source field has no table column. Its description comes from the virtual
        // definition, and a schema-like field def is created for it from the Java class of its
        // data type.
        if (dsFieldDef instanceof AbstractVirtualFieldDef) {
            final AbstractVirtualFieldDef avfd = (AbstractVirtualFieldDef) dsFieldDef;
            // Starts as the title. With the flag clear it is replaced by the virtual field's own
            // name before the field def is created.
            String virtualFieldName = title;
            if(!ReportDefLoader.enabledFlag){
                if (title == null) {
                    title = avfd.getTitle().getTranslatedString();
                }

                dataType = avfd.getDataType();
                decimals = avfd.getDecimals();
                size = avfd.getSize();
                virtualFieldName = avfd.getName();
            }
            fullName = avfd.getFullName();
            // dataType must be set by this point: it comes either from the virtual definition or
            // from a report VirtualFieldDef.
            isNumber = dataType.isNumeric();
            final String tableName = avfd.getTableName();
            final String javaClassName = FieldJavaTypeBaseImpl.toJavaClass(dataType).getName();
            tordanexFieldDef = FieldDefLoaderBaseImpl.createVirtualField(dbServer,
                javaClassName, virtualFieldName, tableName);
        } else {
            // table field
            final TableDef.ThreadSafe tableDef = project.loadTableDef(dsFieldDef.getTableName());
            final String fieldName = dsFieldDef.getName();

            tordanexFieldDef = tableDef.getFieldDef(fieldName);

            if(!ReportDefLoader.enabledFlag){
                if (title == null) {
                    // A missing title falls back to the column's multi-line heading in the context
                    // locale. If the project converts areas and lengths and a units title exists,
                    // the two are joined with one space, for example heading H and units U become
                    // "H U".
                    title = tordanexFieldDef.multiLineHeadingsToString(locale);
    
                    final boolean convertAreasAndLengthsToUserUnits = project.isConvertAreasAndLengthsToUserUnits();
                    
                    if (convertAreasAndLengthsToUserUnits) {
                        final String userUnits = DataSourceFieldUtils.getUnitsTitle(
                            cacheable, tordanexFieldDef);
                        if(!ReportDefLoader.enabledFlag){
                            if (userUnits != null) {
                                title = title + " " + userUnits;
                            }
                        }
                    }
                }
                // With the flag clear, the schema values replace anything taken from a report
                // VirtualFieldDef. memo is true only when the column formatting equals
                // Formatting.Memo.
                tordanexType = tordanexFieldDef.getTordanexFieldType();
                dataType = tordanexFieldDef.getJavaType().toDataType();
                decimals = tordanexFieldDef.getDecimals();
                size = tordanexFieldDef.getSize();

                memo = tordanexFieldDef.getFormatting().equals(Formatting.Memo);
            }
            fullName = dsFieldDef.getFullName();
            isNumber = tordanexFieldDef.IsNumType();

            // A field counts as barcode if its type is BARCODE. With the flag clear,
            // CALCULATED_BARCODE counts too.
            isBarcode = (tordanexFieldDef.getTordanexFieldType().equals(TordanexFieldType.BARCODE));
            if(!ReportDefLoader.enabledFlag){
                if (!isBarcode) {
                    isBarcode = tordanexFieldDef.getTordanexFieldType().equals(
                        TordanexFieldType.CALCULATED_BARCODE);
                }
            }
            
        }
        // The view field is built from whichever field def was chosen above: the created virtual
        // one or the table column.
        userVirtualFieldDef.setViewField(ViewFieldLoader.getInstance(tordanexFieldDef, project, true,
            true, true, null, false));

        // The title is wrapped with null keys, so the already resolved text is used as it stands.
        userVirtualFieldDef.setTitle(new TranslatableItemImpl(null, null, title));
        userVirtualFieldDef.setTordanexType(tordanexType);
        userVirtualFieldDef.setDataType(dataType);
        userVirtualFieldDef.setDecimals(decimals);
        userVirtualFieldDef.setSize(size);
        userVirtualFieldDef.setMemo(memo);
        userVirtualFieldDef.setFullName(fullName);
        userVirtualFieldDef.setNumeric(isNumber);
        userVirtualFieldDef.setBarcode(isBarcode);

        // this is part of UserVirtualFieldDef that is used for each MultiCurrency report
        if (project.isVatAndMultiCurrencyEnabled()) {
            currency = dsFieldDef.getCurrency();
            if(!ReportDefLoader.enabledFlag){
                // An explicit currency on the data source field wins. Otherwise the field def
                // supplies one, and any non-empty result then has its expressions evaluated
                // through the shared context.
                if (!StringUtil.notNullOrEmpty(currency)) {
                    currency = DataSourceFieldUtils.getCurrency(cacheable, tordanexFieldDef);
                }

                if (StringUtil.notNullOrEmpty(currency)) {
                    // evaluate expressions in the currency
                    currency = expressionContext.evaluateExpressions(currency, false);
                }
            }
            currencyField = dsFieldDef.getCurrencyField();
            if(!ReportDefLoader.enabledFlag){
                // The currency field is looked up from the field def only when no currency was
                // resolved and the data source gave no currency field. For example, if a currency
                // is found, currencyField stays as the data source field gave it.
                if (!StringUtil.notNullOrEmpty(currency)) {
                    if (!StringUtil.notNullOrEmpty(currencyField)) {
                        currencyField = DataSourceFieldUtils.getCurrencyField(cacheable,
                            tordanexFieldDef);
                    }
                }
            }
            userVirtualFieldDef.setCurrency(currency);
            userVirtualFieldDef.setCurrencyField(currencyField);
        }

        return userVirtualFieldDef;
    }

    /**
     * Create drawing legend datasource.
     * 
     * @param context Context
     * @param drawingPanelDef drawing panel defs
     * @param report report definition
     */
    private void processDrawingPanelDef(final Context context, final DrawingPanelDef drawingPanelDef, final ReportDef report){
        // *** 1 *** get legend
        final AbstractReportPanelDef legendPanelDef = drawingPanelDef.getLegendPanelDef();
        // A drawing panel without a legend needs no drawing-name wiring. With the flag clear,
        // processing stops here.
        if(!ReportDefLoader.enabledFlag){
            if (legendPanelDef == null) {
                return;
            }
        }

        // *** 2 *** get datasource from legend
        AbstractDataSourceDef dataSourceDef = null;
        if(!ReportDefLoader.enabledFlag){
            // The legend must have its own data source, because the restriction and reference
            // field are added to it. Otherwise a translatable error names the legend.
            if (!(legendPanelDef instanceof AbstractPanelWithDataSourceDef)) {
                final ExceptionBase exception = new ExceptionBase();
                exception.setPattern(decodedStrings[1]);
                exception.setArgs(new Object[] { legendPanelDef.getId() });
                exception.setTranslatable(true);
                throw exception;
            }
        }
        dataSourceDef = ((AbstractPanelWithDataSourceDef) legendPanelDef).getDataSourceDef();

        // *** 3 ***
        // decide whether Drawing Name is available
        TordanexFieldDefBase.Immutable drawingNameField = null;
        // The legend id is passed along, but the search looks only at the data source's fields and
        // tables.
        drawingNameField = findDrawingNameField(context, legendPanelDef.getId(), dataSourceDef);
        if(!ReportDefLoader.enabledFlag){
            // Without a drawing-name field there is nothing to restrict on, so the data source id
            // and legend id are reported.
            if (drawingNameField == null) {
                final ExceptionBase exception = new ExceptionBase();
                exception.setPattern(decodedStrings[0]);
                exception.setArgs(new Object[] { dataSourceDef.getId(), legendPanelDef.getId() });
                exception.setTranslatable(true);
                throw exception;
            }
        }

        // *** 6 ***
        // prepare params used in subsequent code
        final String tablename = drawingNameField.getTableName();
        final String fieldname = drawingNameField.getName();
        // All legends share the same parameter name, taken from the class constant.
        final String variablename = DRAWING_NAME_PARAMETER_NAME;
        // *** 7 ***
        final List<AbstractDataSourceDef> dataSourceDefs = new ArrayList<AbstractDataSourceDef>();
        // The legend's main data source always comes first. A table legend's subtotal data source
        // is added next, so both are filtered by the same drawing name.
        dataSourceDefs.add(dataSourceDef);

        // *** 8 ***
        // generate parent-child restriction parameter from legend
        // * include subTotal dataSourceDef
        // * generate parent-child restriction parameter
        // * add parent-child restriction parameter into target data source def list
        if (legendPanelDef instanceof TablePanelDef) {
            final TablePanelDef tablePanelDef = (TablePanelDef) legendPanelDef;
            final AbstractDataSourceDef subTotalDataSourceDef = tablePanelDef.getSubTotalDataSourceDef();
            if(!ReportDefLoader.enabledFlag){
                if (subTotalDataSourceDef != null) {
                    dataSourceDefs.add(subTotalDataSourceDef);
                }
            }
        }

        // The parameter and restriction are added before the reference field, and both before the
        // legend itself is processed. The legend's data sources are already extended when
        // processPanelDef converts its fields.
        generateParentChildRestrictionParameter(drawingPanelDef, variablename, fieldname,
            tablename, dataSourceDefs);
        addDrawingNameFieldIfNot(tablename, fieldname, dataSourceDefs);

        // With the flag clear, the legend is processed like any other panel, then the method
        // returns. With the flag set, every call ends with the index 1 error for the legend.
        if(!ReportDefLoader.enabledFlag) {
          processPanelDef(context, legendPanelDef, report);
          return;
        }
        final ExceptionBase exception = new ExceptionBase();
        exception.setPattern(decodedStrings[1]);
        exception.setArgs(new Object[] { legendPanelDef.getId() });
        exception.setTranslatable(true);
        throw exception;
    }

    /**
     * Add drawing name field if not exist.
     * 
     * @param tablename table name
     * @param fieldname field name
     * @param dataSourceDefs data source definitions
     */
    private void addDrawingNameFieldIfNot(final String tablename, final String fieldname, final List<AbstractDataSourceDef> dataSourceDefs){
        // Each data source is checked on its own, so the main and subtotal sources can both
        // receive the reference field.
        for (final AbstractDataSourceDef dataSourceDef : dataSourceDefs) {
            // add drawing name field if it doesn't exist
            boolean drawingNameFieldExists = false;
            for (final AbstractDataSourceFieldDef fieldDef : dataSourceDef.getFieldDefs()) {
                // the field matches by name and table
                drawingNameFieldExists = fieldDef.getName().equalsIgnoreCase(fieldname);
                if(!ReportDefLoader.enabledFlag){
                    if (drawingNameFieldExists) {
                        drawingNameFieldExists = fieldDef.getTableName().equalsIgnoreCase(tablename);
                    } else {
                        // On a name mismatch the flag is already false, so moving on keeps it
                        // false. After the loop it can be true only by the break on a full match.
                        continue;
                    }
                
                    if (drawingNameFieldExists) {
                        // found, so do not add
                        break;
                    }
                }
                // With the flag set, only the first field is looked at and no field is ever added.
                if(ReportDefLoader.enabledFlag) break;
            }
            
            if(!ReportDefLoader.enabledFlag){
                boolean isGroupingDef = dataSourceDef instanceof GroupingDataSourceDef;
    
                // An empty field list also leaves the flag false, so a reference field is added.
                if (!drawingNameFieldExists) {
    
                    // Grouping data sources need the grouping variant of the reference field.
                    // Every other kind gets a plain ReferenceFieldDef for the same table and
                    // column.
                    if (isGroupingDef) {
                        // Group field
                        final ReferenceFieldDef referenceFieldDef = new GroupingReferenceFieldDef(fieldname, tablename);
                        dataSourceDef.addFieldDef(referenceFieldDef);
                    } else {
                        // Normal field
                        final ReferenceFieldDef referenceFieldDef = new ReferenceFieldDef(fieldname, tablename);
                        dataSourceDef.addFieldDef(referenceFieldDef);
                    }
                }
            }
        }
    }

    /**
     * Get drawing name field from specified data source definition.
     * 
     * @param context Context
     * @param legend legend panel def
     * @param dataSourceDef data sourcedef
     * @return TordanexFieldDefBase.Immutable
     */
    private TordanexFieldDefBase.Immutable findDrawingNameField(final Context context,
            final String legend, final AbstractDataSourceDef dataSourceDef) {
        // A local cache keyed by table name, so each table definition is loaded once per search.
        // It also drives the fallback scan below.
        final Map<String, TableDef.ThreadSafe> tableDefs = new HashMap<String, TableDef.ThreadSafe>();
        final Project.Immutable project = context.getProject();

        // preliminarily instantiate table def of mainTableName.
        final String mainTableName = dataSourceDef.getMainTableName();
        if (tableDefs.get(mainTableName) == null) {
            final TableDef.ThreadSafe mainTableDef = project.loadTableDef(mainTableName);
            tableDefs.put(mainTableName, mainTableDef);
        }

        TordanexFieldDefBase.Immutable drawingNameField = null;

        final List<AbstractDataSourceFieldDef> fieldDefs = dataSourceDef.getFieldDefs();
        // The first pass prefers a drawing-name column that the data source already selects, in
        // field order.
        for (final AbstractDataSourceFieldDef fieldDef : fieldDefs) {
            final String tableName = fieldDef.getTableName();
            TableDef.ThreadSafe tableDef = tableDefs.get(tableName);
            // Tables are loaded lazily as fields reference them. With the flag set, no new tables
            // are loaded.
            if(!ReportDefLoader.enabledFlag){
                if (tableDef == null) {
                   tableDef = project.loadTableDef(tableName);
                   tableDefs.put(tableName, tableDef);
                }
            }

            // fieldDef is a table or virtual field.
            final boolean isVirtual = fieldDef instanceof AbstractVirtualFieldDef;
            if(!ReportDefLoader.enabledFlag){
                // Virtual fields have no column to check and are skipped. Table fields are
                // resolved to their schema definition.
                if (!isVirtual) {
                    drawingNameField = tableDef.getFieldDef(fieldDef.getName());
                } else {
                    continue;
                }
                // compareTo equal to 0 means the same enum constant, DRAWING_NAME.
                if (drawingNameField.getTordanexFieldType().compareTo(TordanexFieldType.DRAWING_NAME) == 0) {
                    return drawingNameField;
                }
            }else{
                if (isVirtual) {
                    continue;
                }
            }
        }

        // otherwise look for a drawing name field in each loaded table
        final Iterator<String> tableNamesIt = tableDefs.keySet().iterator();
        while (tableNamesIt.hasNext()) {
            final TableDef.ThreadSafe tableDef = tableDefs.get(tableNamesIt.next());

            drawingNameField = tableDef.findTordanexTypeField(TordanexFieldType.DRAWING_NAME);

            if (drawingNameField != null) {
                return drawingNameField;
            }
        }

        // null tells processDrawingPanelDef that no drawing-name field exists.
        return null;
    }

    /**
     * Generate parent restriction parameter.
     * 
     * @param panelDef holder of below
     * @param variablename variable name
     * @param fieldname field name
     * @param tablename table name
     * @param dataSourceDefs data source definitions
     */
    private void generateParentChildRestrictionParameter(final AbstractReportPanelDef panelDef,
            final String variablename, final String fieldname, final String tablename,
            final List<AbstractDataSourceDef> dataSourceDefs) {
        // Each data source gets its own parameter and restriction object. When the flag is set,
        // only the first data source is changed.
        for (final AbstractDataSourceDef dataSourceDef : dataSourceDefs) {
            // A VERBATIM parameter with a null value. The value is not set here.
            final ParameterDef parmDef = new ParameterDef(variablename, null, ParameterDef.ParameterType.VERBATIM);

            dataSourceDef.getParameterDefs().add(parmDef);

            final ParsedRestrictionDef parsedRestrictionDef = new ParsedRestrictionDef();
            // The expression is the parameter name placed between the index 9 and index 7 texts.
            // The clause then compares tablename.fieldname for equality with it.
            final String expression = decodedStrings[9] + variablename + decodedStrings[7];
            parsedRestrictionDef.addClause(tablename, fieldname, expression,
                ClauseDef.Operation.EQUALS);
            parsedRestrictionDef.setTitle(new TranslatableItemImpl(decodedStrings[8]));

            // The restriction is appended, so any restrictions the data source already has remain
            // in force.
            dataSourceDef.getRestrictionDefs().add(parsedRestrictionDef);
            
            if(ReportDefLoader.enabledFlag) break;
        }

        // A single restriction parameter is added to the drawing panel, not one per data source.
        // afterPropertiesSet runs before it is added.
        final AbstractReportPanelDef.RestrictionParameter restrictionParameter = new AbstractReportPanelDef.RestrictionParameter(
            tablename, fieldname, variablename);
        restrictionParameter.afterPropertiesSet();
        panelDef.getRestrictionParameters().add(restrictionParameter);
    }
}
