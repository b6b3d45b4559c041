/*
 * Builds JSON rows for charts from data sources that are loaded by name from a directory.
 * getChartData takes the one-dimensional path when no data axis array is given, and the
 * two-dimensional path otherwise. Both paths read a data source name and a field name from the
 * first grouping entry and load its records. For each grouping value they then load a second data
 * source, with a parameter bound to that value. JSON property keys, the parameter name and the
 * default operator come from the static decodedStrings table. Null or empty axis values are
 * replaced by nullValueTitle, which the constructor localizes once.
 */
package com.tordanex.eventhandler;

import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.datasource.DataSourceImpl;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.model.view.datasource.processor.DataSourceUnitsConverter;
import com.tordanex.utility.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The only per-instance state is nullValueTitle, so a handler reflects the event handler context
 * that was current when it was constructed.
 */
public class ChartDataHandler extends EventHandlerBase {

    /**
     * Null Value Title.
     */
	String nullValueTitle;
    
    /**
     * Key of the localized null value title.
     */
    final String nValue = decodedStrings[0];

    /**
     * Holds nine entries used by index. Index 0 is the localization key, 2 the parameter name, 5
     * the default operator, and 1, 3, 4, 6, 7 and 8 are JSON property keys read or written below.
     */
    private static final String[] decodedStrings;

