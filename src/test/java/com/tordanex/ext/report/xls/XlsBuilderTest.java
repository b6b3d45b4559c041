package com.tordanex.ext.report.xls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordanex.utility.ExceptionBase;

import java.io.File;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Test;

/**
 * A grid written to XLSX through the project's XlsBuilder and read back with Apache POI.
 */
public class XlsBuilderTest {

    /** Title, column titles and data land in the cells of the first sheet, the title bold. */
    @Test
    public void gridToXlsx() throws Exception {
        final XlsBuilder builder = new XlsBuilder();
        builder.writeTitle(0, 0, "Rooms");
        builder.writeCellTitles(2, new Object[] { "Building", "Room" });
        builder.writeCellData(3, 0, "HQ");
        builder.writeCellData(3, 1, "101");
        final File file = File.createTempFile("grid", ".xlsx");
        file.deleteOnExit();
        builder.save(file.getPath());

        final Workbook workbook = WorkbookFactory.create(file);
        try {
            final Sheet sheet = workbook.getSheetAt(0);
            assertEquals("Rooms", sheet.getRow(0).getCell(0).getStringCellValue());
            assertTrue(workbook.getFontAt(sheet.getRow(0).getCell(0).getCellStyle().getFontIndex())
                .getBold());
            assertEquals("Room", sheet.getRow(2).getCell(1).getStringCellValue());
            assertEquals("101", sheet.getRow(3).getCell(1).getStringCellValue());
        } finally {
            workbook.close();
        }
    }

    /** The grid builder takes its currencies from the project of the context: without one it cannot start. */
    @Test(expected = NullPointerException.class)
    public void gridBuilderNeedsProjectContext() {
        new GridBuilder();
    }
}
