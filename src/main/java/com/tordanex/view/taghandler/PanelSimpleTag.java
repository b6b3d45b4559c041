package com.tordanex.view.taghandler;

import com.tordanex.config.RecordLimits;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSource;
import com.tordanex.jobmanager.EventHandlerContextImpl;
import com.tordanex.model.controls.GridControlConfig;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.view.taghandler.render.panel.PanelRendererBase;
import com.tordanex.view.taghandler.render.panel.PanelRendererFactory;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.JspTag;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tag handler for a panel in a view: form, console, grid, tree, chart, drawing panel and other
 * panel types. Collects the nested actions, events, fields and child panels, renders the panel
 * and writes its client-side configuration.
 */
public class PanelSimpleTag extends SimpleTagBase implements ClientSideControl, FieldContainer {
    
    /** Decoded string table, filled in the static initializer. */
    private static final String[] stringTable;
    
    private Boolean showIndexAndFilterOnLoad = null;
    
    // Indicates whether the grid shows counts.
    private boolean showCounts;
    
    private boolean showLabels = true;
    
    // Instructions for the panel.
    private String instructions;
    
    private String highlightDataSource = "";
    
    private String labelsDataSource = "";
    
    private String highlightType = "";
    
    private String thematicHighlightStyle = "";
    
    private String projectionType = stringTable[125];
    
    private String columnsGroupedBy = "";
    
    private String assetTypes = "";
    
    private String legendPanel = "";
    
    private String borderHighlightLegendPanel = "";
    
    private boolean showLegendOverlay;
    
    private String selectionMode = "";
    
    private String assignMode = "";
    
    private String initialData = "";
    
    private String multiple = stringTable[123];
    
    private String toolbarSettings = "";
    
    private String width = stringTable[128];
    
    private String height = stringTable[128];
    
    private boolean showLegendOnLoad = true;
    
    private boolean showLegendAsPopUp;
    
    private String legendLocation = stringTable[127];
    
    private boolean showDataTips = true;
    
    private boolean showAllDataTips;
    
    private String backgroundColor = "";
    
    private String fillColor = "";
    
    private String fillColorDesaturated = "";
    
    private String fillType = stringTable[122];
    
    private String percentGradientChange = stringTable[126];
    
    private String percentTransparency = stringTable[126];
    
    private String htmlContent;
    
    private String type;
    
    private String controlType;
    
    private String dataSource = "";
    
    private String rowDimensionDataSource = "";
    
    private String columnDimensionDataSource = "";
    
    private String columns = "";
    
    private int intColumns = 1;
    
    private String labelsPosition = LABELS_POSITION_LEFT;
    
    private String buttonsPosition = BUTTONS_POSITION_TOP;
    
    private String tabOrder = TAB_ORDER_ROW;
    
    private int formLabelWidth = 50;
    
    private int formFieldWidth = 50;
    
    // Indicates whether the grid allows row selection.
    private boolean selectionEnabled = true;
    
    // Indicates whether grid has to allow to select multiple rows.
    private boolean multipleSelectionEnabled;
    
    // Indicates whether grid has to allow sorting by fields.
    private boolean sortEnabled = true;
    
    private boolean showOnLoad = true;
    
    private boolean showIfNoData = true;
    
    private boolean hidden;
    
    private DataSource dataSourceInstance;
    
    private String layoutRegion;
    
    private String layout;
    
    private String region;
    
    private String file;
    
    private String url;
    
    private boolean useFrame;
    
    private boolean useParentRestriction = true;
    
    private boolean newRecord;
    
    private int panelIndex;
    
    // HTML style for panel.
    private String style = "";
    
    // HTML class attribute for panel.
    private String cssClass = "";
    
    private String bodyCssClass = "";
    
    private String format = "";
    
    /**
     * CSS class for the header.
     */
    private String headerClass;
    
    /**
     * CSS class for the title.
     */
    private String titleClass;
    
    private String webAppContextPath = stringTable[124];
    
    private String childPanelId = null;
    
    // List of actions in this panel.
    protected final List<ActionSimpleTag> actions = new ArrayList<ActionSimpleTag>();
    
    protected ActionbarSimpleTag actionbar = new ActionbarSimpleTag();
    
    // List of events in this panel.
    protected final List<EventSimpleTag> events = new ArrayList<EventSimpleTag>();
    
    // List of data fields in the panel.
    protected final List<FieldSimpleTag> fields = new ArrayList<FieldSimpleTag>();
    
    protected final List<PanelSimpleTag> childPanels = new ArrayList<PanelSimpleTag>();
    
    protected final List<LevelSimpleTag> levels = new ArrayList<LevelSimpleTag>();
    
    private IndexFieldSimpleTag indexField;
    
    // List of sort fields (sort order).
    private final List sortOrderFields = new ArrayList();
    
    // Data axes defined for chart panels.
    private final List chartDataAxes = new ArrayList();
    
    private GroupingAxisSimpleTag chartGroupingAxis;
    
    private SecondaryGroupingAxisSimpleTag chartSecondaryGroupingAxis;
    
    private String dataAxisTitle;
    
    // Limit the number of displayed records.
    private int recordLimit = -1;
    
    // Client-side handler to be invoked before refresh.
    private String beforeRefresh;
    
    // Client-side handler to be invoked after refresh.
    private String afterRefresh;
    
    private String beforeSave;
    
    private String beforeDelete;
    
    // ID of the workflow rule used to refresh the panel.
    private String refreshWorkflowRuleId;
    
    private String saveWorkflowRuleId;
    
    private String deleteWorkflowRuleId;
    
    private String clearWorkflowRuleId;
    
    // Client-side handler to be invoked after creating the panel.
    private String afterCreateControl;
    
    private String afterLoadComplete;
    
    /**
     * Constructor.
     */
    public PanelSimpleTag() {
        super();
    }
    
    /**
     * Returns the configured value; when not set, it is taken from the grid control configuration
     * bean (always false for category grids), and false when there is no such bean.
     * 
     * @return the showIndexAndFilterOnLoad
     */
    public boolean isShowIndexAndFilterOnLoad() {
        if (showIndexAndFilterOnLoad == null) {
            final Context context = ContextStore.get();
            if (context.containsBean(GRID_CONTROL_CONFIG)) {
                final GridControlConfig gridControlConfig = (GridControlConfig) context
                    .getBean(GRID_CONTROL_CONFIG);
                final boolean shouldShow =
                        this.isCategoryGrid() ? false : gridControlConfig
                            .getShowIndexAndFilterOnLoad();
                this.showIndexAndFilterOnLoad = shouldShow;
            }
        }
        return showIndexAndFilterOnLoad != null && showIndexAndFilterOnLoad;
    }
    
    /**
     * @param showIndexAndFilterOnLoad the showIndexAndFilterOnLoad to set
     */
    public void setShowIndexAndFilterOnLoad(final boolean showIndexAndFilterOnLoad) {
        this.showIndexAndFilterOnLoad = showIndexAndFilterOnLoad;
    }
    
    /**
     * @return the showCounts
     */
    public boolean isShowCounts() {
        return showCounts;
    }
    
    /**
     * @param showCounts the showCounts to set
     */
    public void setShowCounts(final boolean showCounts) {
        this.showCounts = showCounts;
    }
    
    /**
     * @return the showLabels
     */
    public boolean isShowLabels() {
        return showLabels;
    }
    
    /**
     * @param showLabels the showLabels to set
     */
    public void setShowLabels(final boolean showLabels) {
        this.showLabels = showLabels;
    }
    
    /**
     * @return the instructions
     */
    public String getInstructions() {
        return instructions;
    }
    
    /**
     * @param instructions the instructions to set
     */
    public void setInstructions(final String instructions) {
        this.instructions = instructions;
    }
    
    /**
     * Sets the highlight data source of a drawing panel.
     * 
     * @param highlightDataSource the highlight data source
     */
    public void setHighlightDataSource(final String highlightDataSource) {
        this.highlightDataSource = highlightDataSource;
    }
    
    /**
     * Sets the labels data source of a drawing panel.
     * 
     * @param labelsDataSource the labels data source
     */
    public void setLabelsDataSource(final String labelsDataSource) {
        this.labelsDataSource = labelsDataSource;
    }
    
    /**
     * Sets the highlight type of a drawing panel.
     * 
     * @param highlightType the highlight type
     */
    public void setHighlightType(final String highlightType) {
        this.highlightType = highlightType;
    }
    
    /**
     * Sets the thematic highlight style of a drawing panel.
     * 
     * @param thematicHighlightStyle the thematic highlight style
     */
    public void setThematicHighlightStyle(final String thematicHighlightStyle) {
        this.thematicHighlightStyle = thematicHighlightStyle;
    }
    
    /**
     * Sets the projection type of a drawing panel.
     * 
     * @param projectionType the projection type
     */
    public void setProjectionType(final String projectionType) {
        this.projectionType = projectionType;
    }
    
    /**
     * Sets the columnsGroupedBy attribute of a drawing panel.
     * 
     * @param columnsGroupedBy attribute.
     */
    public void setColumnsGroupedBy(final String columnsGroupedBy) {
        this.columnsGroupedBy = columnsGroupedBy;
    }
    
