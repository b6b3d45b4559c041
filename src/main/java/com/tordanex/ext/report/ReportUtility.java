package com.tordanex.ext.report;

import com.tordanex.context.Context;
import com.tordanex.datasource.DataSource;
import com.tordanex.ext.report.xls.BuilderBase;
import com.tordanex.jobmanager.JobStatus;
import com.tordanex.model.view.form.processor.AnalysisViewDefGenerator;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.model.view.report.field.UserVirtualFieldDef;
import com.tordanex.schema.TordanexFieldType;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileUtil;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.BeanFactoryUtils;

/**
 * Static helpers of the report jobs: the per-user report files store and its URLs, file names,
 * report properties, data source parameters and totals, and the formatting of values.
 */
public final class ReportUtility {

    /**
     * Logger for the class.
     */
    private static final Category logger = Logger.getLogger(ReportUtility.class);

    /**
     * Folder of the per-user folders, under the web application (the projects users path). Its
     * value is a hidden constant of the program: blank.
     */
    private static final String PROJECTS_USERS_PATH = "";

    /**
     * Key, in the field maps of the client, of the flag that hides a field. Its name is a hidden
     * constant of the program: blank.
     */
    private static final String HIDDEN_FIELD_KEY = "";

    /**
     * Prevent construction.
     */
    private ReportUtility() {
        // static methods only
    }

    // ------------------------ report files store -----------------------//

    /**
     * Returns the per-user report files folder, relative to the web application: the user's
     * folder under the projects users path.
     *
     * @param context the context of the user.
     * @return the folder, starting and ending with '/'.
     */
    public static String getPerUserReportFilesPath(final Context context) {
        final String path =
                '/' + PROJECTS_USERS_PATH + '/' + context.getUser().getName().toLowerCase() + '/';
        return path.replaceAll("/+", "/");
    }

    /**
     * Returns the absolute path of the per-user report files store, created if needed.
     *
     * @param context the context of the user.
     * @return the path, ending with '/'.
     */
    public static String getReportFilesStorePath(final Context context) {
        final String path =
                Utility.replaceInvalidCharactersInFilePath(new File(context.getWebAppPath())
                    .getPath() + getPerUserReportFilesPath(context));
        FileUtil.createFoldersIfNot(path);
        return path;
    }

    /**
     * Returns the URL of a report file.
     *
     * @param context the context of the user.
     * @param perUserReportFilesPath the per-user report files folder, relative to the web
     *            application.
     * @param fileName the file name.
     * @return the URL, under the context path of the application.
     */
    public static String getFileURL(final Context context, final String perUserReportFilesPath,
            final String fileName) {
        return Utility.validatingURIString(StringUtil.notNull(context.getContextPath())
                + perUserReportFilesPath + fileName);
    }

    /**
     * Creates the name of a report file from the name of the view (or other) file it is built
     * from: its folder and extension are dropped.
     *
     * @param fileName the file name.
     * @param fileType the type of the report file: its extension.
     * @return the report file name.
     */
    public static String createFileName(final String fileName, final String fileType) {
        return createFileName(fileName, fileType, false);
    }

    /**
     * Creates the name of a report file.
     *
     * @param baseName the base of the name.
     * @param fileType the type of the report file: its extension.
     * @param isBaseName true if baseName is the name itself, false if it is the name of a file
     *            whose folder and extension are dropped.
     * @return the report file name: a valid file name, with the extension of the type.
     */
    public static String createFileName(final String baseName, final String fileType,
            final boolean isBaseName) {
        String name = StringUtil.notNull(baseName);
        if (!isBaseName) {
            name = new File(name).getName();
            final int extension = name.lastIndexOf('.');
            if (extension > 0) {
                name = name.substring(0, extension);
            }
        }
        return FileUtil.returnValidFileName(name) + '.'
                + StringUtil.notNull(fileType).toLowerCase();
    }

