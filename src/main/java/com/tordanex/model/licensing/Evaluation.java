package com.tordanex.model.licensing;

import java.io.Serializable;
import java.util.Date;

/**
 * Evaluation state of the licenses: whether they expire, when, and the days left.
 * 
 */
public class Evaluation implements Serializable {

    /** The serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** True if the licenses expire (evaluation). */
    private boolean enabled;

    /** The expiration date, or null. */
    private Date expirationDate;

    /** The days left, -1 without expiration. */
    private int daysLeft;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(final boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public Date getExpirationDate() {
        return this.expirationDate;
    }

    public void setExpirationDate(final Date theExpirationDate) {
        this.expirationDate = theExpirationDate;
    }

    public int getDaysLeft() {
        return this.daysLeft;
    }

    public void setDaysLeft(final int theDaysLeft) {
        this.daysLeft = theDaysLeft;
    }
}