    static {
        // Each entry is transformed character by character, so every output string has the same
        // length as its input and slot k of decoded matches slot k of encoded.
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int k = 0; k < encoded.length; k++) {
            char[] chars = encoded[k].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key cycles with period five over character positions. A seven-character
                // entry uses keys 26, 60, 22, 84, 43, then 26 and 60 again.
                switch (i % 5) {
                    case 0:
                        key = 26;
                        break;
                    case 1:
                        key = 60;
                        break;
                    case 2:
                        key = 22;
                        break;
                    case 3:
                        key = 84;
                        break;
                    default:
                        key = 43;
                        break;
                }
                // XOR with the same key is its own inverse, so applying this loop twice would
                // return the input characters.
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interning places each result in the JVM string pool, so equal keys share one
            // instance.
            decoded[k] = new String(chars).intern();
        }
        // The final static field is assigned once, after every entry is built. Static
        // initialization runs before any instance exists, so the nValue field initializer always
        // sees the filled table.
        decodedStrings = decoded;
    }
	
    /**
     * Default constructor.
     */
    public ChartDataHandler() {
        // ContextStore.get() must already hold an event handler context when a handler is
        // constructed. nValue is ready here because field initializers run before the constructor
        // body.
        nullValueTitle = localizeString(ContextStore.get().getEventHandlerContext(), nValue);
    }

	/**
     * Return One- or Two-Dimensional Chart Values.
     * 
	 * @param fileDirectory directory path
	 * @param groupingAxisDataSourcesJSON grouping axis DS JSON
	 * @param dataAxisDataSourcesJSON measure axis DS JSON
	 * @param dateAxisDataSourcesJSON date axis DS JSON
	 * @param restriction restriction
	 * @return chart data JSON
	 */
    public JSONArray getChartData(String fileDirectory, 
    		JSONArray groupingAxisDataSourcesJSON, 
    		JSONArray dataAxisDataSourcesJSON, 
    		JSONArray dateAxisDataSourcesJSON, String restriction) {
        JSONArray chartData = new JSONArray();
        // Only a null data axis array selects the 1D path. A non-null but empty array goes to
        // get2DChartData, which reads its first element unconditionally, and org.json's get throws
        // JSONException on an empty array.
        if (dataAxisDataSourcesJSON == null) {
        	//Get One-Dimensional Grouping Axis Chart Values
            chartData =  get1DChartData(fileDirectory, groupingAxisDataSourcesJSON, dateAxisDataSourcesJSON, restriction);
        } else {
        	//Get Two-Dimensional Grouping Axis Chart Values
            chartData = get2DChartData(fileDirectory, groupingAxisDataSourcesJSON, dataAxisDataSourcesJSON, dateAxisDataSourcesJSON, restriction);
        }
        return chartData;
    }
    
    /**
     * Return One-Dimensional Chart Values.
     * 
     * @param fileDirectory directory path
     * @param groupingAxisDataSourcesJSON grouping axis DS JSON
     * @param dateAxisDataSourcesJSON date axis DS JSON
     * @param restriction restriction
     * @return chart data JSON
     */
    private JSONArray get1DChartData(String fileDirectory, JSONArray groupingAxisDataSourcesJSON, JSONArray dateAxisDataSourcesJSON,
            String restriction) {
    	// A cache of record lists keyed by data source name. It is created per call, so entries
    	// are shared only between the grouping lookup and the date lookups of this one call.
    	Map datasources = new HashMap();
        List<DataRecord> ltRecords = null;
        JSONArray chartData = new JSONArray();
        // A null or empty grouping array yields an empty result. Only the first grouping entry is
        // read; later entries are ignored.
        if ((groupingAxisDataSourcesJSON != null) && (groupingAxisDataSourcesJSON.length() > 0)) {
            JSONObject groupingAxisJSONObject = (JSONObject) groupingAxisDataSourcesJSON.get(0);
            String groupAxis1DataSourceName = groupingAxisJSONObject.get(decodedStrings[6]).toString();
            String groupAxis1FieldName = groupingAxisJSONObject.get(decodedStrings[3]).toString();
            // The map is still empty here, so the grouping source is always loaded. Storing its
            // list lets date entries that name the same source reuse these records row by row.
            List<DataRecord> ltRecordDatasource = (List<DataRecord>) datasources.get(groupAxis1DataSourceName);
            if (ltRecordDatasource == null) {
                DataSource grpAxisDatasource = DataSourceFactory.loadDataSourceFromFile(fileDirectory, groupAxis1DataSourceName);
                ltRecordDatasource = grpAxisDatasource.getRecords(restriction);
                // Units conversion is applied to the list before any value is read from it.
                DataSourceUnitsConverter.convertRecords(ltRecordDatasource, grpAxisDatasource);
                datasources.put(groupAxis1DataSourceName, ltRecordDatasource);
            }
            for (int y = 0; y < ltRecordDatasource.size(); y++) {
                DataRecord datarecord = (DataRecord) ltRecordDatasource.get(y);
                Object axisName = datarecord.getValue(groupAxis1FieldName);
                JSONObject jsonObject = new JSONObject();
                // axisName keeps the raw value when present, and that raw value is later bound as
                // the date source parameter. The row itself gets the neutral chart form instead.
                if (StringUtil.notNullOrEmpty(axisName)) {
                    jsonObject.put(groupAxis1FieldName, datarecord.getNeutralValueForChart(groupAxis1FieldName));
                } else {
                    axisName = nullValueTitle;
                    jsonObject.put(groupAxis1FieldName, axisName);
                }
                if (dateAxisDataSourcesJSON != null && dateAxisDataSourcesJSON.length() > 0) {
                    // Each date axis entry adds its own field to the same row, so a row carries
                    // the grouping field plus one field per date entry.
                    for (int n = 0; n < dateAxisDataSourcesJSON.length(); ++n) {
                        JSONObject dateJsonObject = (JSONObject) dateAxisDataSourcesJSON.get(n);
                        String dateDataSourceName = dateJsonObject.get(decodedStrings[6]).toString();
                        String dateFieldName = dateJsonObject.get(decodedStrings[3]).toString();
                        Object dateOperator = dateJsonObject.get(decodedStrings[4]);
                        // A blank operator falls back to decodedStrings[5]. A missing operator key
                        // makes org.json's get throw before this check.
                        if (!StringUtil.notNullOrEmpty(dateOperator.toString())) {
                            dateOperator = decodedStrings[5];
                        }
                        // true when the records come from an already loaded grouping data source
                        boolean flag = false;
                        // A hit occurs only when the date entry names the grouping source, because
                        // nothing else is ever put into the map.
                        ltRecords = (List<DataRecord>) datasources.get(dateDataSourceName);
                        // On a miss the date source is reloaded for every grouping record and
                        // every date entry, and its records are not cached. The decimal count
                        // comes from a real field, then a virtual field, else 0. With several date
                        // entries, the last missing one sets decodedStrings[8].
                        if (ltRecords == null) {
                            DataSource datasource = DataSourceFactory.loadDataSourceFromFile(fileDirectory, dateDataSourceName);
                            int numberOfDecimal = 0;
                            if(datasource.findField(dateFieldName) != null){
                                numberOfDecimal = datasource.findField(dateFieldName).getDecimals();
                            } else if( datasource.findVirtualField(dateFieldName) != null){
                                numberOfDecimal = datasource.findVirtualField(dateFieldName).getDecimals();
                            }
                            jsonObject.put(decodedStrings[8], numberOfDecimal);
                            // The parameter binds the current grouping value (raw, or
                            // nullValueTitle when empty) with the operator. The restriction is not
                            // applied to this load.
                            datasource.addParameter(decodedStrings[2], StringUtil.notNull(axisName), dateOperator.toString());
                            ltRecords = datasource.getRecords();
                            DataSourceUnitsConverter.convertRecords(ltRecords, datasource);
                        } else {
                            flag = true;
                        }
                        // When reusing grouping records, row y is taken so the date value lines up
                        // with grouping record y. For a freshly loaded source only the first
                        // record is used: grouping row 2 with value A reads record 0 of the source
                        // filtered by A.
                        if (ltRecords != null && ltRecords.size() > 0) {
                            DataRecord dateDatarecord = null;
                            if (flag) {
                                dateDatarecord = (DataRecord) ltRecords.get(y);
                            } else {
                                dateDatarecord = (DataRecord) ltRecords.get(0);
                            }
                            Object dateName = dateDatarecord.getValue(dateFieldName);
                            // A null date value is written as an empty string, so the key is
                            // always present on the row.
                            if (dateName != null) {
                                jsonObject.put(dateFieldName, dateDatarecord.getNeutralValueForChart(dateFieldName));
                            } else {
                                jsonObject.put(dateFieldName, "");
                            }
                        } else {
                            jsonObject.put(dateFieldName, "");
                        }
                    }
                }
                // Every 1D row also carries the null title under decodedStrings[7], whether or not
                // a substitution happened on that row.
                jsonObject.put(decodedStrings[7], nullValueTitle);
                chartData.put(jsonObject);
            }
        }
        return chartData;
    }
    
    /**
     * Return Two-Dimensional Chart Values.
     * 
     * @param fileDirectory directory path
     * @param groupingAxisDataSourcesJSON grouping axis DS JSON
     * @param dataAxisDataSourcesJSON measure axis DS JSON
     * @param dateAxisDataSourcesJSON date axis DS JSON
     * @param restriction restriction
     * @return 2D JSON
     */
    private JSONArray get2DChartData(String fileDirectory, JSONArray groupingAxisDataSourcesJSON,
            JSONArray dataAxisDataSourcesJSON, JSONArray dateAxisDataSourcesJSON, String restriction) {
        // The first data axis entry supplies the field name for the second axis. Unlike the
        // grouping and date arrays, this array is not checked for length.
        JSONObject jsonObject = (JSONObject) dataAxisDataSourcesJSON.get(0);
        String groupAxis2FieldName = jsonObject.get(decodedStrings[3]).toString();
        // groupAxis1FieldNames collects distinct values of groupAxis2FieldName, and
        // groupAxis2FieldNames collects distinct first-axis values, both in first-seen order.
        final Vector groupAxis1FieldNames = new Vector();
        final Vector groupAxis2FieldNames = new Vector();
        JSONArray chartData = new JSONArray();
        if ((groupingAxisDataSourcesJSON != null) && (groupingAxisDataSourcesJSON.length() > 0)) {
            JSONObject groupingAxisJSONObject = (JSONObject) groupingAxisDataSourcesJSON.get(0);
            String groupAxis1DataSourceName = groupingAxisJSONObject.get(decodedStrings[6]).toString();
            String groupAxis1FieldName = groupingAxisJSONObject.get(decodedStrings[3]).toString();
            DataSource datsource = DataSourceFactory.loadDataSourceFromFile(fileDirectory, groupAxis1DataSourceName);
            // Grouping records here are loaded with the restriction but are not passed through
            // convertRecords, unlike the 1D path.
            final List<DataRecord> ltRecords = datsource.getRecords(restriction);
            JSONArray dataAxisValues = new JSONArray();
            // sortFields ends up holding the sort fields of the last second-axis source loaded. It
            // stays null when there are no grouping records.
            List<DataSourceImpl.SortField> sortFields = null;
            for (int i = 0; i < ltRecords.size(); ++i) {
                DataRecord datarecord = (DataRecord) ltRecords.get(i);
                Object axisName = datarecord.getValue(groupAxis1FieldName);
                // The first date entry supplies both the source to load and the operator. That
                // source is reloaded for each grouping record because each load gets a different
                // parameter value.
                JSONObject grpAxis2JSONObject = (JSONObject) dateAxisDataSourcesJSON.get(0);
                String grpAxis2DataSourceName = grpAxis2JSONObject.get(decodedStrings[6]).toString();
                Object dataAxisDatasourceName = grpAxis2JSONObject.get(decodedStrings[4]);
                boolean flag = StringUtil.notNullOrEmpty(dataAxisDatasourceName.toString());
                if (!flag) {
                    dataAxisDatasourceName = decodedStrings[5];
                }
                DataSource grpAxis2Datasource = DataSourceFactory.loadDataSourceFromFile(fileDirectory, grpAxis2DataSourceName);
                sortFields = grpAxis2Datasource.getSortFields();
                grpAxis2Datasource.addParameter(decodedStrings[2],
                        StringUtil.notNull(axisName), dataAxisDatasourceName.toString());
                List<DataRecord> grpAxis2Records = grpAxis2Datasource.getRecords();
                DataSourceUnitsConverter.convertRecords(grpAxis2Records, grpAxis2Datasource);
                for (int y = 0; y < grpAxis2Records.size(); ++y) {
                    DataRecord grpAxis2Datarecord = (DataRecord) grpAxis2Records.get(y);
                    JSONObject dataAxisValue = new JSONObject();                    
                    Object groupAxis2FieldValue = grpAxis2Datarecord.getValue(groupAxis2FieldName);                    
                    if (StringUtil.notNullOrEmpty(groupAxis2FieldValue)) {
                        groupAxis2FieldValue = grpAxis2Datarecord.getNeutralValueForChart(groupAxis2FieldName);
                    } else {
                        groupAxis2FieldValue = nullValueTitle;
                    }

                    dataAxisValue.put(groupAxis2FieldName, groupAxis2FieldValue);
                    // axisName is reassigned inside this loop. From the second record on it holds
                    // either the neutral value or nullValueTitle, and the equality check keeps the
                    // null title stable instead of re-deriving it.
                    if (StringUtil.notNullOrEmpty(axisName)) {
                        if (axisName.equals(nullValueTitle)){
                        	axisName = nullValueTitle;
                        } else {
                        	axisName = datarecord.getNeutralValueForChart(groupAxis1FieldName);
                        }
                    } else {
                        axisName = nullValueTitle;
                    }
                    dataAxisValue.put(groupAxis1FieldName, axisName);
                    // Deduplication uses Vector.contains and therefore equals, so values of
                    // different types with the same text stay distinct.
                    if (!groupAxis1FieldNames.contains(groupAxis2FieldValue)) {
                        groupAxis1FieldNames.add(groupAxis2FieldValue);
                    }
                    if (!groupAxis2FieldNames.contains(axisName)) {
                        groupAxis2FieldNames.add(axisName);
                    }

                    // Each flat row copies every date entry's field from the second-axis record,
                    // using an empty string when the value is null.
                    for (int x = 0; x < dateAxisDataSourcesJSON.length(); ++x) {
                        jsonObject = (JSONObject) dateAxisDataSourcesJSON.get(x);
                        String dateDataSourceName = jsonObject.get(decodedStrings[3]).toString();
                        Object dateDatarecordData = grpAxis2Datarecord.getValue(dateDataSourceName);
                        if (dateDatarecordData == null) {
                            dataAxisValue.put(dateDataSourceName, "");
                        } else {
                            dataAxisValue.put(dateDataSourceName, grpAxis2Datarecord.getNeutralValueForChart(dateDataSourceName));
                        }
                    }
                    // Flat rows accumulate in chartData and are regrouped below. chartData itself
                    // is returned only when the grouping array is null or empty.
                    chartData.put(dataAxisValue);
                }
            }
            // String copies of the first-axis values, with null as an empty string. These form the
            // template for finding first-axis values missing under a given second-axis value.
            Vector notSortGroupAxisList = new Vector(); 
            
            for (int i = 0; i < groupAxis2FieldNames.size(); i++) {
                if(groupAxis2FieldNames.get(i) != null){
                    notSortGroupAxisList.addElement(groupAxis2FieldNames.get(i).toString());
                } else {
                    notSortGroupAxisList.addElement("");
                }
            }
            
            // Sorting happens only when a sort field's table and name, concatenated, equal
            // groupAxis2FieldName; for example, table t and name f match a field named tf.
            if (sortFields != null) {
                for (DataSourceImpl.SortField sortField : sortFields) {
                    if (groupAxis2FieldName.equals("" + sortField.table + sortField.name)) {
                        sortSecondGroupingAxisValues(sortField, groupAxis1FieldNames);
                    }
                }
            }
            
            // Group by 2nd axis field name
            for (int i = 0; i < groupAxis1FieldNames.size(); i++) {
                Object grpAxis2FieldValue = groupAxis1FieldNames.get(i);
                JSONObject chartObject = new JSONObject();
                chartObject.put(groupAxis2FieldName, grpAxis2FieldValue);
                // The template is cloned for each second-axis value, so removals made for one
                // value do not affect the next.
                Vector notSortGroupAxisList1 = (Vector)notSortGroupAxisList.clone();
                SortedMap<String, JSONObject> groupValue = new TreeMap<String, JSONObject>();
                
                for (int j = 0; j < chartData.length(); j++) {
                    JSONObject groupObject = (JSONObject) chartData.get(j);
                    String grpFieldVal = groupObject.get(groupAxis2FieldName).toString();
					// Rows are matched by text: the second-axis value is passed through
					// StringUtil.notNull and compared with the row's value via toString.
					if (StringUtil.notNull(grpAxis2FieldValue).equals(grpFieldVal)) {
						JSONObject tempObject = new JSONObject();
						Object groupAxis1Value = groupObject.get(groupAxis1FieldName);							
						tempObject.put(groupAxis1FieldName, groupAxis1Value);
                        
                        if(groupAxis1Value != null){
                            // Removing each first-axis value found leaves only the values that
                            // have no row for this second-axis value.
                            notSortGroupAxisList1.removeElement(groupAxis1Value.toString());
                        } else {
                            notSortGroupAxisList1.removeElement(new String(""));
                        }
						for (int m = 0; m < dateAxisDataSourcesJSON.length(); m++) {
							JSONObject measureValue = (JSONObject) dateAxisDataSourcesJSON
									.get(m);
							String strmeasureValue = measureValue.get(
									decodedStrings[3]).toString();
							tempObject.put(strmeasureValue,
									groupObject.get(strmeasureValue));
						}
                        if(groupAxis1Value != null){
                            // The TreeMap is keyed by the first-axis text. A later row with the
                            // same key overwrites an earlier one.
                            groupValue.put(groupAxis1Value.toString(), tempObject);
                        }
					}
                }
                
                // Add zero-valued entries for first grouping values that have no record in the chart data.
                for(int n=0; n<notSortGroupAxisList1.size(); n++){                        
                    // Each first-axis value still in the template gets a filler row with 0 for
                    // every measure. With first-axis values A, B and C, and second-axis value X
                    // appearing only with A and C, B receives zeros.
                    JSONObject missingRecord = new JSONObject();
                    missingRecord.put(groupAxis1FieldName, notSortGroupAxisList1.get(n));
                    for (int o = 0; o < dateAxisDataSourcesJSON.length(); o++) {
                        JSONObject measureValue = (JSONObject) dateAxisDataSourcesJSON
                                .get(o);
                        missingRecord.put(measureValue.get(decodedStrings[3]).toString(), 0);
                    }
                    if(notSortGroupAxisList1.get(n) != null){
                        groupValue.put(notSortGroupAxisList1.get(n).toString(), missingRecord);
                    }                        
                }                    
                
                JSONArray groupAxis2Array = new JSONArray();
                
                // Output order follows the first-seen order of first-axis values rather than the
                // TreeMap's key order.
                for (int m = 0; m < groupAxis2FieldNames.size(); m++) {
                    groupAxis2Array.put(groupValue.get((String)groupAxis2FieldNames.get(m)));
                }
                
                // Each chart object pairs one second-axis value with its array of per-first-axis
                // rows, stored under decodedStrings[1].
                chartObject.put(decodedStrings[1], groupAxis2Array);
                dataAxisValues.put(chartObject);                    
            }            
            return dataAxisValues;
        }
        return chartData;
    }
    
    /**
     * Sort the second grouping axis values.
     * @param field The sort field having the sort order.
     * @param values The values to sort.
     */
    private void sortSecondGroupingAxisValues(DataSourceImpl.SortField field, Vector values) {
        // The vector is sorted in place, by natural order or its reverse. Its elements must be
        // mutually Comparable, or Collections.sort throws ClassCastException.
        if (field.isAscending()) {
            Collections.sort(values);
        } else {
            Collections.sort(values, Collections.reverseOrder());
        }
    }
}
