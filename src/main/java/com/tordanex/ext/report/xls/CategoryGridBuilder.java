package com.tordanex.ext.report.xls;

import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.data.DataValue;
import com.tordanex.utility.StringUtil;
import com.aspose.cells.Cells;
import com.aspose.cells.Color;
import com.aspose.cells.Style;
import com.aspose.cells.StyleCollection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
* Grid builder using categories.
*/
public class CategoryGridBuilder extends GridBuilder {
    
    /**
     * Category data records. A category data complex contains a list all category field names.
     */
    private List<DataRecord> categoryRecords;

    /**
     * All special fields followed by their properties.
     */
    private List<Map<String, Object>> categoryFields = new ArrayList<Map<String, Object>>();
   
    /**
     * Category colors, category value as key and color as value.
     */
    private Map<String, String> categoryColors;
    
    /**
     * Category font properties.
     */
    private Map<String, String> categoryFont;

    /**
     * List containing all category values in correct order.
     */
    private List<String> categoryOrder = new ArrayList<String>();
    
    /**
     * Whether grouped category rows are collapsed.
     */
    private boolean categoryCollapse;
    private final XlsBuilder.Color lightGray = new XlsBuilder.Color(248, 248, 255);

    /**
     * Encoded text constants, decoded once when the class is loaded.
     */
    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Decodes an encoded text constant.
     * 
     * @param encoded encoded text
     * @return decoded, interned text
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void setCategoryFields(final List<Map<String, Object>> categoryFields) {
        this.categoryFields = categoryFields;
    }
    
    public void setCategoryCollapse(final boolean categoryCollapse) {
        this.categoryCollapse = categoryCollapse;
    }

    public void setCategoryFont(final Map<String, String> categoryFont) {
        this.categoryFont = categoryFont;
    }

