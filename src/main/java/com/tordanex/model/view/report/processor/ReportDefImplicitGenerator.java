/*
 * Walks the panel tree of a report definition and fills in what the definition leaves implicit,
 * changing the definition objects in place. generateImplicit starts the walk, processPanelDef
 * dispatches on panel type and always recurses into child panels, and
 * processPanelWithDataSourceDef does most of the work. That work adds reference fields to panels
 * with no fields, caps column counts, gives each top-level parent panel an overall-total clone
 * built on a formula-only copy of its data source, and gives other table panels a sub-total data
 * source. afterPropertiesSet is called on the report only after the whole tree has been processed.
 */
package com.tordanex.model.view.report.processor;

import com.tordanex.model.processor.translator.ChainedTranslatableItemImpl;
import com.tordanex.model.processor.translator.TranslatableItem;
import com.tordanex.model.processor.translator.TranslatableItemImpl;
import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.datasource.field.AbstractDataSourceFieldDef;
import com.tordanex.model.view.datasource.field.AbstractVirtualFieldDef;
import com.tordanex.model.view.datasource.grouping.CalculatedFormulaFieldDef;
import com.tordanex.model.view.datasource.grouping.GroupingDataSourceDef;
import com.tordanex.model.view.form.processor.AnalysisViewDefGenerator;
import com.tordanex.model.view.report.ReportDef;
import com.tordanex.model.view.report.field.AbstractReportFieldDef;
import com.tordanex.model.view.report.field.ReferenceFieldDef;
import com.tordanex.model.view.report.panel.AbstractPanelWithDataSourceDef;
import com.tordanex.model.view.report.panel.AbstractReportPanelDef;
import com.tordanex.model.view.report.panel.ColumnPanelDef;
import com.tordanex.model.view.report.panel.DrawingPanelDef;
import com.tordanex.model.view.report.panel.TablePanelDef;
import com.tordanex.utility.ExceptionBase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Generates implicit data sources, panels, and fields for report definitions.
 */
public class ReportDefImplicitGenerator {
    
    /**
     * initialize logger object used for issuing log messages.
     */
    protected final Category logger = Logger.getLogger(this.getClass());
    
    /**
     * Message patterns, decoded when the class is loaded.
     */
    private static final String[] messages;
    
