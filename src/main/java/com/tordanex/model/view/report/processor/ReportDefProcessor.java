package com.tordanex.model.view.report.processor;

import com.tordanex.context.Context;
import com.tordanex.model.processor.translator.Translator;
import com.tordanex.model.view.report.ReportDef;
import com.tordanex.utility.ExceptionBase;

import java.text.MessageFormat;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/*
 * Processes report definitions for the current user context.
 */
public class ReportDefProcessor {
    private static final String[] messages;
    static {
        String[] strs = new String[2];
        
		char[] res0 = "".toCharArray();
		
		String s0 = new String(res0).intern();
		
		strs[0] = s0;
        
		char[] res1 = "".toCharArray();
		
		String s1 = new String(res1).intern();
		
		strs[1] = s1;

        messages = strs;
    }

    /**
     * Logger for this class.
     */
    protected final Category logger = Logger.getLogger(this.getClass());
    
    /**
     * Processes a report definition.<br>
     * Adds implicit definitions<br>
     * Validates the definition<br>
     * Translates text in the user locale<br>
     * Merges the definition with the context<br>
     * 
     * @param reportDef
     *            The report definition
     * @param context
     *            The current context
     * @return The processed definition
     * 
     * @throws ExceptionBase
     *             in case of process error
     */
    public ReportDef process(final ReportDef reportDef, final Context context)
            throws ExceptionBase {
        String logMessage = null;
        if (logger.isDebugEnabled()) {
            logMessage =
                    new MessageFormat(messages[0]).format(
                            new Object[] { context.getUserSession().getName() });
            logger.debug(logMessage);
        }

        // clone because generating fields and restrictions
        ReportDef processedReportDef = (ReportDef) reportDef.clone();
        ReportDefImplicitGenerator generator = new ReportDefImplicitGenerator();
        generator.generateImplicit(processedReportDef);
        
        // re-validate model def
        ReportDefValidator validator = new ReportDefValidator();
        validator.validate(processedReportDef);

        ReportDef clonedReportDef = (ReportDef) processedReportDef.clone();
        Translator translator = new Translator();
        translator.setMessageSource(context.getConfigManager());

        translator.translateAll(clonedReportDef, context.getLocale(), false);

        ReportDefMerger merger = new ReportDefMerger();
        merger.merge(clonedReportDef, context);
        
        // invoke afterPropertiesSet
        try {
            clonedReportDef.afterPropertiesSet();
        } catch (final ExceptionBase ex) {
            throw ex;
        } catch (final Exception ex) {
            final ExceptionBase exception = new ExceptionBase();
            exception.setPattern(messages[0]);
            exception.setArgs(new Object[] { reportDef.getName() });
            exception.setTranslatable(true);
            exception.setNested(ex);
            throw exception;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(logMessage + messages[1] + clonedReportDef
                    + "");
        }

        return clonedReportDef;
    }
}
