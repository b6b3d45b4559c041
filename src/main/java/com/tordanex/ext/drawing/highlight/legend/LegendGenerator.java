package com.tordanex.ext.drawing.highlight.legend;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.ext.drawing.highlight.AutoAssignedColors;
import com.tordanex.ext.drawing.highlight.HighLightUtilities;
import com.tordanex.ext.drawing.highlight.drawing.HighlightImage;
import com.tordanex.ext.drawing.highlight.drawing.HighlightImageFormat;
import com.tordanex.ext.drawing.highlight.emf.EmfUtilities;
import com.tordanex.ext.drawing.highlight.png.PngUtilities;
import com.tordanex.ext.report.ReportUtility;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.schema.TableDef;
import com.tordanex.utility.ExceptionBase;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class supports generating images for drawing legends.
 * 
 * 
 */
public class LegendGenerator {

    /** EMF is in Device independent dots-per-inch (DPI). */
    public static final double EMF_DPI = 81.0;

    /** DPI for PNG images. */
    public static final double PNG_DPI = 110.0;

    /** Factor 0.5. */
    public static final double FACTOR = 0.5;

    /** Factor 0.0254. */
    public static final float ANOTHERFACTOR = 0.0254F;

    /** Image format, EMF or PNG image to be generated for the legends. */
    private final HighlightImageFormat format;

    /** Report property definition from gridProps. */
    private final ReportPropertiesDef reportPropertiesDef;

    /** Colors autoassigned to keys. */
    private final AutoAssignedColors autoAssignedColors;

    /** String constants: the error message and the legend value key. */
    static final String[] legendStrings = {
            decode("", new int[] { 104, 96, 66, 69, 69 }),
            decode("", new int[] { 104, 96, 66, 69, 69 }) };

    /**
     * 
     * The constructor requires the image format and grid props report property
     * definition as parameters.
     * 
     * @param format HighlightImageFormat
     * @param reportPropertiesDef report definition from gridProps
     * @param autoAssignedColors auto assigned colors
     */
    public LegendGenerator(final HighlightImageFormat format,
            final ReportPropertiesDef reportPropertiesDef,
            final AutoAssignedColors autoAssignedColors) {
        // set the image format specified
        this.format = format;
        this.reportPropertiesDef = reportPropertiesDef;
        this.autoAssignedColors = autoAssignedColors;
    }

    /**
     * Decodes a string constant by XOR with a repeating key.
     * 
     * @param encoded the encoded string
     * @param key the key values
     * @return the decoded, interned string
     */
    private static String decode(final String encoded, final int[] key) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    /**
     * 
     * Generate the drawing legends and writes them to disk. The locations are the same as the
     * actual drawing file in a sub directory with the same name as the drawing file.
     * 
     * @param keysDataSource the DataSource for the keys
     * @param addtionalRestriction the optional additional restriction to apply to the drawing
     *            image.
     * @return the list of the legend image file names.
     */
    public List<String> generateLegends(final DataSource keysDataSource,
            final String addtionalRestriction) throws ExceptionBase {
        return generateLegends(keysDataSource, addtionalRestriction,
            ReportUtility.getReportFilesStorePath(ContextStore.get()));
    }

