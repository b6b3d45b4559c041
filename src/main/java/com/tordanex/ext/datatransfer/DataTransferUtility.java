package com.tordanex.ext.datatransfer;

import com.tordanex.config.Database;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.context.DatabaseRole;
import com.tordanex.datasource.DataSource;
import com.tordanex.db.QueryDefLoader;
import com.tordanex.db.RecordPersistenceImplDT;
import com.tordanex.db.ViewField;
import com.tordanex.eventhandler.EventHandlerBase;
import com.tordanex.ext.importexport.filebuilder.ImportExportFileBase;
import com.tordanex.ext.report.xls.XlsBuilder;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileUtil;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;

/**
 * Utility used for getting datatransfer file store paths, log paths, field names and so on.
 * 
 */
public class DataTransferUtility {
    
    /** the datatransfer file for import/export files. */
    public static final String DT_FOLDER = unscramble(tcs(""));

    /** the project_users path constant. */
    public static final String PROJECTS_USERS_PATH = unscramble(tcs(""));
    
    /** the database base folder. */
    public static final String SCHEMA_PERSITE_PATH = unscramble(tcs(""));

    /** static for folder name of the data transfer files. */
    public static String DATATRANSFER_FOLDER = unscramble(tcs(""));
    
    /**
     * Path mode: folders are only created and the user store path is only built when it is 0.
     */
    public static int mode = 0;
    
    /**
     * get the path to store the imported logs
     * 
     * @return the log files path.
     */
    public static String getDataTranferLogFilesStorePath() {
        
        final String logFilesPath = Utility.replaceInvalidCharactersInFilePath(ContextStore.get().getWebAppPath()
                + DataTransferUtility.SCHEMA_PERSITE_PATH + DataTransferUtility.DATATRANSFER_FOLDER
                + ContextStore.get().getUser().getName().toLowerCase() + "");
        FileUtil.createFoldersIfNot(logFilesPath);
        return logFilesPath;
    }
    
    /**
     * get the path to the upload file according to the document name.
     * 
     * @param documentName document name.
     * @param isNeedCreateFolder whether need to create the folder.
     * @return the absolute path to the upload file.
     */
    public static String getDataTranferDocumentFilesPath(final String documentName,
            final boolean isNeedCreateFolder) {
        String afPath = Utility.replaceInvalidCharactersInFilePath(ContextStore.get().getWebAppPath()
                + PROJECTS_USERS_PATH + ContextStore.get().getUser().getName().toLowerCase() + ""
                + documentName + "");
        checkInsideFolder(afPath, ContextStore.get().getWebAppPath() + PROJECTS_USERS_PATH
                + ContextStore.get().getUser().getName().toLowerCase());
        if(mode == 0){
            if (isNeedCreateFolder) {
                FileUtil.createFoldersIfNot(afPath);
            }
        }
        return afPath;
    }
    
    /**
     * get the field names from XLS file.
     * 
     * @param xlsBuilder XLS file object.
     * @param fileType XLS file format type.
     * @return field names result list.
     */
    public static ArrayList<String> getFieldNames(final XlsBuilder xlsBuilder,
            final XlsBuilder.FileFormatType fileType) {
        int i = 0;
        ArrayList<String> fieldNamesResult = null;
        String lastFirstField = null;
        if ( fileType.compareTo(XlsBuilder.FileFormatType.XLS) == 0 ) {
            // XLS files are read from the second row.
            i = 1;
        }

        while (i < 3 && fieldNamesResult == null) {

            if (lastFirstField != null
                    && !lastFirstField.equals(getTableNameFromFieldName(lastFirstField))) {
                break;
            }

            fieldNamesResult = getFieldNamesForRow(xlsBuilder, i);
            lastFirstField = fieldNamesResult.get(0);
            i++;
        }

        if (fieldNamesResult != null && fieldNamesResult.size() != 0
                && fieldNamesResult.get(0).length() > 1) {

            final int dotPosition = fieldNamesResult.get(0).indexOf("");

            if (dotPosition >= 0) {
                fieldNamesResult.set(0, fieldNamesResult.get(0).substring(dotPosition + 1));
            }

        } else {
            throw new ExceptionBase(String.format(strings[4]));
        }

        return fieldNamesResult;
    }
    
    /**
     * get the table name from the field name, the format is "tableName.fieldName".
     * 
     * @param fieldName the field name.
     * @return the table name.
     */
    public static String getTableNameFromFieldName(final String fieldName) throws ExceptionBase {
        final int dotPosition = fieldName.lastIndexOf("");
        if (dotPosition >= 0) {
            return fieldName.substring(0, dotPosition);
        }
        throw new ExceptionBase(String.format(strings[3]));
    }
    
