package com.tordanex.model.drawing.version;

import java.util.Date;

/**
 * One entry of the version history of a drawing: which action was performed on the drawing, when,
 * by whom and with which comments.
 */
public class DrawingVersion {

    /**
     * Drawing name.
     */
    private String drawingName;

    /**
     * Action performed.
     */
    private Action action;

    /**
     * Time of the action.
     */
    private Date timestamp;

    /**
     * Name of the user who performed the action.
     */
    private String performedBy;

    /**
     * Comments of the user.
     */
    private String comments;

    /**
     * @return the drawing name
     */
    public String getDrawingName() {
        return this.drawingName;
    }

    /**
     * @param drawingName the drawing name to set
     */
    public void setDrawingName(final String drawingName) {
        this.drawingName = drawingName;
    }

    /**
     * @return the action performed
     */
    public Action getAction() {
        return this.action;
    }

    /**
     * @param action the action performed
     */
    public void setAction(final Action action) {
        this.action = action;
    }

    /**
     * @return the time of the action
     */
    public Date getTimestamp() {
        return this.timestamp;
    }

    /**
     * @param timestamp the time of the action
     */
    public void setTimestamp(final Date timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @return name of the user who performed the action
     */
    public String getPerformedBy() {
        return this.performedBy;
    }

    /**
     * @param performedBy name of the user who performed the action
     */
    public void setPerformedBy(final String performedBy) {
        this.performedBy = performedBy;
    }

    /**
     * @return comments of the user
     */
    public String getComments() {
        return this.comments;
    }

    /**
     * @param comments comments of the user
     */
    public void setComments(final String comments) {
        this.comments = comments;
    }
}
