/*
 * Walks every panel of a report definition depth-first, checks each panel, and then lets the
 * report finish its own setup through afterPropertiesSet. A panel with a data source must have at
 * least one field definition. A parent panel must declare restriction parameters. Each child panel
 * with a data source must accept one of those parameters and contain a restriction clause built
 * from it. Every failure is raised as a translatable ExceptionBase whose pattern comes from the
 * static message table and whose arguments identify the failing panel or data source.
 */
package com.tordanex.model.view.report.processor;

import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.datasource.AbstractRestrictionDef;
import com.tordanex.model.view.datasource.ClauseDef;
import com.tordanex.model.view.datasource.ParameterDef;
import com.tordanex.model.view.datasource.ParsedRestrictionDef;
import com.tordanex.model.view.datasource.SqlRestrictionDef;
import com.tordanex.model.view.report.ReportDef;
import com.tordanex.model.view.report.panel.AbstractPanelWithDataSourceDef;
import com.tordanex.model.view.report.panel.AbstractReportPanelDef;
import com.tordanex.model.view.report.panel.DrawingPanelDef;
import com.tordanex.utility.ExceptionBase;

import java.text.MessageFormat;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/*
 * Validates report definitions: panel field definitions and the restrictions between parent and child panels.
 */
public class ReportDefValidator {
    /**
     * Validation messages.
     */
    private static final String[] validationMessages;

    static {
        // The nine patterns are used by index: 0 when fields are missing, 1 when no parameter
        // matches, 2 when a child has no restrictions, 3 and 5 wrap the field name into the
        // expected clause, 4 when that clause is absent, 6 when a parent lacks restriction
        // parameters, 7 as the debug suffix, and 8 for the debug header and the wrapped error.
        String[] strs = new String[9];
        
		char[] res0 = "".toCharArray();
		
		String s0 = new String(res0).intern();
		
		strs[0] = s0;
        
		char[] res1 = "".toCharArray();
		
		String s1 = new String(res1).intern();
		
		strs[1] = s1;
        
		char[] res2 = "".toCharArray();
		
		String s2 = new String(res2).intern();
		
		strs[2] = s2;
        
		char[] res3 = "".toCharArray();
		
		String s3 = new String(res3).intern();
		
		strs[3] = s3;
        
		char[] res4 = "".toCharArray();
		
		String s4 = new String(res4).intern();
		
		strs[4] = s4;
        
		char[] res5 = "".toCharArray();
		
		String s5 = new String(res5).intern();
		
		strs[5] = s5;
        
		char[] res6 = "".toCharArray();
		
		String s6 = new String(res6).intern();
		
		strs[6] = s6;
        
		char[] res7 = "".toCharArray();
		
		String s7 = new String(res7).intern();
		
		strs[7] = s7;
        
		char[] res8 = "".toCharArray();
		
		String s8 = new String(res8).intern();
		
		strs[8] = s8;

        validationMessages = strs;
    }

    /**
     * Logger for this class.
     */
    protected final Category logger = Logger.getLogger(this.getClass());

    /**
     * Validate the basic properties and relationships of information model.
     * 
     * @param reportDef
     *            The ReportDef
     * @throws ExceptionBase
     *             Throws exception on validation errors
     */
    public void validate(final ReportDef reportDef) throws ExceptionBase {
        // Kept outside the debug block so the closing debug line can reuse the same formatted
        // header as its prefix.
        String logMessage = null;
        if (logger.isDebugEnabled()) {
            logMessage =
                    new MessageFormat(validationMessages[8])
                            .format(new Object[] { reportDef.getName() });
            logger.debug(logMessage);
        }
        try {
            // The panel checks run first, so afterPropertiesSet is reached only when every panel
            // has passed.
            processPanelDefs(reportDef.getPanelDefs(), reportDef);
            reportDef.afterPropertiesSet();
        } catch (final ExceptionBase ex) {
            throw ex;
        } catch (final Exception ex) {
            // Any other failure, typically from afterPropertiesSet, is wrapped with pattern 8 and
            // the report name, and the original exception is kept as the nested cause.
            final ExceptionBase exception = new ExceptionBase();
            exception.setPattern(validationMessages[8]);
            exception.setArgs(new Object[] { reportDef.getName() });
            exception.setTranslatable(true);
            exception.setNested(ex);
            throw exception;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(logMessage + validationMessages[7]
                    + reportDef + "");
        }
    }

