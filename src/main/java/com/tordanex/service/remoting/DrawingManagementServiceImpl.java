package com.tordanex.service.remoting;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.core.dao.IDao;
import com.tordanex.ext.fileaccess.FileAccessProvider;
import com.tordanex.model.drawing.drawingproperties.DrawingProperties;
import com.tordanex.model.drawing.version.Action;
import com.tordanex.model.drawing.version.DrawingVersion;
import com.tordanex.model.view.datasource.ClauseDef;
import com.tordanex.model.view.datasource.ParsedRestrictionDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.activation.DataHandler;
import javax.jws.WebService;

import org.apache.cxf.jaxrs.ext.multipart.InputStreamDataSource;
import org.apache.log4j.Logger;

/**
 * Drawing management service. Provides methods to check in and check out drawings, and to obtain
 * drawing versions data (name, status, or timestamp).
 */
@WebService(endpointInterface = "com.tordanex.service.remoting.DrawingManagementService", serviceName = "DrawingManagementService")
public class DrawingManagementServiceImpl extends AbstractDrawingPropertiesService implements
        DrawingManagementService {

    /**
     * File extensions removed when deriving drawing names.
     */
    private static final List<String> DWG_EXTENSIONS = Arrays.asList(
        decodeString(toXorChars("")), decodeString(toXorChars("")));

    /**
     * Logger.
     */
    protected final Logger logger = Logger.getLogger(getClass());

    /**
     * File access provider for drawing files.
     */
    private FileAccessProvider fileAccessProviderForDrawings;

    /**
     * File access provider for enterprise graphics files.
     */
    private FileAccessProvider fileAccessProviderForEnterpriseGraphics;

    /**
     * Encoded string constants.
     */
    private static final String[] strings = { decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")) };

    /**
     * {@inheritDoc}
     */
    @Override
    public void checkin(String dwgname, boolean endSessionOnly, boolean saveAsVersion,
            DataHandler drawingContent, String comments) throws ExceptionBase {

        // write drawingContent data to file system if required
        if (saveAsVersion) {
            checkFileName(dwgname);
            try {
                this.fileAccessProviderForDrawings.writeFile(drawingContent.getInputStream(),
                    dwgname);
            } catch (IOException e) {
                throw new ExceptionBase(null, strings[1], e);
            }
        }

        if (endSessionOnly) {
            // check the file in
            DrawingProperties dwgProperties =
                    getDrawingProperties(fileNameToDrawingName(dwgname));

            boolean shouldSave = (dwgProperties == null);
            if (!shouldSave) {
                dwgProperties.setLockedBy("");
            } else {
                // take care of the possibility of not finding the drawingsProperties record
                dwgProperties = new DrawingProperties();
                dwgProperties.setName(fileNameToDrawingName(dwgname));
                dwgProperties.setFileName(dwgname);
            }
            if (shouldSave) {
                saveDrawingProperties(dwgProperties);
            } else {
                this.updateDrawingProperties(dwgProperties);
            }
        }

        final DrawingVersion drawingVersion = new DrawingVersion();
        drawingVersion.setDrawingName(fileNameToDrawingName(dwgname));

        if (saveAsVersion) {
            drawingVersion.setAction(Action.CheckedIn);
        } else {
            drawingVersion.setAction(Action.Discarded);
        }
        drawingVersion.setTimestamp(new Date());
        drawingVersion.setPerformedBy(ContextStore.get().getUserAccount().getName());
        drawingVersion.setComments(comments);

        saveDrawingVersion(drawingVersion);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DataHandler checkout(String dwgname, boolean endSessionOnly) throws ExceptionBase {

        checkFileName(dwgname);
        final InputStream drawingInputStream = this.fileAccessProviderForDrawings.readFile(dwgname);

        final DataHandler drawingContent = new DataHandler(new InputStreamDataSource(
            drawingInputStream, null));

        // lock the file if session is ending
        final String userName = ContextStore.get().getUserAccount().getName();
        if (endSessionOnly) {

            final DrawingProperties dwgProperties =
                    this.getDrawingProperties(fileNameToDrawingName(dwgname));

            if (dwgProperties == null) {
                this.logger.error(strings[5]
                        + dwgname);
                final ExceptionBase ex = new ExceptionBase(null, strings[4], dwgname);
                ex.setErrorNumber(12);
                throw ex;
            }

            dwgProperties.setLockedBy(userName);
            this.updateDrawingProperties(dwgProperties);
        }

        final DrawingVersion lastVersion = new DrawingVersion();
        lastVersion.setDrawingName(fileNameToDrawingName(dwgname));
        lastVersion.setAction(Action.CheckedOut);
        lastVersion.setTimestamp(new Date());
        lastVersion.setPerformedBy(userName);

        this.saveDrawingVersion(lastVersion);

        return drawingContent;
    }

    /**
     * @return File access provider for drawing files.
     */
    public FileAccessProvider getFileAccessProviderForDrawings() {
        return this.fileAccessProviderForDrawings;
    }

    /**
     * @return File access provider for enterprise graphics files.
     */
    public FileAccessProvider getFileAccessProviderForEnterpriseGraphics() {
        return this.fileAccessProviderForEnterpriseGraphics;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getServerTimezoneOffset() throws ExceptionBase {
        final Calendar calendar = Calendar.getInstance();
        return calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<DrawingProperties> getStatusForDrawings(final List<String> filenames,
            final boolean includeTimestamp) throws ExceptionBase {

        final ParsedRestrictionDef restriction = createRestrictionForFileNameField(filenames);

        final List<DrawingProperties> dwgProperties = findDrawingProperties(restriction);

        if (includeTimestamp) {
            getTimestamps(dwgProperties);
        }

        return dwgProperties;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void remove(String dwgname) throws ExceptionBase {
        // record a deleted version
        final DrawingVersion lastVersion = new DrawingVersion();
        lastVersion.setDrawingName(fileNameToDrawingName(dwgname));
        lastVersion.setAction(Action.Deleted);
        lastVersion.setTimestamp(new Date());
        lastVersion.setPerformedBy(ContextStore.get().getUserAccount().getName());

        this.saveDrawingVersion(lastVersion);

        final DrawingProperties dwgProperties =
                this.getDrawingProperties(fileNameToDrawingName(dwgname));
        this.deleteDrawingProperties(dwgProperties);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Also records a checked-in version.
     */
    @Override
    public void saveDrawingProperties(final DrawingProperties dwgProperties) throws ExceptionBase {
        final Context context = ContextStore.get();

        // if Document Management is in use, lock the drawing when it's created by this operation
        if (context.getProject().isUseDocumentManagementForDrawings()) {
            dwgProperties.setLockedBy(context.getUserAccount().getName());
        }

        getDrawingPropertiesDataSource().update(dwgProperties);

        // record a checked-in version
        final DrawingVersion lastVersion = new DrawingVersion();
        lastVersion.setDrawingName(fileNameToDrawingName(dwgProperties.getFileName()));
        lastVersion.setAction(Action.CheckedIn);
        lastVersion.setComments(strings[0]);
        lastVersion.setTimestamp(new Date());
        lastVersion.setPerformedBy(context.getUserAccount().getName());
        this.saveDrawingVersion(lastVersion);
    }

    /**
     * Setter for the drawings file access provider property.
     * 
     * @param fileAccessProviderForDrawings File access provider to set.
     */
    public void setFileAccessProviderForDrawings(
            final FileAccessProvider fileAccessProviderForDrawings) {
        this.fileAccessProviderForDrawings = fileAccessProviderForDrawings;
    }

    /**
     * Setter for the enterprise graphics file access provider property.
     * 
     * @param fileAccessProviderForEnterpriseGraphics File access provider to set.
     */
    public void setFileAccessProviderForEnterpriseGraphics(
            final FileAccessProvider fileAccessProviderForEnterpriseGraphics) {
        this.fileAccessProviderForEnterpriseGraphics = fileAccessProviderForEnterpriseGraphics;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void uploadEnterpriseGraphicsFile(final String fileName,
            final DataHandler dataHandler) throws ExceptionBase {

        checkFileName(fileName);
        try {
            this.fileAccessProviderForEnterpriseGraphics.writeFile(dataHandler.getInputStream(),
                fileName);
        } catch (IOException e) {
            throw new ExceptionBase(null, strings[1], e);
        }

    }

    /**
     * Verify that a file name is relative and does not refer to a parent folder.
     * 
     * @param fileName File name to verify.
     * @throws ExceptionBase if the file name is absolute or contains a parent folder reference.
     */
    private static void checkFileName(final String fileName) throws ExceptionBase {
        if (fileName == null) {
            return;
        }
        boolean invalid = fileName.startsWith("/") || fileName.startsWith("\\")
                || new File(fileName).isAbsolute() || fileName.matches("^[A-Za-z]:.*");
        for (final String segment : fileName.split("[\\\\/]")) {
            if ("..".equals(segment)) {
                invalid = true;
            }
        }
        if (invalid) {
            throw new ExceptionBase(null, "Invalid file name", fileName);
        }
    }

    /**
     * Convert a local date time to UTC.
     * 
     * @param localDatetime Date from the server.
     * @return Date converted to UTC.
     */
    private Date convertToUtc(final Date localDatetime) {

        final TimeZone timeZone = TimeZone.getDefault();

        Date utcDatetime = new Date(localDatetime.getTime() - timeZone.getRawOffset());
        if (timeZone.inDaylightTime(utcDatetime)) {
            final Date dstDate = new Date(utcDatetime.getTime() - timeZone.getDSTSavings());

            // check to make sure we have not crossed back into standard time
            if (timeZone.inDaylightTime(dstDate)) {
                utcDatetime = dstDate;
            }
        }

        return utcDatetime;
    }

    /**
     * Create a restriction clause to return drawing properties for the specified file names.
     * 
     * @param filenames file names to return drawing properties for.
     * @return a restriction to apply to drawing properties data source.
     */
    private ParsedRestrictionDef createRestrictionForFileNameField(final List<String> filenames) {
        final ParsedRestrictionDef restriction = new ParsedRestrictionDef();

        if (filenames == null) {
            return restriction;
        }

        for (final String filename : filenames) {
            // search for FILENAME
            restriction.addClause(strings[2], strings[3], filename,
                ClauseDef.Operation.EQUALS, ClauseDef.RelativeOperation.OR);

            // search for DRAWINGNAME corresponding to FILENAME parameter
            restriction.addClause(strings[2], strings[6],
                fileNameToDrawingName(filename, DWG_EXTENSIONS), ClauseDef.Operation.EQUALS,
                ClauseDef.RelativeOperation.OR);
        }
        return restriction;
    }

    /**
     * Convert file name to drawing name.
     * 
     * @param fileName File name.
     * @return the corresponding drawing name.
     */
    private String fileNameToDrawingName(final String fileName) {
        return this.fileNameToDrawingName(fileName, new ArrayList<String>());
    }

    /**
     * Convert file name to drawing name.
     * <p>
     * First look up the name in the drawing properties; otherwise derive it from the file name.
     * 
     * @param fileName File name, with optional file extension.
     * @param extensions Extensions to remove from the file name.
     * @return the corresponding drawing name, or null.
     */
    private String fileNameToDrawingName(final String fileName, final List<String> extensions) {

        String dwgName = null;

        // look up in drawing properties, default to upper-case name-only part of fileName
        final ParsedRestrictionDef restriction = new ParsedRestrictionDef();
        restriction.addClause(strings[2], strings[3], fileName,
            ClauseDef.Operation.EQUALS);

        final List<DrawingProperties> drProperties = findDrawingProperties(restriction);

        if (!drProperties.isEmpty()) {
            final DrawingProperties dwgRecord = drProperties.get(0);
            dwgName = dwgRecord.getName();
        }

        if (dwgName == null) {

            // extract name excluding extension
            dwgName = FileUtil.getNameOnly(fileName, File.pathSeparator, extensions);

            if (dwgName != null) {

                dwgName = dwgName.toUpperCase();
            }
        }
        return dwgName;
    }

    /**
     * Retrieve file last modified timestamps for specified drawings.
     * 
     * @param dwgProperties Drawing properties to receive timestamps.
     */
    private void getTimestamps(final List<DrawingProperties> dwgProperties) {

        for (final DrawingProperties props : dwgProperties) {
            final String fileName = props.getFileName();
            if (fileName != null) {
                final Date lastModified = this.fileAccessProviderForDrawings
                    .getLastModified(fileName);

                Date appliedLastModified = null;
                if (lastModified != null) {

                    // convert local time to UTC
                    appliedLastModified = convertToUtc(lastModified);

                    this.logger.debug(strings[7] + appliedLastModified
                            + strings[8]
                            + fileName + "");
                }

                props.setLastModified(appliedLastModified);
                props.setFileSize(this.fileAccessProviderForDrawings.getSize(fileName));
            }
        }
    }

    /**
     * Save value of drawing version.
     * 
     * @param drawingVersion Drawing version to save.
     */
    private void saveDrawingVersion(final DrawingVersion drawingVersion) {
        final IDao<DrawingVersion> drawingVersionDataSource = getDrawingVersionDataSource();

        drawingVersionDataSource.save(drawingVersion);
    }

    /**
     * Return the drawing version data source.
     * 
     * @return data source for drawing versions.
     */
    protected IDao<DrawingVersion> getDrawingVersionDataSource() {
        final Context context = ContextStore.get();
        final IDao<DrawingVersion> drawingVersionDataSource =
                (IDao<DrawingVersion>) context.getProject().getLastChildContext()
                    .getBean(strings[9]);
        return drawingVersionDataSource;
    }

    /**
     * Prepare the characters of an encoded string.
     * 
     * @param text Encoded text.
     * @return Characters of the text.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 0x5F;
        }

        return chars;
    }

    /**
     * Decode a string by XOR with a repeating key.
     * 
     * @param chars Characters with data.
     * @return Decoded string.
     */
    private static String decodeString(char[] chars) {
        char[] decoded = chars;
        char ch;
        int pad = 0x1F;
        int modulus;

        for (int i = 0, len = chars.length; i < len; i = modulus) {
            ch = chars[i];
            modulus = i + 1;

            switch (i % 5) {
            case 0:
                pad = 0x1F;
                break;
            case 1:
                pad = 0x4A;
                break;
            case 2:
                pad = 0x02;
                break;
            case 3:
                pad = 0x65;
                break;
            default:
                pad = 0x5F;
            }

            decoded[i] = (char) (ch ^ pad);
        }

        return new String(decoded).intern();
    }
}
