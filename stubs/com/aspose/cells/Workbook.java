/*
 * Stand-in for Aspose.Cells for Java (com.aspose.cells), a commercial spreadsheet library that no
 * registry serves. Only the members that the program calls, written from its callers; a workbook is
 * kept in memory and Apache POI writes it out as .xls (HSSF) or .xlsx (XSSF), or it is written as CSV.
 */
package com.aspose.cells;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A workbook: worksheets and styles. A new workbook has one empty worksheet.
 */
public class Workbook {

    /** The worksheets. */
    private final WorksheetCollection worksheets = new WorksheetCollection();

    /** The styles. */
    private final StyleCollection styles = new StyleCollection();

    /**
     * Creates a workbook with one empty worksheet.
     */
    public Workbook() {
        this.worksheets.sheets.add(new Worksheet(null));
    }

    /**
     * Opens a .xls, .xlsx or (by its extension) .csv file.
     *
     * @param fileName path of the file.
     * @throws Exception if the file cannot be read.
     */
    public Workbook(final String fileName) throws Exception {
        this(new FileInputStream(fileName), new LoadOptions(fileName.toLowerCase().endsWith(
            ".csv") ? LoadFormat.CSV : LoadFormat.AUTO));
    }

    /**
     * Reads a workbook from a stream; the stream is read to its end and closed.
     *
     * @param stream the content.
     * @param loadOptions the format.
     * @throws Exception if the content cannot be read.
     */
    public Workbook(final InputStream stream, final LoadOptions loadOptions) throws Exception {
        try {
            WorkbookIO.read(stream, loadOptions.getLoadFormat() == LoadFormat.CSV, this);
        } finally {
            stream.close();
        }
        if (this.worksheets.sheets.isEmpty()) {
            this.worksheets.sheets.add(new Worksheet(null));
        }
    }

    /**
     * @return the worksheets.
     */
    public WorksheetCollection getWorksheets() {
        return this.worksheets;
    }

    /**
     * @return the styles.
     */
    public StyleCollection getStyles() {
        return this.styles;
    }

    /**
     * Saves the workbook to a file.
     *
     * @param fileName path of the file.
     * @param saveFormat the format (see {@link SaveFormat}).
     * @throws Exception if the file cannot be written.
     */
    public void save(final String fileName, final int saveFormat) throws Exception {
        final OutputStream out = new FileOutputStream(fileName);
        try {
            save(out, saveFormat);
        } finally {
            out.close();
        }
    }

    /**
     * Saves the workbook to a stream; the stream is left open.
     *
     * @param stream the stream written.
     * @param saveFormat the format (see {@link SaveFormat}).
     * @throws Exception if the workbook cannot be written.
     */
    public void save(final OutputStream stream, final int saveFormat) throws Exception {
        WorkbookIO.write(this, stream, saveFormat);
    }

    /**
     * Package access: adds a worksheet read from a file.
     *
     * @param name its name.
     * @return the worksheet.
     */
    Worksheet addSheet(final String name) {
        final Worksheet sheet = new Worksheet(name);
        this.worksheets.sheets.add(sheet);
        return sheet;
    }
}