    /**
     * Sets the asset types of a drawing panel.
     * 
     * @param assetTypes the asset types
     */
    public void setAssetTypes(final String assetTypes) {
        this.assetTypes = assetTypes;
    }
    
    /**
     * Sets the panel used to display the highlight legend.
     * 
     * @param legendPanel legend panel id
     */
    public void setLegendPanel(final String legendPanel) {
        this.legendPanel = legendPanel;
    }
    
    /**
     * Sets the selection mode of a drawing panel.
     * 
     * @param selectionMode the selection mode
     */
    public void setSelectionMode(final String selectionMode) {
        this.selectionMode = selectionMode;
    }
    
    /**
     * Sets the assign mode of a drawing panel.
     * 
     * @param assignMode the assign mode
     */
    public void setAssignMode(final String assignMode) {
        this.assignMode = assignMode;
    }
    
    /**
     * Sets the initial data of a drawing panel.
     * 
     * @param initialData the initial data
     */
    public void setInitialData(final String initialData) {
        this.initialData = initialData;
    }
    
    /**
     * Sets the multiple attribute of a drawing panel.
     * 
     * @param attribute the multiple attribute value
     */
    public void setMultiple(final String attribute) {
        this.multiple = attribute;
    }
    
    /**
     * Sets the toolbar settings of a drawing panel.
     * 
     * @param name the toolbar settings
     */
    public void setToolbarSettings(final String name) {
        this.toolbarSettings = name;
    }
    
    /**
     * Sets the HTML content for verbatim HTML panels.
     * 
     * @param htmlContent the HTML content
     */
    public void setHtmlContent(final String htmlContent) {
        this.htmlContent = htmlContent;
    }
    
    /**
     * Sets the panel type.
     * 
     * @param type the panel type: grid, tree, form, etc.
     */
    public void setType(final String type) {
        this.type = type;
    }
    
    /**
     * @return the panel type
     */
    public String getType() {
        return this.type;
    }
    
    /**
     * Sets the control type, which refines the panel type.
     * 
     * @param controlType the control type
     */
    public void setControlType(final String controlType) {
        this.controlType = controlType;
    }
    
    /**
     * @return the attribute controlType
     */
    public String getControlType() {
        return this.controlType;
    }
    
    /**
     * Sets the datasource.
     * 
     * @param dataSource datasource ID
     */
    public void setDataSource(final String dataSource) {
        this.dataSource = dataSource;
    }
    
    /**
     * @return the datasource ID
     */
    public String getDataSource() {
        return this.dataSource;
    }
    
    /**
     * @return the rowDimensionDataSource
     */
    public String getRowDimensionDataSource() {
        return this.rowDimensionDataSource;
    }
    
    /**
     * Sets the rowDimensionDataSource.
     * 
     * @param rowDimensionDataSource the rowDimensionDataSource to set
     */
    public void setRowDimensionDataSource(final String rowDimensionDataSource) {
        this.rowDimensionDataSource = rowDimensionDataSource;
    }
    
    /**
     * @return the columnDimensionDataSource
     */
    public String getColumnDimensionDataSource() {
        return this.columnDimensionDataSource;
    }
    
    /**
     * Sets the columnDimensionDataSource.
     * 
     * @param columnDimensionDataSource the columnDimensionDataSource to set
     */
    public void setColumnDimensionDataSource(final String columnDimensionDataSource) {
        this.columnDimensionDataSource = columnDimensionDataSource;
    }
    
    /**
     * Indicates whether to allow row selection.
     * 
     * @param enabled true to enable row selection
     */
    public void setSelectionEnabled(final boolean enabled) {
        this.selectionEnabled = enabled;
    }
    
    /**
     * Indicates whether multiple selection is enabled (check boxes, etc.)
     * 
     * @param enabled true to enable multiple selection.
     */
    public void setMultipleSelectionEnabled(final boolean enabled) {
        this.multipleSelectionEnabled = enabled;
    }
    
    /**
     * Specifies whether user can sort grid.
     * 
     * @param enabled true to make the grid sortable
     */
    public void setSortEnabled(final boolean enabled) {
        this.sortEnabled = enabled;
    }
    
    /**
     * Indicates whether to initially show the control.
     * 
     * @param showOnLoad true to show the control on load
     */
    public void setShowOnLoad(final boolean showOnLoad) {
        this.showOnLoad = showOnLoad;
    }
    
    /**
     * Indicates whether to show the control if there is no data.
     * 
     * @param showIfNoData true to show the panel even without records
     */
    public void setShowIfNoData(final boolean showIfNoData) {
        this.showIfNoData = showIfNoData;
    }
    