    /**
     * @param panelDefs
     *            The panel definitions to validate
     * @param reportDef
     *            The owning report definition
     */
    private void processPanelDefs(final List<AbstractReportPanelDef> panelDefs,
            final ReportDef reportDef) {
        // Stops at the first invalid panel, because the checks throw rather than collect errors.
        for (final AbstractReportPanelDef abstractPanelDef : panelDefs) {
            processPanelDef(abstractPanelDef, reportDef);
        }
    }

    /**
     * @param abstractPanelDef
     *            The panel definition to validate, with its nested panels
     * @param reportDef
     *            The owning report definition
     */
    private void processPanelDef(final AbstractReportPanelDef abstractPanelDef,
            final ReportDef reportDef) {

        // A panel is checked before anything nested under it, so a parent's error is reported
        // ahead of its children's.
        validate(abstractPanelDef);

        AbstractReportPanelDef childPanelDef = null;
        AbstractReportPanelDef repPanel;
        // A data source panel validates its overall total panel and then its children; the early
        // return keeps the shared child walk at the end from running a second time.
        if (abstractPanelDef instanceof AbstractPanelWithDataSourceDef) {
            final AbstractPanelWithDataSourceDef defWithDataSource =
                    (AbstractPanelWithDataSourceDef) abstractPanelDef;
            final AbstractPanelWithDataSourceDef overallTotalPanelDef =
                    defWithDataSource.getOverallTotalReportPanelDef();
            if (overallTotalPanelDef != null) {
                processPanelDef(overallTotalPanelDef, reportDef);
            }
            processPanelDefs(abstractPanelDef.getPanelDefs(), reportDef);
            return;

        } else if (abstractPanelDef instanceof DrawingPanelDef) {
            // A drawing panel's legend panel is validated like any nested panel before the
            // ordinary children.
            repPanel = abstractPanelDef;

            // validate legend panel def
            childPanelDef = ((DrawingPanelDef) repPanel).getLegendPanelDef();
            if (childPanelDef != null) {
                processPanelDef(childPanelDef, reportDef);
            }
        }

        // validate child panels
        processPanelDefs(abstractPanelDef.getPanelDefs(), reportDef);
    }

