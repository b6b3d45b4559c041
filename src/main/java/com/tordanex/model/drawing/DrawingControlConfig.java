/*
 * Holds a drawing control's settings as plain mutable properties: keyed highlight and label maps,
 * legend, tooltip, a list of colors, zoom, no-fill flags, and text sizing for general text and for
 * labels. Field initializers supply the defaults, and the map, list and config-object fields start
 * as null until set. Each setter stores its argument as given, and each getter returns the stored
 * reference, so callers share these objects with the config.
 */
package com.tordanex.model.drawing;

import java.util.List;
import java.util.Map;

/*
 * Configuration parameters of a drawing control.
 */
public class DrawingControlConfig {

	private Map<String, HighlightConfig> highlights;
	private Map<String, LabelConfig> labels;
	private LegendConfig legend;
	private TooltipConfig tooltip;
	private List<String> autoAssignColors;
	/**
	 * Defaults to 5.0 when setZoomFactor is never called.
	 */
	private double zoomFactor = 5.0;
	/**
	 * Both no-fill flags start false.
	 */
	private boolean nofillTooltip = false;
	private boolean nofillLabels = false;

	/*
	 * Default ideal text size and shrinking params.
	 */
	private int idealTextSize = 30;
	public void setIdealTextSize(int idealTextSize) {
		this.idealTextSize = idealTextSize;
	}
	public int getIdealTextSize() {
		return this.idealTextSize;
	}
	/**
	 * Stored independently of idealTextSize, so setting one never adjusts the other.
	 */
	private int minimumTextSize = 5;
	public void setMinimumTextSize(int minimumTextSize) {
		this.minimumTextSize = minimumTextSize;
	}
	public int getMinimumTextSize() {
		return this.minimumTextSize;
	}
	/**
	 * Defaults to true.
	 */
	private boolean shrinkTextToFit = true;
	public void setShrinkTextToFit(boolean shrinkTextToFit) {
		this.shrinkTextToFit = shrinkTextToFit;
	}
	public boolean getShrinkTextToFit() {
		return this.shrinkTextToFit;
	}
	/**
	 * Label sizing is a separate set with defaults of 11 ideal and 8 minimum, and shrinking on. It
	 * does not read the general text values above.
	 */
	private int idealLabelTextSize = 11;
	public void setIdealLabelTextSize(int idealLabelTextSize) {
		this.idealLabelTextSize = idealLabelTextSize;
	}
	public int getIdealLabelTextSize() {
		return this.idealLabelTextSize;
	}
	private int minimumLabelTextSize = 8;
	public void setMinimumLabelTextSize(int minimumLabelTextSize) {
		this.minimumLabelTextSize = minimumLabelTextSize;
	}
	public int getMinimumLabelTextSize() {
		return this.minimumLabelTextSize;
	}
	private boolean shrinkLabelTextToFit = true;
	public void setShrinkLabelTextToFit(boolean shrinkLabelTextToFit) {
		this.shrinkLabelTextToFit = shrinkLabelTextToFit;
	}
	public boolean getShrinkLabelTextToFit() {
		return this.shrinkLabelTextToFit;
	}
	
	/**
	 * Returns the stored map itself, so edits through it change this config.
	 */
	public Map<String, LabelConfig> getLabels() {
		return labels;
	}

	public void setLabels(Map<String, LabelConfig> labels) {
		this.labels = labels;
	}

	public LegendConfig getLegend() {
		return legend;
	}

	public void setLegend(LegendConfig legend) {
		this.legend = legend;
	}

	public void setHighlights(Map<String, HighlightConfig> highlights) {
		this.highlights = highlights;
	}

	public Map<String, HighlightConfig> getHighlights() {
		return this.highlights;
	}

	public void setTooltip(TooltipConfig tooltip) {
		this.tooltip = tooltip;
	}
	public TooltipConfig getTooltip() {
		return this.tooltip;
	}

	/**
	 * The list is kept by reference, not copied.
	 */
	public void setAutoAssignColors(List<String> autoAssignColors) {
		this.autoAssignColors = autoAssignColors;
	}
	public List<String> getAutoAssignColors() {
		return this.autoAssignColors;
	}

	public void setZoomFactor(double zoomFactor) {
		this.zoomFactor = zoomFactor;
	}
	public double getZoomFactor() {
		return this.zoomFactor;
	}

	/**
	 * The boolean getters here use the get prefix rather than is.
	 */
	public void setNofillTooltip(boolean nofillTooltip) {
		this.nofillTooltip = nofillTooltip;
	}
	public boolean getNofillTooltip() {
		return this.nofillTooltip;
	}

	public void setNofillLabels(boolean nofillLabels) {
		this.nofillLabels = nofillLabels;
	}
	public boolean getNofillLabels() {
		return this.nofillLabels;
	}
}
