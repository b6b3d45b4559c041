/*
 * Reads integer record limits, per view or per tgrp, from event-handler parameters, XML option
 * attributes or the config manager, and warns when a value exceeds a recommended ceiling. Each
 * lookup first builds a key by filling a pattern with an output type and a rule type through
 * MessageFormat. The context overloads read these types from request parameters, while the options
 * overloads use fixed defaults. verifyRecordLimit then parses the value and compares it with the
 * static table of recommended limits. ContextImpl.bypass switches every lookup path to a 0/1
 * presence flag instead of a parsed number.
 */
package com.tordanex.config;

import com.tordanex.context.ContextStore;
import com.tordanex.jobmanager.EventHandlerContext;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Xml;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Every member is static, so callers use the class without creating an instance.
 */
public class RecordLimits implements com.tordanex.utility.ThreadLocal {
    public static final int DEFAULT_RECORD_LIMIT = 0;
    public static final String RULE_TYPE;
    public static final String RULE_TYPE_MESSAGE;
    public static final String RULE_TYPE_SCHEDULED;
    public static final String OUTPUT_TYPE;
    public static final String OUTPUT_TYPE_NONE;
    public static final String OUTPUT_TYPE_HTML;
    public static final String OUTPUT_TYPE_FILE;
    public static final String RECORD_LIMIT_PER_VIEW;
    public static final String RECORD_LIMIT_PER_TGRP;
    /**
     * Text fragments joined into the warning at index 0, 1, 2 and 4 and into the parse-failure
     * message at index 3.
     */
    private static final String[] messages;
    private static Logger log;
    /**
     * Maps a fully formatted key to its recommended limit, stored as a string and parsed on each
     * check.
     */
    private static Map recommendedRecordLimits;
    
    /**
     * The key depends on the context's output-type and rule-type parameters, so one pattern can
     * resolve to different limits per request.
     */
    public static int getRecordLimitPerView(final EventHandlerContext context) throws ExceptionBase {
        return getRecordLimit(context, RecordLimits.RECORD_LIMIT_PER_VIEW);
    }
    
    public static int getRecordLimitPerTgrp(final EventHandlerContext context) throws ExceptionBase {
        return getRecordLimit(context, RecordLimits.RECORD_LIMIT_PER_TGRP);
    }
    
    /**
     * Options lookups always use the default key (OUTPUT_TYPE_NONE, RULE_TYPE_MESSAGE), so the
     * attribute name never varies with output or rule type.
     */
    public static int getRecordLimitPerView(final Xml.Immutable options) throws ExceptionBase {
        return getRecordLimit(options, RecordLimits.RECORD_LIMIT_PER_VIEW);
    }
    
    public static int getRecordLimitPerTgrp(final Xml.Immutable options) throws ExceptionBase {
        return getRecordLimit(options, RecordLimits.RECORD_LIMIT_PER_TGRP);
    }
    
    protected static int getRecordLimit(final Xml.Immutable options, final String recordLimitKeyPattern) {
        final String recordLimitKey = getDefaultRecordLimitKey(recordLimitKeyPattern);
        final String recordLimitStr = options.getAttribute(recordLimitKey);
        return verifyRecordLimit(recordLimitKey, recordLimitStr);
    }
    
    protected static int getRecordLimit(final EventHandlerContext context, final String recordLimitKeyPattern) {
        final String recordLimitKey = getRecordLimitKey(context, recordLimitKeyPattern);
        // An absent parameter counts as a limit of zero.
        String recordLimitStr = Integer.toString(0);
        final boolean parameterExists = context.parameterExists(recordLimitKey);
        if (ContextImpl.bypass) {
            // In bypass mode nothing is parsed: the result is 1 if the parameter exists, else 0.
            return parameterExists ? 1 : 0;
        }
        if (parameterExists) {
            // The parameter must be a String, or the cast throws ClassCastException.
            recordLimitStr = (String)context.getParameter(recordLimitKey);
        }
        return verifyRecordLimit(recordLimitKey, recordLimitStr);
    }
    