    /**
     * @param abstractPanelDef
     *            The panel definition to validate
     */
    private void validate(final AbstractReportPanelDef abstractPanelDef) {
        // a panel with data source must have field definitions
        boolean isPanelDefValid = !(abstractPanelDef instanceof AbstractPanelWithDataSourceDef);
        // A panel without a data source passes the field check at once; a data source panel passes
        // only with a non-empty field list.
        if (!isPanelDefValid) {
            isPanelDefValid =
                    !((AbstractPanelWithDataSourceDef) abstractPanelDef).getFieldDefs()
                        .isEmpty();
            if (!isPanelDefValid) {
                final String pattern = validationMessages[0];
                final ExceptionBase exception = new ExceptionBase();
                exception.setPattern(pattern);
                exception.setArgs(new Object[] { abstractPanelDef.getId() });
                exception.setTranslatable(true);
                throw exception;
            }
            // From here the flag is reused to mean "is a parent", which selects the restriction
            // checks below.
            isPanelDefValid = abstractPanelDef.isParent();
        } else {
            isPanelDefValid = abstractPanelDef.isParent();
        }

        // Only parent panels are checked for restriction parameters and for how their children use
        // them.
        if (isPanelDefValid) {
            // parent panel defs:
            // - should have restrictions defined

            isPanelDefValid = abstractPanelDef.getRestrictionParameters().isEmpty();
            // The flag now means the parameter list is empty, which is an error for a parent.
            if (isPanelDefValid) {
                final String pattern = validationMessages[6];
                final ExceptionBase exception = new ExceptionBase();
                exception.setPattern(pattern);
                exception.setArgs(new Object[] { abstractPanelDef.getId() });
                exception.setTranslatable(true);
                throw exception;
            }

            // check the restrictions of each child panel with data source
            for (final AbstractReportPanelDef repPanel : abstractPanelDef.getPanelDefs()) {
                // Only children with a data source can receive restriction parameters, so the
                // others are skipped.
                if (!(repPanel instanceof AbstractPanelWithDataSourceDef)) {
                    continue;
                }

                final AbstractDataSourceDef dataSourceDef =
                        ((AbstractPanelWithDataSourceDef) repPanel).getDataSourceDef();

                String restrictionField = null;
                boolean restrictionFound = false;
                // Tries the parent's parameters in order against the child's data source parameter
                // names and stops at the first name found. For example, with parent parameters a
                // and b and child parameter b, a finds nothing, b matches, and restrictionField
                // ends as b.
                for (final AbstractReportPanelDef.RestrictionParameter restrictionParam : abstractPanelDef
                    .getRestrictionParameters()) {
                    // find in the data source of the repPanel the entry matching the name
                    // of restriction
                    for (final ParameterDef parDef : dataSourceDef.getParameterDefs()) {
                        restrictionField = restrictionParam.getName();
                        isPanelDefValid = parDef.getName().equals(restrictionField);
                        if (isPanelDefValid) {
                            restrictionFound = true;
                            break;
                        }
                    }
                    if (restrictionFound) {
                        break;
                    }
                }
                // The child must accept at least one of the parent's restriction parameters; the
                // error names the child's data source.
                if (!restrictionFound) {
                    final String pattern = validationMessages[1];
                    final ExceptionBase exception = new ExceptionBase();
                    exception.setPattern(pattern);
                    exception.setArgs(new Object[] { dataSourceDef.getId() });
                    exception.setTranslatable(true);
                    throw exception;
                }

                // A child that accepts the parameter must also define restrictions in which the
                // parameter can be used.
                if (dataSourceDef.getRestrictionDefs().isEmpty()) {
                    final String pattern = validationMessages[2];
                    final ExceptionBase exception = new ExceptionBase();
                    exception.setPattern(pattern);
                    exception.setArgs(new Object[] { dataSourceDef.getId() });
                    exception.setTranslatable(true);
                    throw exception;
                }

                // verify that the restrictions contain the clause built for the restriction field
                final StringBuilder sbRestClause = new StringBuilder();
                // The expected clause is the matched parameter name placed between patterns 3 and
                // 5, and it is compared as built, with no trimming or case folding.
                sbRestClause.append(validationMessages[3]).append(restrictionField).append(validationMessages[5]);
                final String restrictionFieldRestClause = sbRestClause.toString();

                boolean fieldRestrictionFound = false;
                // Every restriction is scanned without stopping early. A parsed restriction
                // matches only when a clause value equals the built clause exactly. An SQL
                // restriction matches when its query text contains the clause anywhere.
                for (final AbstractRestrictionDef restDef : dataSourceDef.getRestrictionDefs()) {
                    if (restDef instanceof ParsedRestrictionDef) {
                        for (final ClauseDef clauseDef : ((ParsedRestrictionDef) restDef).getClauses()) {
                            if (clauseDef.getValue().equals(restrictionFieldRestClause)) {
                                fieldRestrictionFound = true;
                            }
                        }
                    } else if (restDef instanceof SqlRestrictionDef) {
                        if (((SqlRestrictionDef) restDef).getQueryDef().getSql()
                                    .contains(restrictionFieldRestClause)) {
                            fieldRestrictionFound = true;
                        }
                    }
                }

                // The error carries both the expected clause and the data source id, so the
                // message can show which clause was missing and where.
                if (!fieldRestrictionFound) {
                    final String pattern = validationMessages[4];
                    final ExceptionBase exception = new ExceptionBase();
                    exception.setPattern(pattern);
                    exception.setArgs(new Object[] { restrictionFieldRestClause,
                            dataSourceDef.getId() });
                    exception.setTranslatable(true);
                    throw exception;
                }
            }

        }

    }

}