    /**
     * 
     * Generate the drawing legends for a particular data source based on a filter and writes them
     * to disk. This method enables set directory.
     * 
     * @param keysDataSource the DataSource for the keys
     * @param addtionalRestriction the optional additional restriction to apply to the drawing
     *            image.
     * @param directoryPath the optional file path to the which the files are to be written.
     * @return the list of the legend image file names.
     */
    public List<String> generateLegends(final DataSource keysDataSource,
            final String addtionalRestriction, final String directoryPath) throws ExceptionBase {
        boolean flag = LegendUtilities.alternateMode;
        // create the output list of image file paths
        final List<String> filePaths = new ArrayList<String>();

        // determine the hpattern field definition based on the columns
        // data source
        final HatchPatternField hPatFieldDef = LegendUtilities.getHPatFieldDef(keysDataSource
            .getFieldNames());

        // only generate legend for hpattern color field
        if (hPatFieldDef != null) {
            // get the current context
            final Context context = ContextStore.get();

            // set the data source context and record limit
            keysDataSource.setContext();
            keysDataSource.setMaxRecords(0);

            // load the table definition of the hpattern field table
            final TableDef.ThreadSafe tableDef =
                    context.getProject().loadTableDef(hPatFieldDef.getTableName());

            // retrieve each of the keyDataSource records
            final Iterator<DataRecord> records =
                    keysDataSource.getRecords(addtionalRestriction).iterator();

            do {
                if (!records.hasNext()) {
                    return filePaths;
                }

                // get the legend key values for this record
                final DataRecord currentKeyRecord = records.next();
                final String pksHash =
                        LegendUtilities.getLegendKeyValues(keysDataSource, currentKeyRecord,
                            tableDef);

                // get HPattern value either from add-on property value or auto assigned value
                String hPatternValue =
                        HighLightUtilities
                            .getHPatternFieldDefaultValue(currentKeyRecord, hPatFieldDef);
                String imageFileName = hPatternValue;
                if (!flag) {
                    if (hPatternValue == null) {
                        Object hPatternValue2 = this.autoAssignedColors;
                        if (!flag) {
                            if (hPatternValue2 != null) {
                                hPatternValue2 =
                                        this.autoAssignedColors.getCachedAutoAssignedHPatValues()
                                            .get(pksHash);
                                hPatternValue = (String) hPatternValue2;
                            }
                        } else {
                            hPatternValue = (String) hPatternValue2;
                        }
                    }

                    // create the legend output file name based on the key values and table name
                    imageFileName =
                            LegendUtilities.getLegendImageFileName(directoryPath,
                                hPatFieldDef.getTableName(), pksHash, hPatternValue,
                                this.format.toString());
                }

                // add the filename to the list of filePaths
                filePaths.add(imageFileName);

                // create the legend image
                // holds table.field as well as its value
                final Map<String, String> currentDataRecordValues = new HashMap<String, String>();
                currentDataRecordValues.put(legendStrings[1], hPatternValue);
                final int legendWidth = 80;
                final int legendHeight = 20;
                generateLegend(imageFileName, currentDataRecordValues, legendWidth,
                    legendHeight, (int) Math.ceil(4331.208713754777));
            } while (!flag);
        }
        return filePaths;
    }

    /**
     * 
     * Generate the drawing legends and writes them to disk. The locations are the same as the
     * actual drawing file in a sub directory with the same name as the drawing file.
     * 
     * @param keysDataSource the DataSource for the keys
     * @return the list of the legend images
     */
    public List<String> generateLegends(final DataSource keysDataSource)
 throws ExceptionBase {
        final List<String> generateLegends = generateLegends(keysDataSource, null);
        return generateLegends;
    }

    /**
     * 
     * Generate the legend image for a particular file name, HPattern value, width, height and dpi
     * and writes it to disk. The file type is specified by the constructor call.
     * 
     * @param legendFilePath the legend file path
     * @param currentDataRecordValues the current data record values.
     * @param width the legend width in EMF dpi.
     * @param height the legend height in EMF dpi.
     * @param dpi the image resolution in dots-per-inch.
     */
    public void generateLegend(final String legendFilePath,
            final Map<String, String> currentDataRecordValues, final int width, final int height,
            final int dpi) {
        boolean flag = LegendUtilities.alternateMode;
        int width2 = width;
        int height2 = height;

        // if emf/png in points, then adjust the image size based on requested dpi
        if (!flag) {
            if (this.format == HighlightImageFormat.PNG) {
                // compute as EMF dpi then convert to PNG dpi
                width2 = (int) (width * LegendGenerator.PNG_DPI / LegendGenerator.EMF_DPI
                        + LegendGenerator.FACTOR);
                height2 = (int) (height * LegendGenerator.PNG_DPI / LegendGenerator.EMF_DPI
                        + LegendGenerator.FACTOR);
            }
        } else {
            height2 = (int) (height * LegendGenerator.PNG_DPI / LegendGenerator.EMF_DPI
                    + LegendGenerator.FACTOR);
        }

        // create the config json objects
        final JSONObject jsonCFG = LegendUtilities.getLegendJson(width2, height2);

        final ExceptionBase ioEx = new ExceptionBase(legendStrings[0], legendFilePath);

        try {
            // create image based on configuration
            final HighlightImage jdpi =
                    new HighlightImage(jsonCFG, currentDataRecordValues, null,
                        this.reportPropertiesDef, true);
            jdpi.setSize(width2, height2);

            // open the legend output file
            final FileOutputStream fos = new FileOutputStream(legendFilePath);

            // fill the file output stream
            if (!flag) {
                // generate PNG/EMF based on type
                if (this.format != HighlightImageFormat.EMF) {
                    PngUtilities.process(fos, jdpi, dpi);
                    fos.close();
                    return;
                }
                EmfUtilities.process(fos, jdpi);
            }

            if (flag) {
                PngUtilities.process(fos, jdpi, dpi);
            }
            fos.close();
        } catch (final FileNotFoundException e) {
            throw ioEx;
        } catch (final IOException e) {
            throw ioEx;
        }
    }

}