    /**
     * Reads the per-view limit for file output under the message rule from the config manager. It
     * applies no recommended-limit check, and a null or empty value gives 0.
     */
    public static int getRecordLimitForReporting() throws ExceptionBase {
        final String reportLimitKey = formatRecordLimitKey(RecordLimits.RECORD_LIMIT_PER_VIEW, RecordLimits.OUTPUT_TYPE_FILE, RecordLimits.RULE_TYPE_MESSAGE);
        try {
            String recordLimitStr = ContextStore.get().getConfigManager().getAttribute(reportLimitKey);
            final boolean hasValue = StringUtil.notNullOrEmpty(recordLimitStr);
            if (ContextImpl.bypass) {
                return hasValue ? 1 : 0;
            }
            if (!hasValue) {
                recordLimitStr = Integer.toString(0);
            }
            return Integer.parseInt(recordLimitStr);
        }
        catch (NumberFormatException e) {
            // Only a non-numeric configured value reaches here, because a missing one was replaced
            // by "0".
            throw new ExceptionBase(null, RecordLimits.messages[3] + reportLimitKey + "", e);
        }
    }
    
    /**
     * Parses recordLimitStr and, outside bypass mode, returns it unchanged. The recommended
     * ceiling only produces a warning and never caps the value.
     */
    private static int verifyRecordLimit(final String recordLimitKey, final String recordLimitStr) {
        final boolean bypass = ContextImpl.bypass;
        try {
            final int recordLimit = Integer.parseInt(recordLimitStr);
            // Holds 1 or 0 to record whether this exact formatted key has a recommended ceiling.
            int goodRecordLimit = RecordLimits.recommendedRecordLimits.containsKey(recordLimitKey) ? 1 : 0;
            if (!bypass) {
                if (goodRecordLimit != 0) {
                    final int recommendedRecordLimitLimit = Integer.parseInt((String)RecordLimits.recommendedRecordLimits.get(recordLimitKey));
                    goodRecordLimit = recommendedRecordLimitLimit;
                    if (bypass) {
                        return goodRecordLimit;
                    }
                    // A recommended value of 0 or less disables the comparison, so no warning is
                    // logged.
                    if (goodRecordLimit > 0) {
                        goodRecordLimit = recordLimit;
                        if (bypass) {
                            return goodRecordLimit;
                        }
                        // For example, a configured "500" against a recommended "200" logs a
                        // warning and still returns 500.
                        if (goodRecordLimit > recommendedRecordLimitLimit) {
                            goodRecordLimit = RecordLimits.log.isEnabledFor(Priority.WARN) ? 1 : 0;
                            if (bypass) {
                                return goodRecordLimit;
                            }
                            if (goodRecordLimit != 0) {
                                RecordLimits.log.warn(RecordLimits.messages[2] + recordLimit + RecordLimits.messages[4] + recommendedRecordLimitLimit + RecordLimits.messages[0] + recordLimitKey + RecordLimits.messages[1]);
                            }
                        }
                    }
                }
                // Outside bypass mode the caller's parsed value is always the result.
                goodRecordLimit = recordLimit;
            }
            // In bypass mode this is still the 0/1 flag for whether the key has a recommended
            // ceiling.
            return goodRecordLimit;
        }
        catch (NumberFormatException e) {
            throw new ExceptionBase(null, RecordLimits.messages[3] + recordLimitKey + "", e);
        }
    }
    
    public static String getRecordLimitKey(final EventHandlerContext context, final String recordLimitKeyPattern) {
        final boolean bypass = ContextImpl.bypass;
        // Outside bypass mode, missing parameters fall back to HTML output and the message rule
        // type.
        String outputType = RecordLimits.OUTPUT_TYPE_HTML;
        if (!bypass) {
            if (context.parameterExists(RecordLimits.OUTPUT_TYPE)) {
                outputType = (String)context.getParameter(RecordLimits.OUTPUT_TYPE);
            }
        }
        else {
            // Bypass mode reads both parameters without the existence check, so the defaults above
            // are overwritten.
            outputType = (String)context.getParameter(RecordLimits.OUTPUT_TYPE);
        }
        String ruleType = RecordLimits.RULE_TYPE_MESSAGE;
        if (!bypass) {
            if (context.parameterExists(RecordLimits.RULE_TYPE)) {
                ruleType = (String)context.getParameter(RecordLimits.RULE_TYPE);
            }
        }
        else {
            ruleType = (String)context.getParameter(RecordLimits.RULE_TYPE);
        }
        return formatRecordLimitKey(recordLimitKeyPattern, outputType, ruleType);
    }
    
