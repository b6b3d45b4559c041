package com.tordanex.ext.report.docx;

import com.tordanex.ext.report.docx.column.DocxColumnsBuilder;
import com.tordanex.ext.report.docx.table.DocxTableBuilder;
import com.aspose.words.Document;

/**
 * Creates the builders that write tables and columns into the document of a report.
 */
public final class DocxBuilderFactory {

    /**
     * Prevent construction.
     */
    private DocxBuilderFactory() {
        // static methods only
    }

    /**
     * @param document the document written.
     * @return a new builder of tables.
     */
    public static DocxTableBuilder getDocxTableBuilder(final Document document) {
        return new DocxTableBuilder(document);
    }

    /**
     * @param document the document written.
     * @return a new builder of columns.
     */
    public static DocxColumnsBuilder getDocxColumnsBuilder(final Document document) {
        return new DocxColumnsBuilder(document);
    }
}
