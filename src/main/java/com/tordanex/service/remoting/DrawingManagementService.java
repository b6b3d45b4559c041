package com.tordanex.service.remoting;

import com.tordanex.model.drawing.drawingproperties.DrawingProperties;
import com.tordanex.utility.ExceptionBase;

import java.util.List;

import javax.activation.DataHandler;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlMimeType;

/**
 * Drawing management service. Provides methods to check in and check out drawings, and to obtain
 * drawing versions data (name, status, or timestamp).
 */
@WebService
public interface DrawingManagementService {

    /**
     * Check in the drawing for the specified drawing name.
     * 
     * @param dwgname identifies the drawing. Probably the name of the original *.dwg file.
     * @param endSessionOnly If true, unlock the drawing, creating its properties if they do not
     *            exist.
     * @param saveAsVersion If true, write the drawingContent data to the drawings file system and
     *            record a checked-in version; otherwise record a discarded version.
     * @param drawingContent MIME Data Handler for the data of the checked in *.dwg drawing.
     * @param comments From the Web Central user.
     * @throws ExceptionBase in case of an error.
     */
    void checkin(String dwgname, boolean endSessionOnly, boolean saveAsVersion,
            DataHandler drawingContent, String comments) throws ExceptionBase;

    /**
     * Check out the specified drawing and record a checked-out version.
     * 
     * @param dwgname identifies the drawing. Probably the name of the original *.dwg file.
     * @param endSessionOnly If true, lock the drawing for the current user.
     * @return Reference to the checked out *.dwg drawing.
     * @throws ExceptionBase in case of an error.
     */
    DataHandler checkout(String dwgname, boolean endSessionOnly) throws ExceptionBase;

    /**
     * @return offset of server time zone relative to UTC, in milliseconds.
     * @throws ExceptionBase in case of an error.
     */
    int getServerTimezoneOffset() throws ExceptionBase;

    /**
     * Return the status of drawings.
     * <p>
     * Note that timestamp is cleared if the file provider cannot obtain the file timestamp.
     * 
     * @param filenames identifies the drawings.
     * @param optimize If true, also retrieve file timestamp and size.
     * @return a list of drawing properties that correspond to the specified filenames. The order
     *         of the list elements may differ from the filenames order.
     * @throws ExceptionBase in case of an error.
     */
    List<DrawingProperties> getStatusForDrawings(List<String> filenames, boolean optimize)
            throws ExceptionBase;

    /**
     * Return the properties of the specified drawing.
     * 
     * @param dwgname identifies the drawing. Probably the name of the original *.dwg file.
     * @return Drawing data and status.
     * @throws ExceptionBase in case of an error.
     */
    DrawingProperties getDrawingProperties(String dwgname) throws ExceptionBase;

    /**
     * Remove the specified drawing.
     * 
     * @param dwgname identifies the drawing. Probably the name of the original *.dwg file.
     * @throws ExceptionBase in case of an error.
     */
    void remove(String dwgname) throws ExceptionBase;

    /**
     * Persist changes of drawing properties.
     * 
     * @param dwgProperties data values and metadata for the specified dwgName.
     * @throws ExceptionBase in case of an error.
     */
    void saveDrawingProperties(final DrawingProperties dwgProperties) throws ExceptionBase;

    /**
     * Update the properties of a drawing.
     * 
     * @param dwgProperties data and status for drawing to update.
     * @throws ExceptionBase in case of an error.
     */
    void updateDrawingProperties(DrawingProperties dwgProperties) throws ExceptionBase;

    /**
     * Upload the specified enterprise graphics file.
     * 
     * @param fileName name of the file to upload.
     * @param dataHandler data source for the file content.
     * @throws ExceptionBase in case of an error.
     */
    void uploadEnterpriseGraphicsFile(@WebParam(name = "fileName") String fileName,
            @WebParam(name = "dataHandler") @XmlMimeType("application/octet-stream") DataHandler dataHandler)
            throws ExceptionBase;
}
