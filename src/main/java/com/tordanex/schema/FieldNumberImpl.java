package com.tordanex.schema;

import com.tordanex.config.ContextCacheable;
import com.tordanex.utility.StringUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Number field definition. prepareFormat() prepares a NumberFormat depending on the number of
 * digits before and after the decimal point, and on the group symbol. In other words,
 * getFormatAsString() and getSize() have to be set before calling prepareFormat(). In particular,
 * the Decimals value has to be set. getSize() = Digits before point + decimals
 */
public class FieldNumberImpl extends TordanexFieldDefBaseImpl {
    
    /** Strings used by prepareFormat, stored XOR-encoded. */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("") };
    
    /**
     * Decodes an XOR-encoded string.
     *
     * @param encoded the encoded text.
     * @return the decoded, interned text.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public double getMinimumValue() {
        return this.minimumValue;
    }
    
    public void setMinimumValue(final double minimumValue1) {
        this.minimumValue = minimumValue1;
    }
    
    public double getMaximumValue() {
        return this.maximumValue;
    }
    
    public void setMaximumValue(final double maximumValue1) {
        this.maximumValue = maximumValue1;
    }
    
    /**
     * Constructor.
     *
     * @param name1 field name.
     */
    public FieldNumberImpl(String name1) {
        super(name1);
        init();
    }
    
    /**
     * Constructor.
     *
     * @param name1 field name.
     * @param type field type.
     * @param size field size.
     */
    public FieldNumberImpl(String name1, String type, int size) {
        super(name1, type, size);
        init();
    }
    
    protected void init() {
        this.setSqlType(java.sql.Types.FLOAT);
        setFormat(45);
    }
    
    /**
     * Prepare a formatting object for this value of a report column. {@inheritDoc}
     */
    @Override
    public Format prepareFormat(final ContextCacheable.Immutable context,
            final boolean showGroupSymbol) {
        Format result = null;
        DecimalFormat intermediate = null;
        String decimalFormatSymbolsCode = null;
        if (showGroupSymbol) {
            result = null;
            decimalFormatSymbolsCode = STRINGS[5];
            result =
                    getJavaType().prepareDecimalFormat(context,
                        decimalFormatSymbolsCode);
            if (result == null) {
                result = NumberFormat.getInstance(context.getLocale());
            }
        } else {
            result = null;
            decimalFormatSymbolsCode = STRINGS[3];
            
            result =
                    getJavaType().prepareDecimalFormat(context,
                        decimalFormatSymbolsCode);
            if (result == null) {
                result = NumberFormat.getInstance(Locale.ENGLISH);
            }
        }
        if (result instanceof DecimalFormat) {
            intermediate = (DecimalFormat) result;
            intermediate.setGroupingUsed(showGroupSymbol
                    && !getFormatAsString().equals(STRINGS[2]));
            if (showGroupSymbol) {
                final DecimalFormatSymbols symbols =
                        new DecimalFormatSymbols(context.getLocale());
                String decimalSymbol =
                        context.getAttribute(STRINGS[1]);
                decimalSymbol = StringUtil.notNull(decimalSymbol);
                if (!decimalSymbol.equals("")) {
                    symbols.setDecimalSeparator(decimalSymbol.charAt(0));
                }
                String groupSymbol =
                        context.getAttribute(STRINGS[0]);
                groupSymbol = StringUtil.notNull(groupSymbol);
                if (!groupSymbol.equals("")) {
                    symbols.setGroupingSeparator(groupSymbol.charAt(0));
                }
                String currencyCode =
                        context.getAttribute(STRINGS[7]);
                currencyCode = StringUtil.notNull(currencyCode);
                if (!currencyCode.equals("")) {
                    symbols.setCurrencySymbol(currencyCode);
                }
                intermediate.setDecimalFormatSymbols(symbols);
            }
            
            intermediate.setMaximumFractionDigits(getDecimals());
            intermediate.setMinimumFractionDigits(getDecimals());
            int digitsPreDecimal = getSize() - getDecimals();
            if (digitsPreDecimal == 0) {
                digitsPreDecimal = 20;
            }
            intermediate.setMaximumIntegerDigits(digitsPreDecimal);
            
            // results of these comparisons are not used
            getFormatAsString().equals(STRINGS[4]);
            getFormatAsString().equals(STRINGS[6]);
        }
        return result;
    }
    
    private double minimumValue;
    
    private double maximumValue;
    
}
