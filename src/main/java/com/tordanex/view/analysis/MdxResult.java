package com.tordanex.view.analysis;

import com.tordanex.db.RetrievedRecords;
import com.tordanex.db.RetrievedRecordsImpl;
import com.tordanex.db.ViewField;
import com.tordanex.schema.RecordImpl;
import com.tordanex.schema.Recordset;
import com.tordanex.schema.RecordsetImpl;
import com.tordanex.utility.ExceptionBase;

import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import mondrian.olap.Member;
import mondrian.olap.Result;
import mondrian.olap.Util;

import org.dom4j.Element;

/**
 * Result for mondrian query.
 */
public class MdxResult implements com.tordanex.utility.ThreadLocal, RetrievedRecords.Immutable,
        RetrievedRecords.Mutable {
    
    private final MdxConnection mdxConnection;

    private final MdxConfiguration mdxConfiguration;
    
    /**
     * Mondrian result.
     */
    public final Result mondrianResult;
    
    /**
     * Map of measure fields, keyed by measure name. 
     */
    public final Map measureFieldsByName;
    
    /**
     * Measure fields.
     */
    public final ArrayList measureFields;
    
    /**
     * Key fields.
     */
    public final ArrayList keyFields;
    
    /**
     * Retrieved records.
     */
    public final ArrayList records;
    
    /**
     * Array of dimension member names along the rows, indexed by row.
     */
    public final ArrayList rowDimensionMembers;
    
    /**
     * Array of dimension member names along the columns, indexed by column.
     */
    public final ArrayList columnDimensionMembers;
    
    /**
     * ArrayList of record row,col indices, one per record.
     */
    private final ArrayList recordIndices;
    
    /**
     * SQL Restriction clause.
     */
    private final String restrictionSql;
    
    /**
     * SQL Dialect.
     */
    private final String sqlDialect;
    
    /**
     * RetrievedRecordsImpl.
     */
    private RetrievedRecordsImpl retrievedRecords;
    
    /**
     * Constructor.
     */
    public MdxResult(final MdxConnection mdxConnection, final MdxConfiguration mdxConfiguration, final Result mondrianResult, final Map measureFieldsByName, final ArrayList measureFields, final ArrayList keyFields,
            final String restrictionSql, final String sqlDialect) {
        
        this.mdxConnection = mdxConnection;
        this.mdxConfiguration = mdxConfiguration;
        this.mondrianResult = mondrianResult;
        this.measureFieldsByName = measureFieldsByName;
        this.measureFields = measureFields;
        this.keyFields = keyFields;
        this.records = new ArrayList();
        this.recordIndices = new ArrayList();
        this.rowDimensionMembers = new ArrayList();
        this.columnDimensionMembers = new ArrayList();
        this.restrictionSql = restrictionSql;
        this.sqlDialect = sqlDialect;
    }
    
    public MdxConnection getConnection() {
        return mdxConnection;
    }
    
    /**
     * @return restrictionSql.
     */
    public String getRestrictionSql() {
        return this.restrictionSql;
    }
    
    /**
     * @return sqlDialect.
     */
    public String getSqlDialect() {
        return this.sqlDialect;
    }
    
    /**
     * Add nested value to the columnDimensionMembers list.
     * 
     * @param value Dimension value.
     * @param isAll Value is for ALL total.
     */
    public void addColumnDimensionMember(final String value, final boolean isAll) {
        this.columnDimensionMembers.add(new DimensionMember(value, isAll));
    }
    
    /**
     * Add nested value to the rowDimensionMembers list.
     * 
     * @param value Dimension value.
     * @param isAll Value is for ALL total.
     */
    public void addRowDimensionMember(final String value, final boolean isAll) {
        this.rowDimensionMembers.add(new DimensionMember(value, isAll));
    }

    /**
     * Add measure field value from the specified cell of the Mondrian result.
     * 
     * @param positionIndex Column index.
     * @param memberName Mondrian member name for the column.
     * @param isColumnAll Column is for ALL total.
     * @param rowIndex Row index.
     * @param rowMemberName Mondrian member name for the row.
     * @param isRowAll Row is for ALL total.
     * @param hasColumnDimension Has column dimension.
     * @throws ExceptionBase
     */
    public void addMeasureValue(final int positionIndex, final String memberName, final boolean isColumnAll, final int rowIndex, final String rowMemberName, final boolean isRowAll, final boolean hasColumnDimension) throws ExceptionBase {
        // get row dimension member name - Mondrian cell has only a single member => get(0)
        final int[] pos = { positionIndex, rowIndex };
        final mondrian.olap.Cell mondrianCell = this.mondrianResult.getCell(pos);
        // Mondrian marks empty cells with Util.nullValue
        Object nestedValue = mondrianCell.getValue();
        if (nestedValue == Util.nullValue) {
            nestedValue = null;
        }
        final Member rowMetaMember = mondrianCell.getContextMember(this.mondrianResult.getQuery().getCube().getDimensions()[0]);
        final String rowDimensionValue = rowMetaMember.getName();
        
        // parse nested group by values and aggregated measure values
        String[] nestedGroupByValues;
        Object[] nestedMeasureValues;
        if (hasColumnDimension) {
            if (rowDimensionValue.indexOf("") != (-1)) {
                StringTokenizer st = new StringTokenizer(rowDimensionValue, "");
                int i = 0;
                nestedGroupByValues = new String[st.countTokens()];
                nestedMeasureValues = new String[nestedGroupByValues.length];
                while (st.hasMoreTokens()) {
                    nestedGroupByValues[i] = st.nextToken();
                    nestedMeasureValues[i] = "";
                    ++i;
                }
                st = new StringTokenizer(nestedValue == null ? "" : (String) nestedValue, "");
                i = 0;
                while (st.hasMoreTokens()) {
                    nestedMeasureValues[i++] = st.nextToken();
                }
            } else {
                // we have a single nested group-by value
                nestedGroupByValues = new String[1];
                nestedGroupByValues[0] = rowDimensionValue;
                nestedMeasureValues = new Object[nestedGroupByValues.length];
                nestedMeasureValues[0] = nestedValue;
            }
        } else {
            // we have a single nested group-by value
            nestedGroupByValues = new String[1];
            nestedGroupByValues[0] = rowDimensionValue;
            nestedMeasureValues = new Object[nestedGroupByValues.length];
            nestedMeasureValues[0] = nestedValue;
        }
        
        // start a new record for every column cell, or for the first column when there is no column dimension
        final boolean newRecordIndex = hasColumnDimension || positionIndex == 0;
        
        RecordIndex currentRecordIndex = null;
        RecordImpl currentRecord = null;
        if (newRecordIndex) {
            currentRecordIndex = new RecordIndex(this.records.size(), hasColumnDimension ? positionIndex : -1, hasColumnDimension ? memberName : "", isColumnAll, rowIndex, rowMemberName, isRowAll);
            this.recordIndices.add(currentRecordIndex);
            currentRecord = new RecordImpl();
            currentRecord.setKeyFields(this.keyFields);
            this.records.add(currentRecord);
        } else {
            // append the value to the last record
            currentRecordIndex = (RecordIndex) recordIndices.get(recordIndices.size() - 1);
            currentRecord = (RecordImpl) records.get(records.size() - 1);
        }

        for (int i = 0; i < nestedGroupByValues.length; i++) {
            // group-by raw value => formatted value
            try {
                final String groupByValue = nestedGroupByValues[i];
                
                // look up for the measure Field in the measureFieldsByName map
                final ViewField.Immutable measureField = (ViewField.Immutable) this.measureFieldsByName.get(groupByValue);
                if (measureField == null) {
                    continue;
                }
                final int decimals = measureField.getDecimals();
                final Format insertFormat = measureField.getFormat();
                
                Object value = nestedMeasureValues[i];
                
                if (value instanceof Number) {
                    // round-trip the number through the field format
                    value = insertFormat.format(value);
                    value = insertFormat.parseObject((String) value);
                    value = insertFormat.format(value);
                } else if (value instanceof String) {
                    try {
                        if (insertFormat instanceof NumberFormat) {
                            final NumberFormat nf = (NumberFormat) insertFormat;
                            final NumberFormat n = NumberFormat.getInstance();
                            n.setMaximumIntegerDigits(nf.getMaximumIntegerDigits());
                            n.setMaximumFractionDigits(nf.getMaximumFractionDigits());
                            n.setMinimumFractionDigits(nf.getMinimumFractionDigits());
                            value = n.parseObject((String) value);
                            value = insertFormat.format(value);
                        }
                    } catch (final Throwable e) {
                        // keep the unparsed string value
                    }
                } else {
                    // other values use the field's own formatting
                    value = measureField.formatFieldValue(value);
                }
                
                currentRecord.addValue(measureField, value);
                if (currentRecordIndex != null) {
                    final Element measureElement = this.mdxConfiguration.getMeasure(nestedGroupByValues[i]);
                    final boolean showDrillDown = MdxConfiguration.isMeasureShowDrilldowns(measureElement);
                    final boolean showValue = isRowAll ? MdxConfiguration.isMeasureShowTotals(measureElement) : (isColumnAll ? MdxConfiguration.isMeasureShowTotals(measureElement) : MdxConfiguration.isMeasureShowNonTotals(measureElement));
                    final String cssClass = MdxConfiguration.getMeasureClass(measureElement);
                    currentRecordIndex.addCell(value, showValue, showDrillDown, cssClass);
                }
            } catch (final Throwable e) {
                throw new ExceptionBase(null, "" + nestedGroupByValues[i] + "" + nestedMeasureValues[i], e);
            }
        }
    }
    
    public void createRetrievedRecords() {
        // compose RetrieveRecordsImpl
        final RecordsetImpl recordset = new RecordsetImpl(this.measureFields, this.keyFields);
        recordset.setRecords(this.records);
        this.retrievedRecords = new RetrievedRecordsImpl();
        this.retrievedRecords.setRecordset(recordset);
    }
    
    public ArrayList getRecords() {
        return records;
    }
    
    public ArrayList getRecordIndices() {
        return this.recordIndices;
    }
    
    public ArrayList getRowDimensionValues() {
        return this.rowDimensionMembers;
    }
    
    public ArrayList getColumnDimensionValues() {
        return this.columnDimensionMembers;
    }

    /**
     * {@inheritDoc}
     */
    public Iterator getChildren() {
        return this.retrievedRecords.getChildren();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isMoreRecords() {
        return this.retrievedRecords.isMoreRecords();
    }

    /**
     * {@inheritDoc}
     */
    public Recordset.Immutable getRecordset() {
        return this.retrievedRecords.getRecordset();
    }

    /**
     * {@inheritDoc}
     */
    public ArrayList getStatistics() {
        return this.retrievedRecords.getStatistics();
    }

    /**
     * {@inheritDoc}
     */
    public void setStatistics(final ArrayList statistics) {
        this.retrievedRecords.setStatistics(statistics);
    }

    /**
     * {@inheritDoc}
     */
    public void setMoreRecords(final boolean moreRecords) {
        this.retrievedRecords.setMoreRecords(moreRecords);
    }
    
    public class DimensionMember {
        
        public final String name;
        
        public final boolean isAll;
        
        /**
         * Constructor.
         * 
         * @param name value
         * @param isAll value is ALL subtotal
         */
        public DimensionMember(final String name, final boolean isAll) {
            this.name = name;
            this.isAll = isAll;
        }
    }

    /**
     * Nested class RecordIndex.
     */
    public class RecordIndex {
        
        public final int recordIndex;
        
        public final int columnIndex;
        
        public final String columnName;
        
        public final boolean columnIsAll;
        
        public final int rowIndex;
        
        public final String rowName;
        
        public final boolean rowIsAll;
        
        /**
         * Record cells.
         */
        public List cells = new ArrayList();
        
        /**
         * Constructor.
         * 
         * @param recordIndex
         * @param columnIndex
         * @param columnName
         * @param columnIsAll
         * @param rowIndex
         * @param rowName
         * @param rowIsAll
         */
        public RecordIndex(final int recordIndex, final int columnIndex, final String columnName, final boolean columnIsAll, final int rowIndex, final String rowName, final boolean rowIsAll) {
            this.recordIndex = recordIndex;
            this.columnIndex = columnIndex;
            this.columnName = columnName;
            this.columnIsAll = columnIsAll;
            this.rowIndex = rowIndex;
            this.rowName = rowName;
            this.rowIsAll = rowIsAll;
        }
        
        public void addCell(final Object value, final boolean showValue, final boolean showDrillDown, final String cssClass) {
            this.cells.add(new Cell(value, showValue, showDrillDown, cssClass));
        }
        
        /**
         * Nested class Cell.
         */
        public class Cell {
            
            public final Object value;
            
            public final boolean showValue;
            
            public final boolean showDrillDown;
            
            public final String cssClass;
            
            /**
             * Constructor.
             * 
             * @param value Object
             * @param showValue boolean
             * @param showDrillDown boolean
             * @param cssClass String
             */
            public Cell(final Object value, final boolean showValue, final boolean showDrillDown, final String cssClass) {
                this.value = value;
                this.showValue = showValue;
                this.showDrillDown = showDrillDown;
                this.cssClass = cssClass;
            }
        }
    }
}