    /**
     * Get the file full stored path.
     * 
     * @param fileName the uploaded file name
     * @param filesFolder the files location folder
     * @return :the file full stored path.
     */
    public static String getFileStoredPath(final String fileName, final String filesFolder) {
        final StringBuffer fileFullPath = new StringBuffer();
        
        final String storePath = getDataTranferFilesStorePath(filesFolder);
        fileFullPath.append(storePath);
        fileFullPath.append(fileName);
        checkInsideFolder(fileFullPath.toString(), storePath);
        return fileFullPath.toString();
    }
    
    /**
     * get the Field Names for the specific row.
     * 
     * @param excelBuilder Excel file
     * @param rowIndex row index
     * @return field names result list
     */
    private static ArrayList<String> getFieldNamesForRow(final XlsBuilder excelBuilder,
            final int rowIndex) {
        final ArrayList<String> fieldNames = new ArrayList<String>();

        for ( int column = 0; column <= excelBuilder.getLastColumnIndex(); column++ ) {

            // get the value defined in the column
            final Object value = excelBuilder.getCellData(rowIndex, column);

            if (value == null) {
                //如果行中的列是空的,则在字段列表中补上空值.
                fieldNames.add("");
            } else {
                // the first column keeps its full name
                if (column == 0) {
                    fieldNames.add(value.toString());
                } else {
                    fieldNames.add(Utility.fieldNameFromFullName(value.toString()));
                }
            }

        }
        
        return fieldNames;
    }
    
    /**
     * get the Data Transfer Files Store Path.
     * 
     * @return full path comprising of context.getWebAppPath(), project name, user name. and project
     *         location.
     */
    private static String getDataTranferFilesStorePath(final String filesLocationFolder) {
        final String realPath = ContextStore.get().getWebAppPath();
        String dtFilesStorePath;
        String userFolder = null;
        if(mode == 0){
        if (StringUtil.notNullOrEmpty(filesLocationFolder)) {
            userFolder = realPath + DataTransferUtility.PROJECTS_USERS_PATH
                    + ContextStore.get().getUser().getName().toLowerCase();
            dtFilesStorePath = realPath + DataTransferUtility.PROJECTS_USERS_PATH
                    + ContextStore.get().getUser().getName().toLowerCase() + ""
                    + filesLocationFolder + "";
        } else {
            dtFilesStorePath = realPath + DataTransferUtility.PROJECTS_USERS_PATH
                    + ContextStore.get().getUser().getName().toLowerCase() + DT_FOLDER;
        }
        }else {
        dtFilesStorePath = filesLocationFolder;
        }
        dtFilesStorePath = Utility.replaceInvalidCharactersInFilePath(dtFilesStorePath);
        if (userFolder != null) {
            checkInsideFolder(dtFilesStorePath, userFolder);
        }
        FileUtil.createFoldersIfNot(dtFilesStorePath);
        return dtFilesStorePath;
        
    }

    /**
     * Check that a path lies within the given base folder.
     * 
     * @param path the path to check.
     * @param baseFolder the base folder.
     */
    private static void checkInsideFolder(final String path, final String baseFolder) {
        try {
            final String base = new File(Utility.replaceInvalidCharactersInFilePath(baseFolder))
                .getCanonicalPath();
            final String target = new File(path).getCanonicalPath();
            final String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
            if (!target.equals(base) && !target.startsWith(basePrefix)) {
                throw new ExceptionBase("Invalid file path: " + path);
            }
        } catch (final IOException e) {
            throw new ExceptionBase(e.getLocalizedMessage());
        }
    }
    
    /**
     * get the panel fields in the json format.
     * 
     * @param dataSource the datasource.
     * @return the panel fields in the json format.
     */
    public static String getPanelFieldsInJson(final DataSource dataSource) {
        String json ="";
        final List<ViewField.Immutable> allFields = dataSource.getAllFields();
        if (allFields.size() > 0) {
            for (final ViewField.Immutable field : allFields) {
                json += strings[5] + field.fullName() + strings[6];
            }
            // drop the last character
            json = json.substring(0, json.length() - 1);
        } else {
            for (String field : dataSource.getFieldNames()) {
                json += strings[5] + field + strings[6];
            }
        }
        json += "";
        return json;
    }
    
    /**
     * Creating persistence object.
     * 
     * @param fullTableName the table name
     * @param fieldsNames the data source fields names
     * @return persistence object
     */
    public static RecordPersistenceImplDT createDTRecordPersistence(final String fullTableName,
            final ArrayList<String> fieldsNames) {
        final RecordPersistenceImplDT dynamicPersistence = new RecordPersistenceImplDT();
        dynamicPersistence.setDatabase(getDatabase());
        dynamicPersistence.setQueryDef(QueryDefLoader.getInstanceFromFields(ContextStore.get()
                .getCurrentContext(), getDatabase(), fieldsNames.iterator(), fullTableName, false));
        return dynamicPersistence;
    }
    