    public static String getDefaultRecordLimitKey(final String recordLimitKeyPattern) {
        return formatRecordLimitKey(recordLimitKeyPattern, RecordLimits.OUTPUT_TYPE_NONE, RecordLimits.RULE_TYPE_MESSAGE);
    }
    
    public static String formatRecordLimitKey(final String recordLimitKeyPattern, final String outputType, final String ruleType) {
        // The pattern's {0} receives the output type and {1} the rule type. The string
        // concatenation turns a null argument into the text "null" rather than failing.
        return MessageFormat.format(recordLimitKeyPattern, new Object[] { "" + outputType + "", "" + ruleType + "" });
    }
    
    // First step of decoding an obfuscated string constant.
    private static char[] scrambleChars(final String s) {
        final char[] chars = s.toCharArray();
        // Only single-character input gets this extra XOR; longer input passes through untouched.
        if (chars.length == 1) {
            chars[0] ^= 0x53;
        }
        return chars;
    }
    
    // Second step: XORs each character with a five-value rotating key.
    private static String unscramble(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
    
    static {
        // The constants are assigned before the table is filled, because its keys are formatted
        // from them.
        RECORD_LIMIT_PER_VIEW = unscramble(scrambleChars(""));
        RULE_TYPE = unscramble(scrambleChars(""));
        RULE_TYPE_MESSAGE = unscramble(scrambleChars(""));
        RULE_TYPE_SCHEDULED = unscramble(scrambleChars(""));
        OUTPUT_TYPE_FILE = unscramble(scrambleChars(""));
        OUTPUT_TYPE_NONE = unscramble(scrambleChars(""));
        OUTPUT_TYPE_HTML = unscramble(scrambleChars(""));
        RECORD_LIMIT_PER_TGRP = unscramble(scrambleChars(""));
        OUTPUT_TYPE = unscramble(scrambleChars(""));
        messages = new String[] { unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")) };
        // Four key combinations get a recommended ceiling. Any other output/rule combination
        // produced by getRecordLimitKey has no entry, so no warning is checked for it.
        RecordLimits.recommendedRecordLimits = new HashMap();
        RecordLimits.recommendedRecordLimits.put(formatRecordLimitKey(RecordLimits.RECORD_LIMIT_PER_VIEW, RecordLimits.OUTPUT_TYPE_NONE, RecordLimits.RULE_TYPE_MESSAGE), unscramble(scrambleChars("")));
        RecordLimits.recommendedRecordLimits.put(formatRecordLimitKey(RecordLimits.RECORD_LIMIT_PER_TGRP, RecordLimits.OUTPUT_TYPE_HTML, RecordLimits.RULE_TYPE_MESSAGE), unscramble(scrambleChars("")));
        RecordLimits.recommendedRecordLimits.put(formatRecordLimitKey(RecordLimits.RECORD_LIMIT_PER_VIEW, RecordLimits.OUTPUT_TYPE_HTML, RecordLimits.RULE_TYPE_MESSAGE), unscramble(scrambleChars("")));
        RecordLimits.recommendedRecordLimits.put(formatRecordLimitKey(RecordLimits.RECORD_LIMIT_PER_VIEW, RecordLimits.OUTPUT_TYPE_FILE, RecordLimits.RULE_TYPE_MESSAGE), unscramble(scrambleChars("")));
        // The logger is assigned last, which is safe because nothing in this initializer logs.
        RecordLimits.log = Logger.getLogger(RecordLimits.class);
    }
}