    static {
        // Each message pattern is XOR-ed character by character with a key that repeats every five
        // positions (chosen by i % 5). The result is interned, so every use of a pattern shares
        // one String instance.
        final String[] encoded = { "", "", "", "", "", "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 71;
                        break;
                    case 1:
                        key = 108;
                        break;
                    case 2:
                        key = 36;
                        break;
                    case 3:
                        key = 67;
                        break;
                    default:
                        key = 6;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        messages = decoded;
    }
    
    /**
     * Generate implicit data sources, panels, and fields.
     * 
     * @param reportDef ReportDef
     * @throws ExceptionBase
     */
    public void generateImplicit(final ReportDef reportDef) throws ExceptionBase {
        // msg is kept outside the first debug block so the closing debug line can reuse it; it
        // stays null when debug logging is off.
        String msg = null;
        if (this.logger.isDebugEnabled()) {
            msg = MessageFormat.format(messages[8], reportDef.getName());
            this.logger.debug(msg);
        }
        
        // An ExceptionBase is rethrown unchanged so it is not wrapped twice. Any other exception
        // is wrapped in a translatable ExceptionBase that takes the report's file name as its
        // argument and keeps the original as its nested cause.
        try {
            final List<AbstractReportPanelDef> panelDefs = reportDef.getPanelDefs();
            this.processPanelDefs(panelDefs, reportDef);
            
            // This runs only after every implicit field, panel and data source has been added, so
            // it sees the completed tree.
            reportDef.afterPropertiesSet();
            
        } catch (final ExceptionBase e) {
            throw e;
        } catch (final Exception e) {
            final ExceptionBase exception = new ExceptionBase();
            exception.setPattern(messages[8]);
            exception.setArgs(new Object[] { reportDef.getFileName() });
            exception.setTranslatable(true);
            exception.setNested(e);
            throw exception;
        }
        
        if (this.logger.isDebugEnabled()) {
            this.logger.debug(msg + messages[7] + reportDef);
        }
    }
    
    /**
     * Process a list of panel definitions.
     * 
     * @param panelDefs List<AbstractReportPanelDef> panelDefs
     * @param reportDef ReportDef
     */
    private void processPanelDefs(final List<AbstractReportPanelDef> panelDefs,
            final ReportDef reportDef) {
        // The walk is depth-first: each panel is processed before its children. An empty list does
        // nothing.
        for (final AbstractReportPanelDef panelDef : panelDefs) {
            this.processPanelDef(panelDef, reportDef);
        }
    }
    
    /**
     * Process an individual panel definition.
     * 
     * @param panelDef AbstractReportPanelDef panelDef
     * @param reportDef ReportDef
     */
    private void processPanelDef(final AbstractReportPanelDef panelDef, final ReportDef reportDef) {
        // All three branches recurse into the child panels. Panels with a data source, and drawing
        // panels, get their own processing first.
        if (panelDef instanceof AbstractPanelWithDataSourceDef) {
            this.processPanelWithDataSourceDef(reportDef,
                (AbstractPanelWithDataSourceDef) panelDef);
            
            // recursively process child panels
            this.processPanelDefs(panelDef.getPanelDefs(), reportDef);
        } else if (panelDef instanceof DrawingPanelDef) {
            this.processDrawingPanelDef(reportDef, (DrawingPanelDef) panelDef);
            
            // recursively process child panels
            this.processPanelDefs(panelDef.getPanelDefs(), reportDef);
        } else {
            // recursively process child panels
            this.processPanelDefs(panelDef.getPanelDefs(), reportDef);
        }
    }
    
    /**
     * Process a drawing panel definition.
     * 
     * @param reportDef ReportDef
     * @param drawingPanelDef DrawingPanelDef
     */
    private void processDrawingPanelDef(final ReportDef reportDef,
            final DrawingPanelDef drawingPanelDef) {
        // generate panel defs implicitly for drawing panel
        // legend.
        final AbstractReportPanelDef legendPanelDef = drawingPanelDef.getLegendPanelDef();
        // The legend is optional. It goes through processPanelDef, so its data source, its fields
        // and its own children are handled like any other panel.
        if (legendPanelDef != null) {
            this.processPanelDef(legendPanelDef, reportDef);
        }
    }
    
    /**
     * Process panel with data source definition.
     * 
     * @param reportDef ReportDef
     * @param panelDef AbstractPanelWithDataSourceDef
     */
    private void processPanelWithDataSourceDef(final ReportDef reportDef,
            final AbstractPanelWithDataSourceDef panelDef) {
        // Only a panel with no fields at all gets generated fields, one for every data source
        // field (totalsOnly false). A panel with even one explicit field keeps its list as it is.
        if (panelDef.getFieldDefs().size() == 0) {
            // implicitly generate fields
            this.addPanelFieldsForDataSourceFields(panelDef.getDataSourceDef(),
                panelDef.getFieldDefs(), reportDef, false);
        }
        // top-level parent panels get an overall total panel
        boolean addOverallTotal = false;
        // The top-level test looks only at the report's direct panel list, so a parent panel
        // nested inside another panel takes branch B instead.
        if (panelDef.isParent() && reportDef.getPanelDefs().contains(panelDef)) {
            addOverallTotal = true;
        }
        // This runs after implicit fields are added, so the column limit counts the generated
        // fields too.
        if (panelDef instanceof ColumnPanelDef) {
            this.processColumnPanelDef(panelDef);
        }
        
        // The branches exclude each other. A top-level parent panel gets an overall-total panel
        // but no sub-total data source from here; every other panel goes to
        // processSubTotalDataSource.
        if (addOverallTotal) {
            // A: Add a sub-report panel for the overall total.
            final AbstractPanelWithDataSourceDef overallTotalPanel = this
                .processOverallTotalPanel(panelDef, reportDef);
            if (overallTotalPanel != null) {
                // The returned total panel goes through the same processing as its source panel.
                // Its fields are already filled in, so it gets no implicit fields added a second
                // time.
                this.processPanelWithDataSourceDef(reportDef, overallTotalPanel);
            }
        } else {
            // B: add sub-total data source
            this.processSubTotalDataSource(panelDef, reportDef);
        }
    }
    
    /**
     * Process column panel definition.
     * 
     * @param panelDef AbstractReportPanelDef
     */
    private void processColumnPanelDef(final AbstractReportPanelDef panelDef) {
        // The cast holds because the only caller checks for ColumnPanelDef first. Example: 4
        // columns over 3 fields logs a warning and sets columns to 3. A count at or below the
        // field count is left alone.
        final ColumnPanelDef columnPanelDef = (ColumnPanelDef) panelDef;
        
        // check that the report def does not define columns greater than the available fields
        final int availableFieldCount = columnPanelDef.getFieldDefs().size();
        final int expectedColumns = columnPanelDef.getColumns();
        if (expectedColumns > availableFieldCount) {
            final String msg = ReportDefImplicitGenerator.messages[0];
            this.logger.warn(MessageFormat.format(msg, expectedColumns, availableFieldCount));
            columnPanelDef.setColumns(availableFieldCount);
        }
    }
    
    /**
     * Create an overall total panel definition.
     * 
     * @param panelDef AbstractPanelWithDataSourceDef
     * @param reportDef ReportDef
     * @return AbstractPanelWithDataSourceDef
     */
    private AbstractPanelWithDataSourceDef processOverallTotalPanel(
            final AbstractPanelWithDataSourceDef panelDef, final ReportDef reportDef) {
        // A panel that already has an overall-total panel, user-defined or generated earlier,
        // reuses it, so processing it again does not create a second one.
        AbstractPanelWithDataSourceDef overallTotalPanel = panelDef.getOverallTotalReportPanelDef();
        if (overallTotalPanel != null) {
            return overallTotalPanel;
        }
        
        // Only grouping data sources get an overall total. For any other data source this returns
        // null, because overallTotalPanel is still null here.
        if (!(panelDef.getDataSourceDef() instanceof GroupingDataSourceDef)) {
            return overallTotalPanel;
        }
        
        // attempt to generate 'total' datasource
        final AbstractDataSourceDef dataSourceDef = panelDef.getDataSourceDef();
        overallTotalPanel = this.generateOverallTotalPanel(panelDef, reportDef, dataSourceDef);
        return overallTotalPanel;
    }
    
    /**
     * Generate an overall total panel.
     * 
     * @param panelDef AbstractPanelWithDataSourceDef
     * @param reportDef ReportDef
     * @param dataSourceDef AbstractDataSourceDef
     * @return AbstractPanelWithDataSourceDef
     */
    private AbstractPanelWithDataSourceDef generateOverallTotalPanel(
            final AbstractPanelWithDataSourceDef panelDef, final ReportDef reportDef,
            final AbstractDataSourceDef dataSourceDef) {
        // Stays null when the data source has no formula fields, since createTotalDataSource then
        // returns null.
        AbstractPanelWithDataSourceDef overallTotalPanel = null;
        // create implicit total data source
        final AbstractDataSourceDef totalDataSourceDef = this.createTotalDataSource(dataSourceDef,
            reportDef, true);
        if (totalDataSourceDef != null) {
            if (this.logger.isDebugEnabled()) {
                this.logger.debug(ReportDefImplicitGenerator.messages[6]);
            }
            
            // The total panel starts as a clone of the source panel and is marked implicit and
            // overall-total. Its child panels, fields and restriction parameters are then cleared,
            // so it holds only the generated total fields.
            overallTotalPanel = (AbstractPanelWithDataSourceDef) panelDef.clone();
            overallTotalPanel.setImplicit(true);
            overallTotalPanel.setOverallTotal(true);
            
            overallTotalPanel.setDataSourceDef(totalDataSourceDef);
            // The old fields are copied before the clear so their titles can still be matched
            // afterwards.
            final List<AbstractReportFieldDef> oldFields = new ArrayList<AbstractReportFieldDef>(
                overallTotalPanel.getFieldDefs());
            overallTotalPanel.getPanelDefs().clear();
            overallTotalPanel.getFieldDefs().clear();
            overallTotalPanel.getRestrictionParameters().clear();
            this.addPanelFieldsForDataSourceFields(totalDataSourceDef,
                overallTotalPanel.getFieldDefs(), reportDef, true);
            
            // preserve the user-defined field titles
            for (final AbstractReportFieldDef oldFieldDef : oldFields) {
                // New fields always carry a data source field, which
                // addPanelFieldsForDataSourceFields sets.
                for (final AbstractReportFieldDef fieldDef : overallTotalPanel.getFieldDefs()) {
                    if (oldFieldDef.getDataSourceFieldDef() != null
                            && oldFieldDef.getDataSourceFieldDef().getFullName()
                                .equals(fieldDef.getDataSourceFieldDef().getFullName())) {
                        if (oldFieldDef.getTitle().getTranslatedString() != null) {
                            fieldDef.setTitle(oldFieldDef.getTitle());
                        }
                        break;
                    }
                }
            }
            
            // add measurement to field title
            for (final AbstractReportFieldDef fieldDef : overallTotalPanel.getFieldDefs()) {
                // This runs after titles are preserved, so user-defined titles get the measurement
                // prefix as well.
                final TranslatableItem formattedTitle = this.generateFieldTitle(
                    fieldDef.getTitle(), reportDef);
                fieldDef.setTitle(formattedTitle);
            }
            
            // The id is the source panel's id plus the same pattern that suffixes total data
            // source ids. Storing the panel on its source panel is what lets
            // processOverallTotalPanel reuse it.
            overallTotalPanel.setId(panelDef.getId() + ReportDefImplicitGenerator.messages[3]);
            panelDef.setOverallTotalReportPanelDef(overallTotalPanel);
            if (this.logger.isDebugEnabled()) {
                this.logger.debug(ReportDefImplicitGenerator.messages[5] + overallTotalPanel);
            }
        }
        return overallTotalPanel;
    }
    
    /**
     * Generate an implicit sub-total data source.
     * 
     * @param panelDef AbstractPanelWithDataSourceDef
     * @param reportDef ReportDef
     */
    private void processSubTotalDataSource(final AbstractPanelWithDataSourceDef panelDef,
            final ReportDef reportDef) {
        // Checked in order. With showCounts set, a totals data source with counts is generated.
        // Otherwise, with showTotals set, one is generated without counts, because isShowCounts is
        // false on that path. Otherwise, a grouping data source gets a formula-only total. Panels
        // that are not tables get nothing.
        AbstractDataSourceDef subTotalDataSource = null;
        if (panelDef instanceof TablePanelDef) {
            final TablePanelDef tablePanelDef = (TablePanelDef) panelDef;
            final AbstractDataSourceDef dataSourceDef = panelDef.getDataSourceDef();
            // add sub-totals?
            if (tablePanelDef.isShowCounts()) {
                subTotalDataSource = AnalysisViewDefGenerator.generateTotalsDataSource(dataSourceDef,
                    tablePanelDef.isShowCounts());
            } else {
                if (tablePanelDef.isShowTotals()) {
                    subTotalDataSource = AnalysisViewDefGenerator.generateTotalsDataSource(
                        dataSourceDef, tablePanelDef.isShowCounts());
                } else {
                    if (panelDef.getDataSourceDef() instanceof GroupingDataSourceDef) {
                        // create implicit subTotal data source
                        subTotalDataSource = this.createTotalDataSource(dataSourceDef, reportDef,
                            false);
                    }
                }
            }
            
            // A null result leaves any existing sub-total data source on the table panel in place.
            if (subTotalDataSource != null) {
                tablePanelDef.setSubTotalDataSourceDef(subTotalDataSource);
            }
        }
    }
    
    /**
     * Create a total data source definition.
     * 
     * @param dataSourceDef AbstractDataSourceDef
     * @param reportDef ReportDef
     * @param overallTotal boolean
     * @return AbstractDataSourceDef
     */
    private AbstractDataSourceDef createTotalDataSource(final AbstractDataSourceDef dataSourceDef,
            final ReportDef reportDef, final boolean overallTotal) {
        if (this.logger.isDebugEnabled()) {
            this.logger.debug(ReportDefImplicitGenerator.messages[1]);
        }
        
        // The clone keeps the source data source's other settings. It is marked implicit, and its
        // fields and sort fields are emptied before the formula fields are added back.
        final AbstractDataSourceDef totalDataSourceDef = (AbstractDataSourceDef) dataSourceDef
            .clone();
        totalDataSourceDef.setImplicit(true);
        
        totalDataSourceDef.clearFieldDefs();
        totalDataSourceDef.getSortFieldDefs().clear();
        // only add calculated field defs
        boolean hasFormula = false;
        
        // Only CalculatedFormulaFieldDef entries among the calculated fields are copied, each as
        // its own clone; other virtual field types are dropped.
        for (final AbstractVirtualFieldDef calculatedFieldDef : dataSourceDef
            .getCalculatedFieldDefs()) {
            if (calculatedFieldDef instanceof CalculatedFormulaFieldDef) {
                hasFormula = true;
                totalDataSourceDef.addFieldDef((CalculatedFormulaFieldDef) calculatedFieldDef
                    .clone());
            }
        }
        
        // Returns null whenever no formula field was found, even if other calculated fields exist.
        if (!hasFormula) {
            // if no calculated fields are present in the data source,
            // total datasource would be no different.
            return null;
        }
        
        // The id gets the same suffix pattern used for overall-total panel ids.
        final String totalId = totalDataSourceDef.getId() + ReportDefImplicitGenerator.messages[3];
        totalDataSourceDef.setId(totalId);
        if (this.logger.isDebugEnabled()) {
            this.logger.debug(ReportDefImplicitGenerator.messages[2] + totalDataSourceDef);
        }
        
        return totalDataSourceDef;
    }
    
    /**
     * Generate a field title that includes the total measurement.
     * 
     * @param fieldTitle TranslatableItem title
     * @param reportDef ReportDef
     * @return TranslatableItem
     */
    private TranslatableItem generateFieldTitle(final TranslatableItem fieldTitle,
            final ReportDef reportDef) {
        // The chained title lists the suffix item first and the original title second. The suffix
        // item carries this class's name and a message pattern.
        final ChainedTranslatableItemImpl title = new ChainedTranslatableItemImpl();
        final TranslatableItemImpl titleSuffix = new TranslatableItemImpl(this.getClass().getName(),
            null, ReportDefImplicitGenerator.messages[4]);
        title.getTranslatableItems().add(titleSuffix);
        title.getTranslatableItems().add(fieldTitle);
        return title;
    }
    
    /**
     * Implicitly generate panel fields for the data source fields.
     * 
     * @param dataSourceDef AbstractDataSourceDef dataSourceDef
     * @param fieldDefs List<AbstractReportFieldDef> fieldDefs
     * @param reportDef ReportDef
     * @param totalsOnly boolean totalsOnly
     */
    public void addPanelFieldsForDataSourceFields(final AbstractDataSourceDef dataSourceDef,
            final List<AbstractReportFieldDef> fieldDefs, final ReportDef reportDef,
            final boolean totalsOnly) {
        // Generated fields are appended to the given list in place; callers pass the panel's own
        // field list while it is empty. With totalsOnly set, every field that is not a formula
        // field is skipped.
        for (final AbstractDataSourceFieldDef dataSourceFieldDef : dataSourceDef.getFieldDefs()) {
            if (totalsOnly && !(dataSourceFieldDef instanceof CalculatedFormulaFieldDef)) {
                continue;
            }
            
            // Each generated field is marked implicit and points at its data source field, which
            // the title matching in generateOverallTotalPanel relies on.
            final ReferenceFieldDef panelFieldDef = new ReferenceFieldDef();
            panelFieldDef.setImplicit(true);
            panelFieldDef.setDataSourceFieldDef(dataSourceFieldDef);
            TranslatableItem title = null;
            
            // Virtual fields supply their own title. Every other field gets a new
            // TranslatableItemImpl built with no arguments.
            if (dataSourceFieldDef instanceof AbstractVirtualFieldDef) {
                title = ((AbstractVirtualFieldDef) dataSourceFieldDef).getTitle();
            } else {
                title = new TranslatableItemImpl();
            }
            
            panelFieldDef.setTitle(title);
            fieldDefs.add(panelFieldDef);
        }
    }
}