    /**
     * get the database of the current context.
     * 
     * @return database
     */
    public static Database.Immutable getDatabase() {
        Context context = ContextStore.get();
        if (context != null) {
            return ContextStore.get().getDatabase();
        }
        context = ContextStore.get();
        
        return context.getCurrentContext().findDatabase(DatabaseRole.DATA.toString());
        
    }
    
    /**
     * @param protectFieldsWithComma the protected fields in one string
     * @return ArrayList<String> the protected fields list, or null when none are given
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<String> getTransferOutProtectFieldsArray(
            final String protectFieldsWithComma) {
        ArrayList<String> protectFields = null;
        if (StringUtil.notNullOrEmpty(protectFieldsWithComma)) {
            final StringTokenizer st = new StringTokenizer(protectFieldsWithComma, "");
            protectFields = new ArrayList<String>();
            while (st.hasMoreTokens()) {
                protectFields.add(st.nextToken());
            }
        }
        return protectFields;
    }
	
     /**
     * Get a valid file name from a string.
     * 
     * @param defaultFileExtension the extension used when the original file name has none.
     * @param originalFileName the original file name.
     * @param defaultFileName the name used when the original file name has none.
     * @return the lower-cased file name with a valid extension.
     */
    public static String getValidFileName(final String defaultFileExtension,
            final String originalFileName, final String defaultFileName) {
    	String reFileName = FileUtil.getNameOnly(originalFileName, "");
    	if(StringUtil.isNullOrEmpty(reFileName)){
    		reFileName = defaultFileName;
    	}
        int pos = originalFileName.lastIndexOf("");
        String extension = pos == -1 ? defaultFileExtension : originalFileName.substring(pos + 1);
        if (!ImportExportFileBase.isValidFormat(XlsBuilder.FileFormatType.fromString(extension))) {
            extension = strings[2];
        }
        return (reFileName + "" + extension).toLowerCase(ContextStore.get()
                .getLocale());
    }
    
    /**
     * get the visible fields from main table fields.
     * 
     * @param dataSource the data source.
     * @param customPageFields the panel fields; read from the data source when null or empty.
     * @return list of visible fields.
     */
    public static List<String> getVisibleFieldsFromMainTable(final DataSource dataSource,
            List<Map<String, String>> customPageFields) {
        final List<String> fields = new ArrayList<String>();
        for (final ViewField.Immutable field : dataSource.getPrimaryKeyFields()) {
            fields.add(field.fullName());
        }
        if (customPageFields == null || customPageFields.size() < 1) {
            customPageFields = DataTransferUtility.getPanelFeldsList(dataSource);
        }
        final String mainTableName = dataSource.getMainTableName();
        for (final Map<String, String> m : customPageFields) {
            String fieldLongName = m.get(strings[0]);
            String fieldName = Utility.fieldNameFromFullName(fieldLongName);
            String tableName = Utility.tableNameFromFullName(fieldLongName);
            if (mainTableName.equals(tableName)) {
                // the main table's fields.
                if (fields.contains(fieldLongName)) {
                    //primary key do nothing.
                } else if(dataSource.getCalculatedFieldDef(tableName, fieldName) == null){
                    //exclude the calculatedfields
                    fields.add(fieldLongName);
                }
            }
        }
        
        return fields;
    }
    
    /**
     * get the panel fields list.
     * 
     * @param dataSource the data source
     * @return the panel fields list.
     */
    public static List<Map<String, String>> getPanelFeldsList(final DataSource dataSource) {
        JSONArray actionList = null;
        try {
            dataSource.setContext();
            dataSource.setMaxRecords(0);

            actionList = new JSONArray(DataTransferUtility.getPanelFieldsInJson(dataSource));
        } catch (final Exception e) {
            throw new ExceptionBase(strings[1] + e.getLocalizedMessage());
        }
        return EventHandlerBase.fromJSONArray(actionList);
    }

    private static final String[] strings;
    static
    {
        String[] t = new String[7];
        t[0] = unscramble(tcs(""));
        t[1] = unscramble(tcs(""));
        t[2] = unscramble(tcs(""));
        t[3] = unscramble(tcs(""));
        t[4] = unscramble(tcs(""));
        t[5] = unscramble(tcs(""));
        t[6] = unscramble(tcs(""));
        strings = t;
    }
    private static char[] tcs(final String src) {
        char[] dest = src.toCharArray();
        if ( dest.length == 1 ) dest[0] ^= 12;
        return dest;
    }
    private static String unscramble(char[] enc)
    {
        for (int x = 0, max = enc.length; x < max; x++) enc[x] ^= x % 5 == 0 ? 115 : x % 5 == 1 ? 47 : x % 5 == 2 ? 65 : x % 5 == 3 ? 92 : 12;
        return new String(enc).intern();
    }
}
