package com.tordanex.model.drawing.drawingproperties;

import com.tordanex.model.config.BaseUnits;
import com.tordanex.model.config.Units;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Properties of a drawing: its name, file, title, lock, units, space hierarchy values and report
 * parameters, as stored by {@link com.tordanex.model.drawing.drawingproperties.dao.datasource.DrawingPropertiesDataSource},
 * plus the file's last modification time and size, which are not stored.
 */
public class DrawingProperties {

    /**
     * Drawing name.
     */
    private String name;

    /**
     * Drawing file name.
     */
    private String fileName;

    /**
     * Drawing title.
     */
    private String title;

    /**
     * Name of the user who has the drawing checked out, or empty.
     */
    private String lockedBy;

    /**
     * Units of the paper output; stored under code 0 unless set.
     */
    private Units units = Units.get(0);

    /**
     * Units of the paper body; stored under code 0 unless set.
     */
    private BaseUnits baseUnits = BaseUnits.get(0);

    /**
     * Values of the space hierarchy of the drawing.
     */
    private List<String> spaceHierarchyValues = new ArrayList<String>();

    /**
     * Report parameters of the drawing.
     */
    private ReportParameters reportParameters = new ReportParameters();

    /**
     * Last modification time of the drawing file (UTC), not stored.
     */
    private Date lastModified;

    /**
     * Size of the drawing file, not stored.
     */
    private long fileSize;

    /**
     * Report parameters of a drawing: the title position and the geographic rotation.
     */
    public static class ReportParameters {

        /**
         * Title position; stored under code 0 unless set.
         */
        private TitlePosition titlePosition = TitlePosition.get(0);

        /**
         * Geographic rotation of the drawing.
         */
        private double geoRotation;

        /**
         * @return the title position
         */
        public TitlePosition getTitlePosition() {
            return this.titlePosition;
        }

        /**
         * @param titlePosition the title position to set
         */
        public void setTitlePosition(final TitlePosition titlePosition) {
            this.titlePosition = titlePosition;
        }

        /**
         * @return the geographic rotation
         */
        public double getGeoRotation() {
            return this.geoRotation;
        }

        /**
         * @param geoRotation the geographic rotation to set
         */
        public void setGeoRotation(final double geoRotation) {
            this.geoRotation = geoRotation;
        }
    }

    /**
     * @return the drawing name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param name the drawing name to set
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @return the drawing file name
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * @param fileName the drawing file name to set
     */
    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    /**
     * @return the drawing title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * @param title the drawing title to set
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * @return name of the user who has the drawing checked out, or empty
     */
    public String getLockedBy() {
        return this.lockedBy;
    }

    /**
     * @param lockedBy name of the user who has the drawing checked out, or empty
     */
    public void setLockedBy(final String lockedBy) {
        this.lockedBy = lockedBy;
    }

    /**
     * @return the units of the paper output
     */
    public Units getUnits() {
        return this.units;
    }

    /**
     * @param units the units of the paper output to set
     */
    public void setUnits(final Units units) {
        this.units = units;
    }

    /**
     * @return the units of the paper body
     */
    public BaseUnits getBaseUnits() {
        return this.baseUnits;
    }

    /**
     * @param baseUnits the units of the paper body to set
     */
    public void setBaseUnits(final BaseUnits baseUnits) {
        this.baseUnits = baseUnits;
    }

    /**
     * @return the values of the space hierarchy of the drawing
     */
    public List<String> getSpaceHierarchyValues() {
        return this.spaceHierarchyValues;
    }

    /**
     * @param spaceHierarchyValues the values of the space hierarchy to set
     */
    public void setSpaceHierarchyValues(final List<String> spaceHierarchyValues) {
        this.spaceHierarchyValues = spaceHierarchyValues;
    }

    /**
     * @return the report parameters
     */
    public ReportParameters getReportParameters() {
        return this.reportParameters;
    }

    /**
     * @param reportParameters the report parameters to set
     */
    public void setReportParameters(final ReportParameters reportParameters) {
        this.reportParameters = reportParameters;
    }

    /**
     * @return last modification time of the drawing file (UTC)
     */
    public Date getLastModified() {
        return this.lastModified;
    }

    /**
     * @param lastModified last modification time of the drawing file (UTC)
     */
    public void setLastModified(final Date lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * @return size of the drawing file
     */
    public long getFileSize() {
        return this.fileSize;
    }

    /**
     * @param fileSize size of the drawing file
     */
    public void setFileSize(final long fileSize) {
        this.fileSize = fileSize;
    }
}