    /**
     * Indicates whether this control hidden initially.
     * 
     * @param hidden true if the control should be hidden
     */
    public void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }
    
    /**
     * Sets the number of columns; must be a positive integer.
     * 
     * @param columns number of columns to display
     */
    public void setColumns(final String columns) {
        final String errorMessage = stringTable[8];
        try {
            final int n = Integer.parseInt(columns);
            if (n <= 0) {
                ExceptionBase.throwNew(errorMessage, columns);
            }
            this.intColumns = n;
            this.columns = columns;
        } catch (final Exception e) {
            ExceptionBase.throwNew(errorMessage, columns);
        }
    }
    
    /**
     * @return the intColumns
     */
    public int getIntColumns() {
        return this.intColumns;
    }
    
    /**
     * Specifies form label position.
     * 
     * @param position labels position relative to form fields
     */
    public void setLabelsPosition(final String position) {
        this.labelsPosition = position;
    }
    
    /**
     * @return the attribute labelsPosition
     */
    public String getLabelsPosition() {
        return this.labelsPosition;
    }
    
    /**
     * Specifies form buttons position (top or footer).
     * 
     * @param position position of the buttons
     */
    public void setButtonsPosition(final String position) {
        this.buttonsPosition = position;
    }
    
    /**
     * Specifies form tab order.
     * 
     * @param order either use row or column values for tab order
     */
    public void setTabOrder(final String order) {
        this.tabOrder = order;
    }
    
    /**
     * @return the tabOrder
     */
    public String getTabOrder() {
        return tabOrder;
    }
    
    /**
     * Specifies form label percent width.
     * 
     * @param width percent width of field labels
     */
    public void setFormLabelWidth(final int width) {
        this.formLabelWidth = width;
    }
    
    /**
     * @return the layoutRegion
     */
    public String getLayoutRegion() {
        return layoutRegion;
    }
    
    /**
     * @param layoutRegion the layoutRegion to set
     */
    public void setLayoutRegion(final String layoutRegion) {
        this.layoutRegion = layoutRegion;
    }
    
    /**
     * @param layout the layout to set
     */
    public void setLayout(final String layout) {
        this.layout = layout;
    }
    
    /**
     * @param file the file to set
     */
    public void setFile(final String file) {
        this.file = file;
    }
    
    /**
     * @param url the url to set
     */
    public void setUrl(final String url) {
        this.url = url;
    }
    
    /**
     * @param region the region to set
     */
    public void setRegion(final String region) {
        this.region = region;
    }
    
    /**
     * @param useParentRestriction the useParentRestriction to set
     */
    public void setUseParentRestriction(final boolean useParentRestriction) {
        this.useParentRestriction = useParentRestriction;
    }
    
    /**
     * @param newRecord the newRecord to set
     */
    public void setNewRecord(final boolean newRecord) {
        this.newRecord = newRecord;
    }
    
    /**
     * @param headerClass the headerClass to set
     */
    public void setHeaderClass(final String headerClass) {
        this.headerClass = headerClass;
    }
    
    /**
     * @return the headerClass
     */
    public String getHeaderClass() {
        return headerClass;
    }
    
    /**
     * @param titleClass the titleClass to set
     */
    public void setTitleClass(final String titleClass) {
        this.titleClass = titleClass;
    }
    
    /**
     * @return the titleClass
     */
    public String getTitleClass() {
        return titleClass;
    }
    
    /**
     * @return the HTML style for the panel
     */
    public String getStyle() {
        return style;
    }
    
    /**
     * @param style the style to set
     */
    public void setStyle(final String style) {
        this.style = style;
    }
    
    /**
     * @return the cssClass
     */
    public String getCssClass() {
        return cssClass;
    }
    
    /**
     * @param cssClass the cssClass to set
     */
    public void setCssClass(final String cssClass) {
        this.cssClass = cssClass;
    }
    
    /**
     * Sets the panel format.
     * 
     * @param format the format
     */
    public void setFormat(final String format) {
        this.format = format;
    }
    
    /**
     * @return the bodyCssClass
     */
    public String getBodyCssClass() {
        return bodyCssClass;
    }
    
    /**
     * @param bodyCssClass the bodyCssClass to set
     */
    public void setBodyCssClass(final String bodyCssClass) {
        this.bodyCssClass = bodyCssClass;
    }
    
    /**
     * @param beforeRefresh the beforeRefresh to set
     */
    public void setBeforeRefresh(final String beforeRefresh) {
        this.beforeRefresh = beforeRefresh;
    }
    
    /**
     * @param afterRefresh the afterRefresh to set
     */
    public void setAfterRefresh(final String afterRefresh) {
        this.afterRefresh = afterRefresh;
    }
    
    /**
     * @param afterCreateControl the afterCreateControl to set
     */
    public void setAfterCreateControl(final String afterCreateControl) {
        this.afterCreateControl = afterCreateControl;
    }
    
    /**
     * @param afterLoadComplete the afterLoadComplete to set
     */
    public void setAfterLoadComplete(final String afterLoadComplete) {
        this.afterLoadComplete = afterLoadComplete;
    }
    
    /**
     * @param beforeSave the beforeSave to set
     */
    public void setBeforeSave(final String beforeSave) {
        this.beforeSave = beforeSave;
    }
    
    /**
     * @param beforeDelete the beforeDelete to set
     */
    public void setBeforeDelete(final String beforeDelete) {
        this.beforeDelete = beforeDelete;
    }
    
    /**
     * @param refreshWorkflowRuleId the refreshWorkflowRuleId to set
     */
    public void setRefreshWorkflowRuleId(final String refreshWorkflowRuleId) {
        this.refreshWorkflowRuleId = refreshWorkflowRuleId;
    }
    
    /**
     * @param saveWorkflowRuleId the saveWorkflowRuleId to set
     */
    public void setSaveWorkflowRuleId(final String saveWorkflowRuleId) {
        this.saveWorkflowRuleId = saveWorkflowRuleId;
    }
    
    /**
     * @param deleteWorkflowRuleId the deleteWorkflowRuleId to set
     */
    public void setDeleteWorkflowRuleId(final String deleteWorkflowRuleId) {
        this.deleteWorkflowRuleId = deleteWorkflowRuleId;
    }
    
    /**
     * @param clearWorkflowRuleId the clearWorkflowRuleId to set
     */
    public void setClearWorkflowRuleId(final String clearWorkflowRuleId) {
        this.clearWorkflowRuleId = clearWorkflowRuleId;
    }
    
    /**
     * @param useFrame the useFrame to set
     */
    public void setUseFrame(final boolean useFrame) {
        this.useFrame = useFrame;
    }
    
    /**
     * @return the useFrame
     */
    public boolean isUseFrame() {
        return useFrame;
    }
    
    /**
     * @return the width
     */
    public String getWidth() {
        return width;
    }
    
    /**
     * @param width the width to set
     */
    public void setWidth(final String width) {
        this.width = width;
    }
    
    /**
     * @return the height
     */
    public String getHeight() {
        return height;
    }
    
    /**
     * @param height the height to set
     */
    public void setHeight(final String height) {
        this.height = height;
    }
    
    /**
     * @return the showLegendOnLoad
     */
    public boolean isShowLegendOnLoad() {
        return showLegendOnLoad;
    }
    
    /**
     * @param showLegendOnLoad the showLegendOnLoad to set
     */
    public void setShowLegendOnLoad(final boolean showLegendOnLoad) {
        this.showLegendOnLoad = showLegendOnLoad;
    }
    
    /**
     * @return the showLegendAsPopUp
     */
    public boolean isShowLegendAsPopUp() {
        return showLegendAsPopUp;
    }
    
    /**
     * @param showLegendAsPopUp the showLegendAsPopUp to set
     */
    public void setShowLegendAsPopUp(final boolean showLegendAsPopUp) {
        this.showLegendAsPopUp = showLegendAsPopUp;
    }
    
    /**
     * @return the legendLocation
     */
    public String getLegendLocation() {
        return legendLocation;
    }
    
    /**
     * @param legendLocation the legendLocation to set
     */
    public void setLegendLocation(final String legendLocation) {
        this.legendLocation = legendLocation;
    }
    
    /**
     * @return the showDataTips
     */
    public boolean isShowDataTips() {
        return showDataTips;
    }
    
    /**
     * @param showDataTips the showDataTips to set
     */
    public void setShowDataTips(final boolean showDataTips) {
        this.showDataTips = showDataTips;
    }
    
    /**
     * @return the backgroundColor
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }
    
    /**
     * @param backgroundColor the backgroundColor to set
     */
    public void setBackgroundColor(final String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
    
    /**
     * @return the fillColor
     */
    public String getFillColor() {
        return fillColor;
    }
    
    /**
     * @param fillColor the fillColor to set
     */
    public void setFillColor(final String fillColor) {
        this.fillColor = fillColor;
    }
    
    /**
     * @return the fillType
     */
    public String getFillType() {
        return fillType;
    }
    
    /**
     * @param fillType the fillType to set
     */
    public void setFillType(final String fillType) {
        this.fillType = fillType;
    }
    
    /**
     * @return the percentGradientChange
     */
    public String getPercentGradientChange() {
        return percentGradientChange;
    }
    
    /**
     * @param percentGradientChange the percentGradientChange to set
     */
    public void setPercentGradientChange(final String percentGradientChange) {
        this.percentGradientChange = percentGradientChange;
    }
    
    /**
     * @return the percentTransparency
     */
    public String getPercentTransparency() {
        return percentTransparency;
    }
    
    /**
     * @param percentTransparency the percentTransparency to set
     */
    public void setPercentTransparency(final String percentTransparency) {
        this.percentTransparency = percentTransparency;
    }
    
    /**
     * Adds a child ActionSimpleTag.
     * 
     * @param action child ActionSimpleTag
     */
    public void addAction(final ActionSimpleTag action) {
        this.actions.add(action);
    }
    
    /**
     * Adds a child Actionbar to a panel.
     * 
     * @param child a child Actionbar
     */
    public void addActionbar(final ActionbarSimpleTag child) {
        this.actionbar = child;
    }
    
    /**
     * @return true if has a toolbar
     */
    public boolean hasToolbar() {
        if (getTitle() != null) {
            return true;
        }
        if (this.actions.isEmpty()) {
            return false;
        }
        if (BUTTONS_POSITION_FOOTER.equalsIgnoreCase(buttonsPosition)) {
            return false;
        }
        return true;
    }
    
    /**
     * @return true if has an actionbar
     */
    public boolean hasActionbar() {
        return actionbar != null;
    }
    
    /**
     * Adds a child EventSimpleTag.
     * 
     * @param event to be added
     */
    public void addEvent(final EventSimpleTag event) {
        this.events.add(event);
    }
    
    /**
     * Adds a child FieldSimpleTag.
     * 
     * @param field child FieldSimpleTag
     */
    public void addField(final FieldSimpleTag field) {
        this.fields.add(field);
    }
    
    /**
     * Adds a child panelSimpleTag.
     * 
     * @param panel child panelSimpleTag
     */
    public void addChildPanel(final PanelSimpleTag panel) {
        this.childPanels.add(panel);
    }
    
    /**
     * Adds a level.
     * 
     * @param level child levelSimpleTag
     */
    public void addLevel(final LevelSimpleTag level) {
        this.levels.add(level);
    }
    
    /**
     * Sets the index field nested tag.
     * 
     * @param field index field tag
     */
    public void setIndexField(final IndexFieldSimpleTag field) {
        indexField = field;
    }
    
    /**
     * Limits the number of records returned by a datasource.
     * 
     * @param value to set.
     */
    public void setRecordLimit(final int value) {
        recordLimit = value;
    }
    
    /**
     * Adds a sort order field.
     * 
     * @param field specifies table and field name and sort order
     */
    public void addSortOrderField(final SortFieldSimpleTag field) {
        sortOrderFields.add(field);
    }
    
    /**
     * @return List of DataAxisSimpleTag objects.
     */
    public List getChartDataAxes() {
        return chartDataAxes;
    }
    
    /**
     * Adds a dataAxisSimpleTag.
     * 
     * @param axis data axis for a chart
     */
    public void addChartDataAxis(final DataAxisSimpleTag axis) {
        chartDataAxes.add(axis);
    }
    
    /**
     * @return the chart grouping axis
     */
    public GroupingAxisSimpleTag getChartGroupingAxis() {
        return chartGroupingAxis;
    }
    
    /**
     * setChartGroupingAxis.
     * 
     * @param chartGroupingAxis the chart grouping axis
     */
    public void setChartGroupingAxis(final GroupingAxisSimpleTag chartGroupingAxis) {
        this.chartGroupingAxis = chartGroupingAxis;
    }
    
    /**
     * @return the chart secondary grouping axis
     */
    public SecondaryGroupingAxisSimpleTag getChartSecondaryGroupingAxis() {
        return chartSecondaryGroupingAxis;
    }
    
    /**
     * setChartSecondaryGroupingAxis.
     * 
     * @param chartSecondaryGroupingAxis the chart secondary grouping axis
     */
    public void setChartSecondaryGroupingAxis(final SecondaryGroupingAxisSimpleTag chartSecondaryGroupingAxis) {
        this.chartSecondaryGroupingAxis = chartSecondaryGroupingAxis;
    }
    
    /**
     * @return true if a form panel
     */
    public boolean isForm() {
        return this.type.equalsIgnoreCase(stringTable[16]);
    }
    
    /**
     * @return true if a console panel
     */
    public boolean isConsole() {
        return this.type.equalsIgnoreCase(stringTable[10]);
    }
    
    /**
     * @return true if this is a column report control
     */
    public boolean isColumnReport() {
        return this.type.equalsIgnoreCase(stringTable[140]);
    }
    
    /**
     * @return true if a report grid panel
     */
    public boolean isReportGrid() {
        boolean reportGrid = true;
        if (!type.equalsIgnoreCase(stringTable[12])) {
            reportGrid = false;
        } else if (controlType == null) {
            reportGrid = false;
        } else if (!controlType.equalsIgnoreCase(stringTable[13])) {
            reportGrid = false;
        }
        return reportGrid;
    }
    
    /**
     * @return true if this is a miniConsole.
     */
    public boolean isMiniConsole() {
        boolean miniConsole = true;
        if (!type.equalsIgnoreCase(stringTable[12])) {
            miniConsole = false;
        } else if (controlType != null) {
            miniConsole = false;
        }
        return miniConsole;
    }
    
    /**
     * Checks if this is a control of the type CategoryGrid.
     * 
     * @return true if it is a category grid control.
     */
    public boolean isCategoryGrid() {
        boolean categoryGrid = true;
        
        // panel type must be the grid type
        if (!stringTable[12].equalsIgnoreCase(type)) {
            categoryGrid = false;
            // control type must be the category grid type
        } else if (!stringTable[14].equalsIgnoreCase(this.controlType)) {
            categoryGrid = false;
        }
        
        return categoryGrid;
    }
    
    /**
     * @return true if this is a grid panel (report, mini-console, or category)
     */
    public boolean isGrid() {
        final boolean isGrid;
        
        if (isReportGrid() || isMiniConsole() || isCategoryGrid()) {
            isGrid = true;
        } else {
            isGrid = false;
        }
        
        return isGrid;
    }
    
    /**
     * @return true if a tree table panel
     */
    public boolean isTreeTable() {
        boolean treeTable = true;
        if (!stringTable[7].equalsIgnoreCase(type)) {
            treeTable = false;
        } else if (!stringTable[130].equalsIgnoreCase(this.controlType)) {
            treeTable = false;
        }
        return treeTable;
    }
    
    /**
     * @return true if an HTML panel
     */
    public boolean isVerbatimHtml() {
        return type.equalsIgnoreCase(stringTable[129]);
    }
    
    /**
     * @return true if a cross table panel
     */
    public boolean isCrossTable() {
        return type.equalsIgnoreCase(stringTable[0]);
    }
    
    /**
     * @return true if a data view panel
     */
    public boolean isDataView() {
        return type.equalsIgnoreCase(stringTable[15]);
    }
    
    /**
     * @return true if a tree, hierarchical tree or tree table panel
     */
    public boolean isTree() {
        boolean tree = true;
        if (!type.equalsIgnoreCase(stringTable[7])) {
            if (!type.equalsIgnoreCase(stringTable[6])) {
                if (!isTreeTable()) {
                    tree = false;
                }
            }
        }
        return tree;
    }
    
    /**
     * @return true if an hierTree panel
     */
    public boolean isHierTree() {
        return type.equalsIgnoreCase(stringTable[6]);
    }
    
    /**
     * @return true if a view panel
     */
    public boolean isViewPanel() {
        return type.equalsIgnoreCase(stringTable[9]);
    }
    
    /**
     * @return true if a drawing panel
     */
    public boolean isDrawingPanel() {
        return type.equalsIgnoreCase(stringTable[17]);
    }
    
    /**
     * @return true if a chart panel
     */
    public boolean isChart() {
        return type.equalsIgnoreCase(stringTable[11]);
    }
    
    /**
     * Check if this is a custom control.
     * 
     * @return True if this is a custom control, false otherwise
     */
    public boolean isCustomControl() {
        return this.type.equalsIgnoreCase(stringTable[118]);
    }
    
    /**
     * @return the datasource for this panel
     */
    public DataSource getDataSourceInstance() {
        return dataSourceInstance;
    }
    
    protected void beforeDoTag() {
        // field width is the rest of the label width; labels on top use the full width
        formFieldWidth = 100 - formLabelWidth;
        if (LABELS_POSITION_TOP.equalsIgnoreCase(labelsPosition)) {
            formLabelWidth = 100;
            formFieldWidth = 100;
        }
    }
    
    /**
     * {@inheritDoc}.
     */
    @Override
    public void doTag() throws ExceptionBase {
        webAppContextPath = ContextStore.get().getRequest().getContextPath();
        
        final JspContext jspContext = getJspContext();
        
        beforeDoTag();
        
        try {
            updatePanelIndex();
            
            final boolean dataSourceRequired = isDataSourceRequired();
            final String dataSource = processDataSource(dataSourceRequired);

            final ViewSimpleTag view = getParentView();
            final TabSimpleTag parentTab =
                    (TabSimpleTag) jspContext.getAttribute(stringTable[36], PageContext.REQUEST_SCOPE);
            clearPageContextAttributes(jspContext);
            
            final StringWriter stringWriter = new StringWriter();
            final StringBuffer buffer = stringWriter.getBuffer();
            final PanelRendererBase panelRenderer = getPanelRenderer();
            panelRenderer.renderBegin(this, buffer);
            
            final JspFragment body = getJspBody();
            if (body != null) {
                body.invoke(stringWriter);
            }
            
            final JspTag parentTag = handleParentTag(view, parentTab);
            if (parentTag != null && parentTag instanceof PanelSimpleTag) {
                // don't render the child panel
                return;
            }
            
            processFields(dataSource, view, stringWriter);
            
            panelRenderer.renderHeader(this, buffer);
            panelRenderer.renderBody(this, buffer);
            panelRenderer.renderEnd(this, buffer);
            
            jspContext.getOut().println(stringWriter);
            
            handlePageContextAttributes(jspContext);
            
            view.addControl(this);
            
        } catch (final Throwable e) {
            handleException(e);
        }
    }
    
    /**
     * Gets the PanelRenderer for this view.
     * 
     * @return the PanelRenderer
     */
    protected PanelRendererBase getPanelRenderer() {
        return PanelRendererFactory.createRenderer(this);
    }
    
    /**
     * @return true if has fieldsets
     */
    public boolean hasFieldsets() {
        boolean hasFieldset = false;
        for (final FieldSimpleTag field : this.fields) {
            if (field instanceof FieldsetSimpleTag) {
                hasFieldset = true;
                break;
            }
        }
        return hasFieldset;
    }
    
    /**
     * @return List of fieldsets in the panel
     */
    public List<FieldsetSimpleTag> getFieldsets() {
        final List<FieldsetSimpleTag> fieldsets = new ArrayList<FieldsetSimpleTag>();
        for (final FieldSimpleTag field : this.fields) {
            if (field instanceof FieldsetSimpleTag) {
                fieldsets.add((FieldsetSimpleTag) field);
            }
        }
        return fieldsets;
    }
    
    /**
     * Returns the fields of the panel, including the fields inside fieldsets.
     * 
     * @param includeFieldsetFields true to include the fieldset tags themselves
     * @return list of fields
     */
    public List<FieldSimpleTag> getAllFields(final boolean includeFieldsetFields) {
        final List<FieldSimpleTag> allFields = new ArrayList<FieldSimpleTag>();
        for (final FieldSimpleTag field : this.fields) {
            if (field instanceof FieldsetSimpleTag) {
                if (includeFieldsetFields) {
                    allFields.add(field);
                }
                for (final FieldSimpleTag f : ((FieldsetSimpleTag) field).getFields()) {
                    allFields.add(f);
                }
            } else {
                allFields.add(field);
            }
        }
        return allFields;
    }
    
    /**
     * @return List of fieldsets with their fields and of the visible fields
     */
    public List<FieldSimpleTag> getVisibleFields() {
        final List<FieldSimpleTag> visibleFields = new ArrayList<FieldSimpleTag>();
        for (final FieldSimpleTag field : this.fields) {
            boolean isFieldset = false;
            if (field instanceof FieldsetSimpleTag) {
                isFieldset = true;
                visibleFields.add(field);
                for (final FieldSimpleTag f : ((FieldsetSimpleTag) field).getFields()) {
                    visibleFields.add(f);
                }
            }
            if (!isFieldset && !field.isHiddenField()) {
                visibleFields.add(field);
            }
        }
        return visibleFields;
    }
    
    /**
     * Performs dataSourceInstance processing.
     * 
     * @param dataSourceRequired is datasource required
     * @return Datasource ID
     */
    private String processDataSource(final boolean dataSourceRequired) {
        final JspContext jspContext = getJspContext();
        String dataSource = this.dataSource;
        if (dataSourceRequired && (dataSource == null || dataSource.trim().length() < 1)) {
            dataSource = stringTable[18];
        }
        
        if (StringUtil.notNullOrEmpty(dataSource.trim())
                && !dataSource.equalsIgnoreCase(stringTable[3])) {
            this.dataSourceInstance =
                    SimpleTagHelper.getExistingDataSourceForContext(jspContext, dataSource);
            this.dataSourceInstance.setContext(ContextStore.get().getCurrentContext());
        }
        return dataSource;
    }
    
    /**
     * @param dataSource dataSource ID
     * @param view ViewSimpleTag
     * @param stringWriter StringWriter of rendered fields
     */
    protected void processFields(final String dataSource, final ViewSimpleTag view,
            final StringWriter stringWriter) {
        final JspContext jspContext = getJspContext();
        
        // 1. Process the body of the visible field tags of form, console and column report panels
        if (isForm() || isConsole() || isColumnReport()) {
            for (final FieldSimpleTag field : this.fields) {
                if (!field.isHiddenField()) {
                    field.processBodyContent(stringWriter);
                }
            }
        }
        
        // 2. Add the panel fields with data as virtual fields to the data source in this view
        final List<FieldSimpleTag> allFields = getAllFields(false);
        if (!allFields.isEmpty() && this.dataSourceInstance != null) {
            final String dataSourceKey =
                    SimpleTagHelper.getViewShortName(jspContext) + "" + dataSource;
            final DataSource panelDataSource =
                    (DataSource) jspContext.getAttribute(dataSourceKey, PageContext.REQUEST_SCOPE);
            for (int i = 0; i < allFields.size(); i++) {
                final FieldSimpleTag field = allFields.get(i);
                if (field.hasData()) {
                    panelDataSource.addVirtualField(field.getTable(), field.getName(),
                        field.getDataType(), field.getSize(), field.getDecimals());
                }
            }
        }
        
        // 2a. Without data fields, copy the field tags of the data source definition
        if (!hasDataFields() && this.dataSourceInstance != null) {
            final DataSourceSimpleTag dataSourceTag = view.getDataSource(dataSource);
            if (dataSourceTag != null) {
                this.fields.addAll(dataSourceTag.getFields());
                allFields.addAll(dataSourceTag.getFields());
            }
        }
        
        // 3. Bind the fields with data to the field definitions and determine the field types
        for (final FieldSimpleTag field : allFields) {
            if (field.hasData() && this.dataSourceInstance != null) {
                for (final Object baseFieldName : field.getBaseFieldNames()) {
                    field.addFieldDef(this.dataSourceInstance.findField((String) baseFieldName));
                }
            }
            field.determineFieldType();
        }
        
        afterBindFieldsToDataSource();
        
        if ((isForm() || isConsole())) {
            generateDefaultFieldActions();
        }
    }
    
    /**
     * Generates default actions for fields.
     */
    protected void generateDefaultFieldActions() {
        final Context context = getContext();
        for (final FieldSimpleTag field : getAllFields(false)) {
            generateDefaultFieldActions(context, field);
        }
    }
    
    /**
     * Called after binding fields to datasource.
     */
    protected void afterBindFieldsToDataSource() {
        // does nothing by default
    }
    
    /**
     * Handles parent tag of the panel.
     * 
     * @param view the parent view tag
     * @param parentTab TabSimpleTag
     * @return JspTag parent
     */
    private JspTag handleParentTag(final ViewSimpleTag view, final TabSimpleTag parentTab) {
        // handle nested panels - check parent tag
        final JspTag parent = getParent();
        if (parent != null && parent instanceof PanelSimpleTag) {
            ((PanelSimpleTag) parent).addChildPanel(this);
        } else if (parent == null || !(parent instanceof TabSimpleTag)) {
            if (parentTab != null) {
                parentTab.addChildPanel(this);
            } else if (view != null) {
                // default region for a panel placed in the view
                if (((PanelSimpleTag) this).region == null) {
                    region = stringTable[5];
                }
            }
        } else {
            ((TabSimpleTag) parent).addChildPanel(this);
        }
        return parent;
    }
    
    /**
     * @return true if datasource ID is required
     */
    private boolean isDataSourceRequired() {
        // HTML, view, custom control, drawing and chart panels need no data source;
        // a data view needs it only when it has levels and no HTML content
        boolean sourceRequired = true;
        if (isVerbatimHtml() || isViewPanel() || isCustomControl() || isDrawingPanel()
                || isChart()) {
            sourceRequired = false;
        } else if (isDataView() && (this.htmlContent != null || this.levels.size() == 0)) {
            sourceRequired = false;
        } else if (stringTable[3].equalsIgnoreCase(dataSource)) {
            sourceRequired = false;
        }
        
        return sourceRequired;
    }
    
    /**
     * @return true if has data fields
     */
    private boolean hasDataFields() {
        boolean hasData = false;
        for (final FieldSimpleTag field : getAllFields(false)) {
            if (field.hasData()) {
                hasData = true;
                break;
            }
        }
        return hasData;
    }
    
    /**
     * Generates default field actions.
     * 
     * @param context Context
     * @param field FieldSimpleTag
     */
    protected void generateDefaultFieldActions(final Context context, final FieldSimpleTag field) {
        field.generateDefaultFieldActions(context, this);
    }
    
    /**
     * Clears PageContext attributes.
     * 
     * @param jspContext JspContext
     */
    private void clearPageContextAttributes(final JspContext jspContext) {
        // clear the parent panel attribute unless an included view is in process
        final ViewSimpleTag viewSimpleTag = getParentView();
        if (viewSimpleTag.getIncludedViewInProcess() == null) {
            jspContext.setAttribute(stringTable[4], null, PageContext.REQUEST_SCOPE);
        }
    }
    
    /**
     * Sets PageContext attributes.
     * 
     * @param jspContext JspContext
     */
    private void handlePageContextAttributes(final JspContext jspContext) {
        final String oldLayoutRegion = (String) jspContext.getAttribute(stringTable[120], PageContext.REQUEST_SCOPE);
        final String oldLayout = (String) jspContext.getAttribute(stringTable[121], PageContext.REQUEST_SCOPE);
        final String oldRegion = (String) jspContext.getAttribute(stringTable[119], PageContext.REQUEST_SCOPE);
        String parentPanel = oldLayoutRegion;
        if (parentPanel != null) {
            setLayoutRegion(oldLayoutRegion);
            jspContext.removeAttribute(stringTable[120], PageContext.REQUEST_SCOPE);
            parentPanel = (String) jspContext.getAttribute(stringTable[4], PageContext.REQUEST_SCOPE);
        } else if (oldLayout != null && oldRegion != null) {
            setLayout(oldLayout);
            setRegion(oldRegion);
            jspContext.removeAttribute(stringTable[121], PageContext.REQUEST_SCOPE);
            jspContext.removeAttribute(stringTable[119], PageContext.REQUEST_SCOPE);
            parentPanel = (String) jspContext.getAttribute(stringTable[4], PageContext.REQUEST_SCOPE);
        } else {
            parentPanel = (String) jspContext.getAttribute(stringTable[4], PageContext.REQUEST_SCOPE);
        }
        if (parentPanel == null) {
            // no parent panel yet: this panel becomes the parent panel
            jspContext.setAttribute(stringTable[4], this.id, PageContext.REQUEST_SCOPE);
        } else {
            // outside an included view, remember the parent panel and clear the attribute
            String includedViewInProcess = getParentView().getIncludedViewInProcess();
            if (includedViewInProcess == null) {
                this.childPanelId = parentPanel;
                jspContext.setAttribute(stringTable[4], null, PageContext.REQUEST_SCOPE);
            }
        }
        
        // use the default datasource when none is set
        if (this.dataSource == null || this.dataSource.trim().length() == 0) {
            setDataSource(stringTable[18]);
        }
    }
    
    /**
     * Writes panel configuration.
     * 
     * @param jspContext JspContext
     * @param out Appendable
     * @throws IOException exception
     */
    public void getConfiguration(final JspContext jspContext, final Appendable out)
            throws IOException {
        
        final ControlConstructor config = new ControlConstructor(this.id, this.type, controlType, out);
        
        final TabSimpleTag parentTab =
                (TabSimpleTag) jspContext.getAttribute(stringTable[36], PageContext.REQUEST_SCOPE);
        final JspTag parent = getParent();
        if (!(parent instanceof ViewSimpleTag) || parentTab != null) {
            // a nested panel
            config.addProperty(stringTable[64], false);
        }
        
        config.addProperty(stringTable[53], this.type);
        config.addProperty(stringTable[93], this.title);
        config.addProperty(stringTable[54], this.instructions);
        config.addProperty(stringTable[75], SimpleTagHelper.getViewShortName(jspContext));
        config.addProperty(stringTable[107], this.dataSource);
        config.addProperty(stringTable[89], this.layoutRegion);
        config.addProperty(stringTable[43], this.layout);
        config.addProperty(stringTable[25], this.region);
        config.addProperty(stringTable[56], this.beforeRefresh);
        config.addProperty(stringTable[87], this.afterRefresh);
        config.addProperty(stringTable[82], this.afterCreateControl);
        config.addProperty(stringTable[115], this.afterLoadComplete);
        config.addProperty(stringTable[114], this.beforeSave);
        config.addProperty(stringTable[109], this.beforeDelete);
        config.addProperty(stringTable[42], this.refreshWorkflowRuleId);
        config.addProperty(stringTable[84], this.saveWorkflowRuleId);
        config.addProperty(stringTable[51], this.deleteWorkflowRuleId);
        config.addProperty(stringTable[34], this.clearWorkflowRuleId);
        config.addProperty(stringTable[19], this.showOnLoad);
        config.addProperty(stringTable[104], this.showIfNoData);
        config.addProperty(stringTable[117], this.hidden);
        config.addProperty(stringTable[30], this.headerClass);
        config.addProperty(stringTable[73], this.titleClass);
        config.addProperty(stringTable[86], this.buttonsPosition);
        config.addProperty(stringTable[55], this.format);
        config.addProperty(stringTable[45], this.controlType);
        
        config.addProperty(stringTable[112], this.width);
        config.addProperty(stringTable[81], this.height);
        if (this.collapsed == null) {
            config.addProperty(stringTable[32], false);
        } else {
            config.addProperty(stringTable[32], true);
            config.addProperty(stringTable[39], this.collapsed.booleanValue());
        }
        
        if (isForm() || isConsole()) {
            config.addProperty(stringTable[106], this.id + stringTable[96]);
            config.addProperty(stringTable[103], this.columns);
            config.addProperty(stringTable[23], this.newRecord);
            config.addProperty(stringTable[113], isConsole());
            config.addProperty(stringTable[61], this.tabOrder);
            config.addProperty(stringTable[26], this.labelsPosition);
            config.addFields(this.fields, jspContext);
            
        } else if (isColumnReport()) {
            config.addProperty(stringTable[103], this.columns);
            config.addFields(this.fields, jspContext);
            
        } else if (isGrid()) {
            
            if (this.indexField != null) {
                config.addProperty(stringTable[31],
                    this.indexField.getTable() + "" + this.indexField.getName());
            }
            
            config.addProperty(stringTable[70], this.recordLimit);
            // compute and send the record limit for the grid
            final EventHandlerContextImpl eventHandlerContext =
                    new EventHandlerContextImpl(null, null);
            eventHandlerContext.setBackingXmlContext(ContextStore.get().getConfigManager());
            config.addProperty(stringTable[67],
                RecordLimits.getRecordLimitPerTgrp(eventHandlerContext));
            
            config.addProperty(stringTable[71], this.sortEnabled);
            config.addProperty(stringTable[116], this.selectionEnabled);
            config.addProperty(stringTable[79], this.multipleSelectionEnabled);
            config.addProperty(stringTable[20], this.useParentRestriction);
            config.addProperty(stringTable[40], this.showCounts);
            config.addProperty(stringTable[24], isShowIndexAndFilterOnLoad());
            
            config.addProperty(stringTable[38], getMaxCellContentWidth());
            config.addProperty(stringTable[78], getCategoryDataSource());
            config.addFields(this.fields, jspContext);
            
            final JSONArray sortValues = getSortValues();
            if (sortValues != null && sortValues.length() > 0) {
                final JSONObject firstSort = (JSONObject) sortValues.get(0);
                config.addProperty(stringTable[74], firstSort.get(stringTable[2]));
                config.addProperty(stringTable[101], firstSort.get(stringTable[1]));
                config.addArray(stringTable[90], sortValues);
            }
            
        } else if (isTree()) {
            config.addProperty(stringTable[98],
                isHierTree() ? 0 : this.childPanels.size());
            config.addFields(this.fields, jspContext);
            
            // define the record limit
            config.addProperty(stringTable[70], this.recordLimit);
            
            // send all the child panels to the client
            final List<PanelSimpleTag> includedPanels = new ArrayList<PanelSimpleTag>();
            includedPanels.add(this);
            includedPanels.addAll(this.childPanels);
            config.addPanels(includedPanels);
            
        } else if (isDataView()) {
            config.addLevels(this.levels);
            
        } else if (isViewPanel()) {
            // add properties: file, url, useFrame, childPanelId
            config.addProperty(stringTable[91], this.file);
            config.addProperty(stringTable[88], this.url);
            config.addProperty(stringTable[21], this.useFrame);
            if (!this.useFrame) {
                config.addProperty(stringTable[85], this.childPanelId);
            }
            
        } else if (isDrawingPanel()) {
            
            config.addProperty(stringTable[76], this.highlightDataSource);
            config.addProperty(stringTable[68], this.labelsDataSource);
            
            config.addProperty(stringTable[108], this.highlightType);
            config.addProperty(stringTable[72], this.thematicHighlightStyle);
            config.addProperty(stringTable[62], this.projectionType);
            config.addProperty(stringTable[65], this.columnsGroupedBy);
            config.addProperty(stringTable[111], this.assetTypes);
            config.addProperty(stringTable[46], this.legendPanel);
            
            config.addProperty(stringTable[80], this.borderHighlightLegendPanel);
            config.addProperty(stringTable[52], this.showLegendOverlay);
            
            config.addProperty(stringTable[35], this.initialData);
            config.addProperty(stringTable[105], this.multiple);
            config.addProperty(stringTable[79], this.multipleSelectionEnabled);
            config.addProperty(stringTable[83], this.selectionMode);
            config.addProperty(stringTable[47], this.assignMode);
            config.addProperty(stringTable[49], this.toolbarSettings);
            config.addProperty(stringTable[102], isBordersHighlightSelector());
            config.addProperty(stringTable[100], isHighlightFilterSelector());
            
        } else if (isChart()) {
            
            config.addProperty(stringTable[106], this.id);
            config.addProperty(stringTable[57], this.id);
            config.addProperty(stringTable[99], "");
            config.addProperty(stringTable[41], "");
            config.addProperty(stringTable[48], stringTable[94]);
            final boolean pie = stringTable[63].equalsIgnoreCase(controlType);
            if (pie) {
                config.addProperty(stringTable[27], stringTable[60]);
            } else if (stringTable[22].equalsIgnoreCase(controlType)) {
                config.addProperty(stringTable[27], stringTable[50]);
            }
            config.addProperty(stringTable[93], getTitle());
            config.addProperty(stringTable[66], this.showLegendOnLoad);
            config.addProperty(stringTable[97], this.showLegendAsPopUp);
            config.addProperty(stringTable[95], this.legendLocation);
            
            config.addProperty(stringTable[44], this.showDataTips);
            config.addProperty(stringTable[92], this.showAllDataTips);
            
            config.addProperty(stringTable[69], this.backgroundColor);
            config.addFillColor(stringTable[37], this.fillColor);
            config.addFillColor(stringTable[77], this.fillColorDesaturated);
            config.addProperty(stringTable[110], this.fillType);
            config.addProperty(stringTable[59], this.percentGradientChange);
            config.addProperty(stringTable[29], this.percentTransparency);
            
            // Send data axis configuration parameters.
            config.addDataAxes(this.chartDataAxes);
            // Send grouping axis configuration parameters.
            config.addGroupingAxis(this.chartGroupingAxis);
            // Send secondary grouping axis configuration parameters.
            config.addSecondaryGroupingAxis(this.chartSecondaryGroupingAxis);
            
            config.addProperty(stringTable[58], getDataAxisTitle());
            // event handlers of the chart
            config.addChartEvents(this.events);
            // add the fields of the chart data sources
            addChartDataSourceFields(jspContext);
            
            if (this.fields != null) {
                config.addFields(this.fields, jspContext);
            }
            
        } else if (isCrossTable()) {
            config.addProperty(stringTable[28], this.rowDimensionDataSource);
            config.addProperty(stringTable[33], this.columnDimensionDataSource);
        }
        config.addActions(this.actions);
        config.addEvents(this.events);
        config.generate();
        
        if (!this.actionbar.getActions().isEmpty() && multipleSelectionEnabled) {
            config.addActionbar(this.actionbar);
        }
    }
    
    /**
     * Adds the fields of the chart data sources to the panel fields.
     * 
     * @param jspContext Context
     * @throws IOException exception when get configuration
     */
    public void addChartDataSourceFields(final JspContext jspContext) throws IOException {
        final ViewSimpleTag parentView = (ViewSimpleTag) jspContext.getAttribute(stringTable[141],
            PageContext.REQUEST_SCOPE);
        
        getDatasourceFields(parentView, getDataSource());
        if (this.getChartGroupingAxis() != null) {
            getDatasourceFields(parentView, this.getChartGroupingAxis().getDataSource());
        }
        if (this.getChartSecondaryGroupingAxis() != null) {
            getDatasourceFields(parentView, this.getChartSecondaryGroupingAxis()
                .getDataSource());
        }
        final List chartDataAxes2 = this.getChartDataAxes();
        if (chartDataAxes2 != null) {
            for (final DataAxisSimpleTag dataAxis : (List<DataAxisSimpleTag>) this.getChartDataAxes()) {
                getDatasourceFields(parentView, dataAxis.getDataSource());
            }
        }
    }
    
    /**
     * @param parentView ViewSimpleTag with the data source
     * @param id of data source
     * @throws IOException exception when get configuration
     */
    public void getDatasourceFields(final ViewSimpleTag parentView, final String id)
            throws IOException {
        final DataSourceSimpleTag dataSourceTag = parentView.getDataSource(id);
        if (dataSourceTag == null) {
            return;
        }
        if (!dataSourceTag.getFields().isEmpty()) {
            this.fields.addAll(dataSourceTag.getFields());
        }
    }
    
    /**
     * Generates JSON for the panel.
     * 
     * @param out output
     * @throws IOException exception when write json to out
     */
    public void writeJson(final Appendable out) throws IOException {
        out.append("");
        out.append(stringTable[138] + this.id + "");
        out.append(stringTable[137] + this.dataSource + "");
        out.append(stringTable[131]);
        
        // write data events info
        for (int i = 0; i < this.events.size(); i++) {
            final EventSimpleTag eventSimpleTg = this.events.get(i);
            if (i != 0) {
                out.append("");
            }
            out.append(stringTable[136] + eventSimpleTg.getType() + stringTable[134]);
            ControlConstructor.constructCommands(eventSimpleTg.getCommands(), out);
            out.append("");
        }
        
        out.append("");
        out.append(stringTable[135] + this.useParentRestriction);
        
        final boolean treeTable = isTreeTable();
        if (treeTable) {
            out.append(stringTable[133] + this.showLabels);
        }
        // write field info
        out.append(stringTable[132]);
        for (int i = 0; i < this.fields.size(); i++) {
            final FieldSimpleTag fieldTag = this.fields.get(i);
            if (i != 0) {
                out.append("");
            }
            
            fieldTag.writeJson(getJspContext(), out);
        }
        out.append("");
        out.append("");
    }
    
    /**
     * Sets the panelIndex attribute.
     */
    private void updatePanelIndex() {
        final JspContext jspContext = getJspContext();
        final String panelIndexStr = (String) jspContext.getAttribute(stringTable[139], PageContext.REQUEST_SCOPE);
        int panelIndexNum = 0;
        if (panelIndexStr != null) {
            panelIndexNum = Integer.parseInt(panelIndexStr);
            panelIndexNum++;
        }
        jspContext.setAttribute(stringTable[139], "" + panelIndexNum, PageContext.REQUEST_SCOPE);
        panelIndex = panelIndexNum;
    }
    
    /**
     * Generate a list of sorted fields for grid.
     * 
     * @return ordered list of sort fields
     */
    public JSONArray getSortValues() {
        final JSONArray sortValues = new JSONArray();
        
        final Iterator iter = this.sortOrderFields.iterator();
        while (iter.hasNext()) {
            final JSONObject sortValue = new JSONObject();
            
            final SortFieldSimpleTag field = (SortFieldSimpleTag) iter.next();
            sortValue.put(stringTable[2], field.getFullName());
            sortValue.put(stringTable[1], field.isAscending());
            sortValues.put(sortValue);
        }
        
        return sortValues;
    }
    
    /**
     * This sets the label for the data axis for a chart.
     * 
     * @param dataAxisTitle title
     */
    public void setDataAxisTitle(final String dataAxisTitle) {
        this.dataAxisTitle = dataAxisTitle;
    }
    
    /**
     * This gets the label for the data axis for a chart.
     * 
     * @return title of the data axis of the chart
     */
    public String getDataAxisTitle() {
        return this.dataAxisTitle;
    }
    
    /**
     * Gets the desaturated fill color of a chart.
     * 
     * @return the fillColorDesaturated
     */
    public String getFillColorDesaturated() {
        return fillColorDesaturated;
    }
    
    /**
     * Sets the desaturated fill color of a chart.
     * 
     * @param fillColorDesaturated the fillColorDesaturated to set
     */
    public void setFillColorDesaturated(final String fillColorDesaturated) {
        this.fillColorDesaturated = fillColorDesaturated;
    }
    
    /**
     * Sets whether to show all data tips.
     */
    public void setshowAllDataTips(final boolean showAllDataTips) {
        this.showAllDataTips = showAllDataTips;
    }
    
    /**
     * Returns whether to show all data tips.
     * 
     * @return whether to show all data tips
     */
    public boolean isShowAllDataTips() {
        return showAllDataTips;
    }
    
    // The maximum width of the content of a grid cell.
    private int maxCellContentWidth = 50;
    
    // The category data source of the grid.
    private String categoryDataSource = "";
    
    /**
     * Get the maxCellContentWidth.
     * 
     * @return the maxCellContentWidth
     */
    public int getMaxCellContentWidth() {
        return maxCellContentWidth;
    }
    
    /**
     * Set the maxCellContentWidth.
     * 
     * @param maxCellContentWidth
     */
    public void setMaxCellContentWidth(final int maxCellContentWidth) {
        this.maxCellContentWidth = maxCellContentWidth;
    }
    
    /**
     * Gets the categoryDataSource.
     * 
     * @return the categoryDataSource
     */
    public String getCategoryDataSource() {
        return categoryDataSource;
    }
    
    /**
     * Sets the categoryDataSource.
     * 
     * @param categoryDataSource the categoryDataSource to set
     */
    public void setCategoryDataSource(final String categoryDataSource) {
        this.categoryDataSource = categoryDataSource;
    }
    
    /**
     * @return getter method for htmlContent.
     */
    public String getHtmlContent() {
        return htmlContent;
    }
    
    /** Constant. */
    public static final String VIEW_CONTROL_CONFIG;
    
    /** Constant. */
    public static final String FORM_CONTROL_CONFIG;
    
    /** Constant. */
    public static final String GRID_CONTROL_CONFIG;
    
    /** Constant. */
    public static String LABELS_POSITION_LEFT;
    
    /** Constant. */
    public static String LABELS_POSITION_TOP;
    
    /** Constant. */
    public static String BUTTONS_POSITION_TOP;
    
    /** Constant. */
    public static String BUTTONS_POSITION_FOOTER;
    
    /** Constant. */
    public static String TAB_ORDER_ROW;
    
    /** Constant. */
    public static String TAB_ORDER_COLUMN;
    
    /**
     * @return the layout
     */
    public String getLayout() {
        return layout;
    }
    
    /**
     * @return the region
     */
    public String getRegion() {
        return region;
    }
    
    /**
     * @return the file
     */
    public String getFile() {
        return file;
    }
    
    /**
     * @return the JSP context
     */
    public JspContext getPageContext() {
        return getJspContext();
    }
    
    /**
     * Includes another view file into the page, at the current position of the output.
     * 
     * @param pageFile the view file, relative to the page
     * @throws ServletException when the included view fails
     * @throws IOException when the output cannot be written
     */
    public void includeExternalView(final String pageFile) throws ServletException, IOException {
        ((PageContext) getJspContext()).include(pageFile, false);
    }
    
    /**
     * @return the columns
     */
    public String getColumns() {
        return columns;
    }
    
    /**
     * @return the formLabelWidth
     */
    public int getFormLabelWidth() {
        return formLabelWidth;
    }
    
    /**
     * @return the formFieldWidth
     */
    public int getFormFieldWidth() {
        return formFieldWidth;
    }
    
    /**
     * @return the showOnLoad
     */
    public boolean isShowOnLoad() {
        return showOnLoad;
    }
    
    /**
     * @return the hidden
     */
    public boolean getHidden() {
        return hidden;
    }
    
    /**
     * @return the panelIndex
     */
    public int getPanelIndex() {
        return panelIndex;
    }
    
    /**
     * Collapsed state of the panel; null when not set.
     */
    private Boolean collapsed;
    
    /**
     * @return the collapsed state, or null when not set
     */
    public Boolean getCollapsed() {
        return collapsed;
    }
    
    /**
     * @param collapsed the collapsed state to set
     */
    public void setCollapsed(final Boolean collapsed) {
        this.collapsed = collapsed;
    }
    
    /**
     * Is border highlight selector.
     * 
     * @return the bordersHighlightSelector
     */
    public boolean isBordersHighlightSelector() {
        return bordersHighlightSelector;
    }
    
    /**
     * Set borders highlight selector.
     * 
     * @param bordersHighlightSelector the bordersHighlightSelector to set
     */
    public void setBordersHighlightSelector(final boolean bordersHighlightSelector) {
        this.bordersHighlightSelector = bordersHighlightSelector;
    }
    
    /**
     * Is highlight filter selector.
     * 
     * @return the highlightFilterSelector
     */
    public boolean isHighlightFilterSelector() {
        return highlightFilterSelector;
    }
    
    /**
     * Set highlight filter selector.
     * 
     * @param highlightFilterSelector the highlightFilterSelector to set
     */
    public void setHighlightFilterSelector(final boolean highlightFilterSelector) {
        this.highlightFilterSelector = highlightFilterSelector;
    }
    
    /**
     * @return the borderHighlightLegendPanel
     */
    public String getBorderHighlightLegendPanel() {
        return borderHighlightLegendPanel;
    }
    
    /**
     * @param borderHighlightLegendPanel the borderHighlightLegendPanel to set
     */
    public void setBorderHighlightLegendPanel(final String borderHighlightLegendPanel) {
        this.borderHighlightLegendPanel = borderHighlightLegendPanel;
    }
    
    /**
     * @return the showLegendOverlay
     */
    public boolean isShowLegendOverlay() {
        return showLegendOverlay;
    }
    
    /**
     * @param showLegendOverlay the showLegendOverlay to set
     */
    public void setShowLegendOverlay(final boolean showLegendOverlay) {
        this.showLegendOverlay = showLegendOverlay;
    }
    
    private boolean bordersHighlightSelector = false;
    
    private boolean highlightFilterSelector = false;
    
    static {
        final String[] strings = new String[142];
        VIEW_CONTROL_CONFIG = decodeChars(prepareChars(""));
        FORM_CONTROL_CONFIG = decodeChars(prepareChars(""));
        GRID_CONTROL_CONFIG = decodeChars(prepareChars(""));
        strings[0] = decodeChars(prepareChars(""));
        strings[1] = decodeChars(prepareChars(""));
        strings[2] = decodeChars(prepareChars(""));
        strings[3] = decodeChars(prepareChars(""));
        strings[4] = decodeChars(prepareChars(""));
        strings[5] = decodeChars(prepareChars(""));
        strings[6] = decodeChars(prepareChars(""));
        strings[7] = decodeChars(prepareChars(""));
        strings[8] = decodeChars(prepareChars(""));
        strings[9] = decodeChars(prepareChars(""));
        strings[10] = decodeChars(prepareChars(""));
        strings[11] = decodeChars(prepareChars(""));
        strings[12] = decodeChars(prepareChars(""));
        strings[13] = decodeChars(prepareChars(""));
        strings[14] = decodeChars(prepareChars(""));
        strings[15] = decodeChars(prepareChars(""));
        strings[16] = decodeChars(prepareChars(""));
        strings[17] = decodeChars(prepareChars(""));
        strings[18] = decodeChars(prepareChars(""));
        strings[19] = decodeChars(prepareChars(""));
        strings[20] = decodeChars(prepareChars(""));
        strings[21] = decodeChars(prepareChars(""));
        strings[22] = decodeChars(prepareChars(""));
        strings[23] = decodeChars(prepareChars(""));
        strings[24] = decodeChars(prepareChars(""));
        strings[25] = decodeChars(prepareChars(""));
        strings[26] = decodeChars(prepareChars(""));
        strings[27] = decodeChars(prepareChars(""));
        strings[28] = decodeChars(prepareChars(""));
        strings[29] = decodeChars(prepareChars(""));
        strings[30] = decodeChars(prepareChars(""));
        strings[31] = decodeChars(prepareChars(""));
        strings[32] = decodeChars(prepareChars(""));
        strings[33] = decodeChars(prepareChars(""));
        strings[34] = decodeChars(prepareChars(""));
        strings[35] = decodeChars(prepareChars(""));
        strings[36] = decodeChars(prepareChars(""));
        strings[37] = decodeChars(prepareChars(""));
        strings[38] = decodeChars(prepareChars(""));
        strings[39] = decodeChars(prepareChars(""));
        strings[40] = decodeChars(prepareChars(""));
        strings[41] = decodeChars(prepareChars(""));
        strings[42] = decodeChars(prepareChars(""));
        strings[43] = decodeChars(prepareChars(""));
        strings[44] = decodeChars(prepareChars(""));
        strings[45] = decodeChars(prepareChars(""));
        strings[46] = decodeChars(prepareChars(""));
        strings[47] = decodeChars(prepareChars(""));
        strings[48] = decodeChars(prepareChars(""));
        strings[49] = decodeChars(prepareChars(""));
        strings[50] = decodeChars(prepareChars(""));
        strings[51] = decodeChars(prepareChars(""));
        strings[52] = decodeChars(prepareChars(""));
        strings[53] = decodeChars(prepareChars(""));
        strings[54] = decodeChars(prepareChars(""));
        strings[55] = decodeChars(prepareChars(""));
        strings[56] = decodeChars(prepareChars(""));
        strings[57] = decodeChars(prepareChars(""));
        strings[58] = decodeChars(prepareChars(""));
        strings[59] = decodeChars(prepareChars(""));
        strings[60] = decodeChars(prepareChars(""));
        strings[61] = decodeChars(prepareChars(""));
        strings[62] = decodeChars(prepareChars(""));
        strings[63] = decodeChars(prepareChars(""));
        strings[64] = decodeChars(prepareChars(""));
        strings[65] = decodeChars(prepareChars(""));
        strings[66] = decodeChars(prepareChars(""));
        strings[67] = decodeChars(prepareChars(""));
        strings[68] = decodeChars(prepareChars(""));
        strings[69] = decodeChars(prepareChars(""));
        strings[70] = decodeChars(prepareChars(""));
        strings[71] = decodeChars(prepareChars(""));
        strings[72] = decodeChars(prepareChars(""));
        strings[73] = decodeChars(prepareChars(""));
        strings[74] = decodeChars(prepareChars(""));
        strings[75] = decodeChars(prepareChars(""));
        strings[76] = decodeChars(prepareChars(""));
        strings[77] = decodeChars(prepareChars(""));
        strings[78] = decodeChars(prepareChars(""));
        strings[79] = decodeChars(prepareChars(""));
        strings[80] = decodeChars(prepareChars(""));
        strings[81] = decodeChars(prepareChars(""));
        strings[82] = decodeChars(prepareChars(""));
        strings[83] = decodeChars(prepareChars(""));
        strings[84] = decodeChars(prepareChars(""));
        strings[85] = decodeChars(prepareChars(""));
        strings[86] = decodeChars(prepareChars(""));
        strings[87] = decodeChars(prepareChars(""));
        strings[88] = decodeChars(prepareChars(""));
        strings[89] = decodeChars(prepareChars(""));
        strings[90] = decodeChars(prepareChars(""));
        strings[91] = decodeChars(prepareChars(""));
        strings[92] = decodeChars(prepareChars(""));
        strings[93] = decodeChars(prepareChars(""));
        strings[94] = decodeChars(prepareChars(""));
        strings[95] = decodeChars(prepareChars(""));
        strings[96] = decodeChars(prepareChars(""));
        strings[97] = decodeChars(prepareChars(""));
        strings[98] = decodeChars(prepareChars(""));
        strings[99] = decodeChars(prepareChars(""));
        strings[100] = decodeChars(prepareChars(""));
        strings[101] = decodeChars(prepareChars(""));
        strings[102] = decodeChars(prepareChars(""));
        strings[103] = decodeChars(prepareChars(""));
        strings[104] = decodeChars(prepareChars(""));
        strings[105] = decodeChars(prepareChars(""));
        strings[106] = decodeChars(prepareChars(""));
        strings[107] = decodeChars(prepareChars(""));
        strings[108] = decodeChars(prepareChars(""));
        strings[109] = decodeChars(prepareChars(""));
        strings[110] = decodeChars(prepareChars(""));
        strings[111] = decodeChars(prepareChars(""));
        strings[112] = decodeChars(prepareChars(""));
        strings[113] = decodeChars(prepareChars(""));
        strings[114] = decodeChars(prepareChars(""));
        strings[115] = decodeChars(prepareChars(""));
        strings[116] = decodeChars(prepareChars(""));
        strings[117] = decodeChars(prepareChars(""));
        strings[118] = decodeChars(prepareChars(""));
        strings[119] = decodeChars(prepareChars(""));
        strings[120] = decodeChars(prepareChars(""));
        strings[121] = decodeChars(prepareChars(""));
        strings[122] = decodeChars(prepareChars(""));
        strings[123] = decodeChars(prepareChars(""));
        strings[124] = decodeChars(prepareChars(""));
        strings[125] = decodeChars(prepareChars(""));
        strings[126] = decodeChars(prepareChars(""));
        strings[127] = decodeChars(prepareChars(""));
        strings[128] = decodeChars(prepareChars(""));
        strings[129] = decodeChars(prepareChars(""));
        strings[130] = decodeChars(prepareChars(""));
        strings[131] = decodeChars(prepareChars(""));
        strings[132] = decodeChars(prepareChars(""));
        strings[133] = decodeChars(prepareChars(""));
        strings[134] = decodeChars(prepareChars(""));
        strings[135] = decodeChars(prepareChars(""));
        strings[136] = decodeChars(prepareChars(""));
        strings[137] = decodeChars(prepareChars(""));
        strings[138] = decodeChars(prepareChars(""));
        strings[139] = decodeChars(prepareChars(""));
        strings[140] = decodeChars(prepareChars(""));
        strings[141] = decodeChars(prepareChars(""));
        stringTable = strings;
        LABELS_POSITION_LEFT = decodeChars(prepareChars(""));
        LABELS_POSITION_TOP = decodeChars(prepareChars(""));
        BUTTONS_POSITION_TOP = decodeChars(prepareChars(""));
        BUTTONS_POSITION_FOOTER = decodeChars(prepareChars(""));
        TAB_ORDER_ROW = decodeChars(prepareChars(""));
        TAB_ORDER_COLUMN = decodeChars(prepareChars(""));
    }
    
    /**
     * First step of decoding an encoded string: converts it to characters.
     * 
     * @param encoded encoded string
     * @return characters of the string
     */
    private static char[] prepareChars(final String encoded) {
        final char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x22;
        }
        return chars;
    }
    
    /**
     * Second step of decoding: XORs the characters with a repeating five-value key.
     * 
     * @param chars characters to decode in place
     * @return decoded, interned string
     */
    private static String decodeChars(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
