/*
 * Models a time interval as a start Date plus a length held as a Date's millisecond value, and
 * derives the end on each call. isInside excludes both ends, so slots that only touch, such as
 * 1000–1500 and 1500–2000 ms, do not intersect, while identical slots do. increment moves the
 * start to the old end.
 */
package com.tordanex.view.tablegroup.xmlgenerator;

import java.util.Date;

class Timeslot implements com.tordanex.utility.ThreadLocal {
	
	Timeslot(Date start, Date duration) {
		super();
		this.setStart(start);
		this.setDuration(duration);
	}
	Timeslot() {
	}
	public boolean isInside(Date date) {
		boolean result;
		result = date.after(this.getStart());
		result = result ? date.before(this.getEnd()): false;
		return result;
	}
	public boolean intersects(Timeslot that) {
		boolean result;
		result = that.isInside(this.getStart());
		result = result ? result: that.isInside(this.getEnd());
		result = result ? result: this.isInside(that.getStart());
		result = result ? result: this.isInside(that.getEnd()) ;
		result = result ? result: this.getStart().equals(that.getStart()) && this.getEnd().equals(that.getEnd());
		return result;
	}
	public void increment() {
		this.setStart(this.getEnd());
	}
	public Date getStart() {
		return start;
	}
	public void setStart(Date start) {
		this.start = start;
	}
	public Date getEnd() {
		// Recomputed on each call, so it follows later changes to start or duration.
		Date dateEnd = new Date();
		dateEnd.setTime(this.getStart().getTime() + this.getDuration().getTime());
		return dateEnd;
	}
	public void setEnd(Date end) {
		Date dateDuration = new Date();
		dateDuration.setTime(end.getTime() - this.getStart().getTime());
		this.setDuration(dateDuration);
	}
	private Date start;
	public void setDuration(Date duration) {
		this.duration = duration;
	}
	public Date getDuration() {
		return duration;
	}
	private Date duration;
}