    public void setCategoryOrder(final List<String> categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    public void setCategoryRecords(final List<DataRecord> categoryRecords) {
        this.categoryRecords = categoryRecords;
    }

    public void setCategoryColors(final Map<String, String> categoryColors) {
        this.categoryColors = categoryColors;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int buildRecords(final List<DataRecord> records,
            final List<Map<String, Object>> fields, final int initRow) {
        int currentRow = initRow - 1;
        if (this.categoryRecords != null && !this.categoryRecords.isEmpty() && this.categoryFields != null && !this.categoryFields.isEmpty()) {
            writeCategoryFieldTtitle(initRow);
            if (this.categoryOrder == null || this.categoryOrder.isEmpty()) {
                this.categoryOrder = new ArrayList<String>();
                processCategoryOrder();
            }
            for (final String category: this.categoryOrder) {
                final List<DataRecord> recordsPerCategoryRecord =
                        getRecordsPerCategoryRecord(category, records);
                currentRow++;
                buildCategoryRecord(currentRow, category, recordsPerCategoryRecord.size());
                final int firstCategoryRow = currentRow;
                currentRow++;
                for (final DataRecord record: recordsPerCategoryRecord) {
                    currentRow = buildRecord(fields, currentRow, record);
                }
                final Cells cells1 =
                        this.xlsBuilder.getWorkBook().getWorksheets().get(0).getCells();
                cells1.groupRows(firstCategoryRow + 1, currentRow - 1, this.categoryCollapse);
            }
        }
        
        return currentRow;
    }

    /**
     * Gets the list of records for this category.
     * 
     * @param category category
     * @param records all records
     * @return list of records for this category
     */
    private List<DataRecord> getRecordsPerCategoryRecord(final String category,
            final List<DataRecord> records) {
        final List<DataRecord> result = new ArrayList<DataRecord>();
        for (final DataRecord record: records) {
            if (StringUtil.notNull(category).equals(
                record.getNeutralValue(getStringValue(STRINGS[1],
                    this.categoryFields.get(0))))) {
                result.add(record);
            }
        }
        return result;
    }

    /**
     * Process the order according the category order in record.
     */
    protected void processCategoryOrder() {
        for (final DataRecord record: this.categoryRecords) {
            final Object neutralValue =
                    record.getNeutralValue(getStringValue(STRINGS[1], this.categoryFields.get(0)));
            if (neutralValue != null) {
                this.categoryOrder.add(neutralValue.toString());
            }
        }
    }

    /**
     * Build category record.
     * 
     * @param row row to build
     * @param category category name
     * @param recordsSize number of records
     */
    protected void buildCategoryRecord(final int row, final String category,
            final int recordsSize) {
        final StyleCollection styles = xlsBuilder.getWorkBook().getStyles();

        final int styledCellsPos = styles.add();
        final Style styledCells = styles.get(styledCellsPos);
        styledCells.setForegroundColor(Color.getLightGray());
        if (this.categoryFont == null) {
            styledCells.getFont().setBold(true);
            styledCells.getFont().setSize(11);
        } else {
            styledCells.getFont().setSize(Integer.parseInt(categoryFont.get(STRINGS[4])));
            styledCells.getFont().setBold(StringUtil.toBooleanObject(categoryFont.get(STRINGS[2])));
            styledCells.getFont().setName(categoryFont.get(STRINGS[3]));
            styledCells.getFont().setItalic(
                StringUtil.toBooleanObject(categoryFont.get(STRINGS[5])));
        }
        for (final DataRecord record: categoryRecords) {
            if (category.equals(record.getNeutralValue(getStringValue(STRINGS[1],
                this.categoryFields.get(0))))) {
                final AtomicInteger colPos = new AtomicInteger(0);
                for (final Map<String, Object> field: this.categoryFields) {
                    writeCategoryFields(row, category, styledCells, record, colPos, field,
                        recordsSize);
                }
                break;
            }
        }
    }

    /**
     * Write one field of a category row.
     * 
     * @param row Row position
     * @param category category name
     * @param styledCells styles
     * @param record data record
     * @param colPos column position
     * @param field field definition
     * @param recordsSize number of records
     */
    private void writeCategoryFields(final int row, final String category,
            final Style styledCells, final DataRecord record, final AtomicInteger colPos,
            final Map<String, Object> field, final int recordsSize) {
        String strCategory = category;
        if (field == null || field.isEmpty()) {
            strCategory = "";
        } else {
            final DataValue dataRecord = record.findField(getStringValue(STRINGS[1], field));
            if (dataRecord != null) {
                strCategory = dataRecord.getLocalizedValue() + STRINGS[0] + recordsSize + "";
            }
        }
        final XlsBuilder.Color color = getCategoryColor(category);
        if (color != null) {
            styledCells.getFont().setColor(color.getAsposeColor());
        }
        boolean numericField = false;
        if (field != null && !field.isEmpty()) {
            numericField = isNumeric(field);
        }
        if (numericField) {
            writeNumericField(row, colPos.getAndIncrement(), field, getStringValue(STRINGS[1], field),
                record, styledCells);
            return;
        }
        if (isHIGHLIGHTPATTERNACADFieldDef(field) && StringUtil.notNullOrEmpty(strCategory)) {
            writeLegendField(strCategory, row, colPos.getAndIncrement(), styledCells);
            styledCells.setForegroundColor(lightGray.getAsposeColor());
            return;
        }
        styledCells.setForegroundColor(lightGray.getAsposeColor());
        this.xlsBuilder.writeCellData(row, colPos.getAndIncrement(), strCategory, false, 0,
            lightGray, styledCells);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int buildRecord(final List<Map<String, Object>> fields, final int currentRow,
            final DataRecord record, final List<String> color) {
        return buildRecord(fields, currentRow, record, color, 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void buildHeaders(final List<Map<String, Object>> fields, final List<String> fieldTitles) {
        buildHeaders(fields, fieldTitles, 1);
    }

    /**
     * Write the header of the category field.
     * 
     * @param initRow first data row; the header goes in the row above it
     */
    protected void writeCategoryFieldTtitle(final int initRow) {
        xlsBuilder.writeCellTitle(initRow - 1, 0, getStringValue(STRINGS[6], categoryFields.get(0)));
    }

    /**
     * Gets the color of a category.
     * 
     * @param category category name
     * @return color of the category
     */
    protected XlsBuilder.Color getCategoryColor(final String category) {
        XlsBuilder.Color color = null;
        if (this.categoryColors != null && !this.categoryColors.isEmpty() && StringUtil.notNullOrEmpty(category)) {
            color = getColor(this.categoryColors.get(category));
        }
        return color;
    }
}
