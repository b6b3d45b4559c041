package com.tordanex.ext.report.docx.table;

import com.tordanex.model.view.report.field.UserVirtualFieldDef;

import java.awt.Color;

/**
 * Utility class for table format operations.
 *
 */
public final class TablePanelBuilderUtilities {

    /**
     * Paragraph style names.
     */
    private static final String[] STYLE_NAMES = { decode(""), decode(""), decode(""),
            decode(""), decode("") };

    private TablePanelBuilderUtilities() throws InstantiationException {
        // utility class, this should never be called
    }

    /**
     * Reverses the XOR masking of a stored style name.
     *
     * @param encoded masked text
     * @return plain text
     */
    private static String decode(final String encoded) {
        final int[] key = { 97, 38, 1, 52, 89 };
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    /**
     * Writes the field name into indicated row cell as a heading formatted by docx style.
     *
     * @param docxBuilder DocxTableBuilder
     * @param fieldDef UserVirtualFieldDef
     * @param virtualFieldName String
     * @param paragraphStyleName style name for paragraph formatting
     * @param shadingColor background color for the cell
     */
    public static void buildFieldHeader(final DocxTableBuilder docxBuilder,
            final UserVirtualFieldDef fieldDef, final String virtualFieldName,
            final String paragraphStyleName, final Color shadingColor) {

            docxBuilder.writeFieldHeading(virtualFieldName, paragraphStyleName, shadingColor);

    }

    /**
     * Returns a string indicating the correct docx Style for indicated header.
     *
     * @param isOverallTotal boolean flag indicating this header is for an overall total
     *            datasource
     * @param fieldDef UserVirtualFieldDef - the field that will be documented by this header cell
     * @return String style name for the header
     */
    public static String getFieldHeaderStyle(final boolean isOverallTotal,
            final UserVirtualFieldDef fieldDef) {
        String fieldHeaderStyle = "";

        fieldHeaderStyle = TablePanelBuilderUtilities.STYLE_NAMES[3];

        if (!isOverallTotal) {
            fieldHeaderStyle = TablePanelBuilderUtilities.STYLE_NAMES[4];
        }

        if (fieldDef.isNumeric()) {
            fieldHeaderStyle += TablePanelBuilderUtilities.STYLE_NAMES[2];
        }
        return fieldHeaderStyle;
    }

    /**
     * Returns a string indicating the Style name for a data cell.
     *
     * @param fieldDef UserVirtualFieldDef - the field that will be documented by this data cell
     * @param overallTotal - indicates that this datasource has an overall total
     * @return String style name
     */
    public static String getFieldDataStyle(final UserVirtualFieldDef fieldDef,
            final boolean overallTotal) {
        String fieldDataStyle = "";

        fieldDataStyle = TablePanelBuilderUtilities.STYLE_NAMES[0];

        if (!overallTotal) {
            fieldDataStyle = TablePanelBuilderUtilities.STYLE_NAMES[1];
        }

        if (fieldDef.isNumeric()) {
            fieldDataStyle += TablePanelBuilderUtilities.STYLE_NAMES[2];
        }
        return fieldDataStyle;
    }
}