    /**
     * Removes the partial files of a report that have been merged into its output file, and their
     * partial results from the job status.
     *
     * @param fileNames full names of the partial files.
     * @param status the job status; may be null.
     */
    public static void finalizePartialReportFiles(final List<String> fileNames,
            final JobStatus status) {
        if (fileNames == null || fileNames.isEmpty()) {
            return;
        }
        final List<String> names = new ArrayList<String>();
        for (final String fileName : fileNames) {
            FileUtil.deleteFile(fileName);
            names.add(FileUtil.getName(fileName));
        }
        if (status != null && status.getPartialResults() != null) {
            final List<JobStatus.JobResult> results =
                    new ArrayList<JobStatus.JobResult>(status.getPartialResults());
            for (final Iterator<JobStatus.JobResult> it = results.iterator(); it.hasNext();) {
                if (names.contains(it.next().name)) {
                    it.remove();
                }
            }
            status.setPartialResults(results);
        }
    }

    /**
     * @return the path of the configuration folder.
     */
    public static String getConfigPath() {
        return FileUtil.determineConfigPath();
    }

    /**
     * Reads a picture and returns it in Base64.
     *
     * @param image the picture; read to its end and closed.
     * @return the Base64 text.
     */
    public static String getBase64(final InputStream image) {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                final byte[] buffer = new byte[8192];
                int read;
                while ((read = image.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
            } finally {
                image.close();
            }
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (final IOException e) {
            throw new ExceptionBase(null, e);
        }
    }

    // ------------------------ report properties -----------------------//

    /**
     * Returns a copy of the report properties of the project (the report properties bean of its
     * application context), for one report to change as it needs.
     *
     * @param context the context of the user.
     * @return the report properties.
     */
    public static ReportPropertiesDef getReportPropertiesDef(final Context context) {
        final ReportPropertiesDef reportPropertiesDef =
                (ReportPropertiesDef) BeanFactoryUtils.beanOfTypeIncludingAncestors(context
                    .getProject().getLastChildContext(), ReportPropertiesDef.class);
        return (ReportPropertiesDef) reportPropertiesDef.clone();
    }

    // ------------------------ data sources -----------------------//

    /**
     * Sets the values of the parameters of a data source from the parameters of a report; the
     * report parameters that the data source does not declare are left out.
     *
     * @param dataSource the data source.
     * @param parameters the report parameters; may be null.
     */
    public static void handleParameters(final DataSource dataSource,
            final Map<String, Object> parameters) {
        if (parameters == null) {
            return;
        }
        for (final Map.Entry<String, Object> parameter : parameters.entrySet()) {
            dataSource.setParameter(parameter.getKey(), parameter.getValue());
        }
    }

    /**
     * Sets the values of the parameters of a data source from the parameters of a report.
     *
     * @param dataSource the data source.
     * @param parameters the report parameters; may be null.
     * @see #handleParameters(DataSource, Map)
     */
    public static void applyParameters2DataSource(final DataSource dataSource,
            final Map<String, Object> parameters) {
        handleParameters(dataSource, parameters);
    }

    /**
     * Returns the totals data source of a report that shows totals or counts: the grouping data
     * source of the totals of the data source, over the query of the report.
     *
     * @param fileName the view file.
     * @param dataSourceId the data source.
     * @param reportProperties the report properties.
     * @param queryText the SQL query of the report.
     * @return the totals data source, or null if the report shows neither totals nor counts.
     */
    public static DataSource getTotalsDataSource(final String fileName, final String dataSourceId,
            final PanelReportProperties reportProperties, final String queryText) {
        if (!reportProperties.isShowTotals() && !reportProperties.isShowCounts()) {
            return null;
        }
        return AnalysisViewDefGenerator.generateTotalsDataSource(fileName, dataSourceId,
            queryText);
    }

    /**
     * Returns the sort fields of a crosstab report as the grouping data set request takes them.
     *
     * @param sortingFields the sort fields of the client; may be null.
     * @return the sort fields, one JSON object each.
     */
    public static JSONArray getSortFieldDefs(final List<Map<String, Object>> sortingFields) {
        final JSONArray sortFieldDefs = new JSONArray();
        if (sortingFields != null) {
            for (final Map<String, Object> sortingField : sortingFields) {
                sortFieldDefs.put(new JSONObject(sortingField));
            }
        }
        return sortFieldDefs;
    }

    /**
     * Returns the full names of the grouping fields of a crosstab report, in order.
     *
     * @param groupingFields the grouping fields of the client.
     * @return the full field names.
     */
    public static JSONArray getGroupByFieldNames(final List<Map<String, String>> groupingFields) {
        final JSONArray fieldNames = new JSONArray();
        for (final Map<String, String> groupingField : groupingFields) {
            fieldNames.put(StringUtil.notNull(groupingField.get(BuilderBase.IDPROPERTY)));
        }
        return fieldNames;
    }

    // ------------------------ fields and values -----------------------//

    /**
     * @param field a field map of the client.
     * @return true if the field is hidden.
     */
    public static boolean isHiddenField(final Map<String, Object> field) {
        final Object hidden = field.get(HIDDEN_FIELD_KEY);
        return StringUtil.notNullOrEmpty(hidden) && StringUtil.toBoolean(hidden);
    }

    /**
     * @param fieldDef a report field.
     * @return true if the field holds AutoCAD highlight pattern values (a legend field).
     */
    public static boolean isHIGHLIGHTPATTERNACADFieldDef(final UserVirtualFieldDef fieldDef) {
        return fieldDef.getTordanexType() == TordanexFieldType.HIGHLIGHT_PATTERN_ACAD;
    }

    /**
     * Formats the XML value of a questionnaire field as text, one line per child element of the
     * root element.
     *
     * @param value the XML value.
     * @return the text.
     */
    public static String formatQuestionnaireXMLValue(final String value) {
        return formatQuestionnaireXMLValue(value, "\n");
    }

    /**
     * Formats the XML value of a questionnaire field as text: for each child element of the root
     * element, its attribute values and its text joined by ": ", the lines joined by a separator.
     * A value that is not XML is returned as it is.
     *
     * @param value the XML value.
     * @param lineSeparator the separator of the lines.
     * @return the text.
     */
    public static String formatQuestionnaireXMLValue(final String value,
            final String lineSeparator) {
        if (!StringUtil.notNullOrEmpty(value)) {
            return value;
        }
        final Element root;
        try {
            root = DocumentHelper.parseText(value).getRootElement();
        } catch (final DocumentException e) {
            if (logger.isDebugEnabled()) {
                logger.debug(e);
            }
            return value;
        }
        if (root.elements().isEmpty()) {
            return root.getTextTrim();
        }
        final StringBuilder text = new StringBuilder();
        for (final Object child : root.elements()) {
            final Element element = (Element) child;
            final StringBuilder line = new StringBuilder();
            for (final Object attribute : element.attributes()) {
                appendPart(line, ((Attribute) attribute).getValue());
            }
            appendPart(line, element.getTextTrim());
            if (text.length() > 0) {
                text.append(lineSeparator);
            }
            text.append(line);
        }
        return text.toString();
    }

    /**
     * Appends a part of a questionnaire line.
     *
     * @param line the line.
     * @param part the part; an empty part is left out.
     */
    private static void appendPart(final StringBuilder line, final String part) {
        if (StringUtil.notNullOrEmpty(part)) {
            if (line.length() > 0) {
                line.append(": ");
            }
            line.append(part);
        }
    }

    /**
     * Decodes a text sent by the client (URL encoded, UTF-8).
     *
     * @param value the encoded text.
     * @return the text.
     */
    public static String decodeString(final String value) {
        return URLDecoder.decode(StringUtil.notNull(value), StandardCharsets.UTF_8);
    }

    /**
     * Encodes a text for file names and URLs (URL encoded, UTF-8).
     *
     * @param value the text.
     * @return the encoded text.
     */
    public static String getUTF8EncodedValue(final String value) {
        return URLEncoder.encode(StringUtil.notNull(value), StandardCharsets.UTF_8);
    }
}
