package com.tordanex.view.taghandler;

import com.tordanex.model.view.form.CommandDef;
import com.tordanex.utility.StringUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspContext;

import org.json.JSONArray;

/**
 * Writes the client-side constructor of a control: collects the configuration properties of the
 * control (simple values, fields, actions, events, child panels, levels and chart axes) and
 * generates the statement that creates the control on the client with its id, type and
 * configuration.
 */
public class ControlConstructor {

    /**
     * Hidden text constants (blank in this build): [0] start of the constructor statement, [1]
     * between the control type and the id, [2] between the id and the configuration, [3] end of
     * the statement, [4] start of the configuration, [5] end of the configuration, [6] separator
     * of configuration properties, [7] between a property name and its value, [8] start of a
     * string value, [9] end of a string value, [10] start of a list, [11] end of a list, [12]
     * separator of list items, [13] start of the action bar statement, [14] between the control
     * id and the action bar, [15] end of the action bar statement, [16] start of a command, [17]
     * end of a command, [18] separators of the colors in a fill color value.
     */
    private static final String[] STRINGS =
            { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

    /**
     * Configuration property names (hidden constants, blank in this build): [0] fields, [1]
     * actions, [2] events, [3] panels, [4] levels, [5] data axes, [6] grouping axis, [7]
     * secondary grouping axis, [8] chart events.
     */
    private static final String[] PROPERTIES = { "", "", "", "", "", "", "", "", "" };

    /** Id of the control. */
    private final String id;

    /** Panel type of the control. */
    private final String type;

    /** Control type, which refines the panel type; may be null. */
    private final String controlType;

    /** Output of the generated statements. */
    private final Appendable out;

    /** Configuration of the control. */
    private final StringBuilder configuration = new StringBuilder();

    /**
     * Constructor.
     *
     * @param id id of the control
     * @param type panel type
     * @param controlType control type; may be null
     * @param out output of the generated statements
     */
    public ControlConstructor(final String id, final String type, final String controlType,
            final Appendable out) {
        this.id = id;
        this.type = type;
        this.controlType = controlType;
        this.out = out;
    }

    /**
     * Adds a configuration property; a null value is left out. Strings are written as string
     * values, other values as they print.
     *
     * @param name property name
     * @param value property value
     */
    public void addProperty(final String name, final Object value) {
        if (value == null) {
            return;
        }
        startProperty(name);
        if (value instanceof String) {
            appendString(this.configuration, (String) value);
        } else {
            this.configuration.append(value);
        }
    }

    /**
     * Adds a list of values.
     *
     * @param name property name
     * @param values values
     */
    public void addArray(final String name, final JSONArray values) {
        startProperty(name);
        this.configuration.append(values.toString());
    }

    /**
     * Adds a fill color property: the colors of the value as a list.
     *
     * @param name property name
     * @param fillColor colors
     */
    public void addFillColor(final String name, final String fillColor) {
        if (StringUtil.isNullOrEmpty(fillColor)) {
            return;
        }
        startProperty(name);
        this.configuration.append(STRINGS[10]);
        final StringTokenizer tokenizer = new StringTokenizer(fillColor, STRINGS[18]);
        boolean first = true;
        while (tokenizer.hasMoreTokens()) {
            if (!first) {
                this.configuration.append(STRINGS[12]);
            }
            appendString(this.configuration, tokenizer.nextToken());
            first = false;
        }
        this.configuration.append(STRINGS[11]);
    }

    /**
     * Adds the fields of the control.
     *
     * @param fields field tags
     * @param jspContext JSP context of the page
     * @throws IOException when a field cannot be written
     */
    public void addFields(final List<FieldSimpleTag> fields, final JspContext jspContext)
            throws IOException {
        startProperty(PROPERTIES[0]);
        this.configuration.append(STRINGS[10]);
        for (int i = 0; i < fields.size(); i++) {
            if (i != 0) {
                this.configuration.append(STRINGS[12]);
            }
            fields.get(i).writeJson(jspContext, this.configuration);
        }
        this.configuration.append(STRINGS[11]);
    }

    /**
     * Adds the actions of the control.
     *
     * @param actions action tags
     * @throws IOException when an action cannot be written
     */
    public void addActions(final List<ActionSimpleTag> actions) throws IOException {
        startProperty(PROPERTIES[1]);
        this.configuration.append(STRINGS[10]);
        for (int i = 0; i < actions.size(); i++) {
            if (i != 0) {
                this.configuration.append(STRINGS[12]);
            }
            actions.get(i).writeJson(this.configuration);
        }
        this.configuration.append(STRINGS[11]);
    }

    /**
     * Adds the events of the control: each event type with its commands.
     *
     * @param events event tags
     * @throws IOException when an event cannot be written
     */
    public void addEvents(final List<EventSimpleTag> events) throws IOException {
        startProperty(PROPERTIES[2]);
        appendEvents(events);
    }

    /**
     * Adds the events of a chart control.
     *
     * @param events event tags
     * @throws IOException when an event cannot be written
     */
    public void addChartEvents(final List<EventSimpleTag> events) throws IOException {
        startProperty(PROPERTIES[8]);
        appendEvents(events);
    }

    /**
     * Adds child panels.
     *
     * @param panels panel tags
     * @throws IOException when a panel cannot be written
     */
    public void addPanels(final List<PanelSimpleTag> panels) throws IOException {
        startProperty(PROPERTIES[3]);
        this.configuration.append(STRINGS[10]);
        for (int i = 0; i < panels.size(); i++) {
            if (i != 0) {
                this.configuration.append(STRINGS[12]);
            }
            panels.get(i).writeJson(this.configuration);
        }
        this.configuration.append(STRINGS[11]);
    }

    /**
     * Adds the levels of a data view.
     *
     * @param levels level tags
     * @throws IOException when a level cannot be written
     */
    public void addLevels(final List<LevelSimpleTag> levels) throws IOException {
        startProperty(PROPERTIES[4]);
        this.configuration.append(STRINGS[10]);
        for (int i = 0; i < levels.size(); i++) {
            if (i != 0) {
                this.configuration.append(STRINGS[12]);
            }
            levels.get(i).writeJson(this.configuration);
        }
        this.configuration.append(STRINGS[11]);
    }

    /**
     * Adds the data axes of a chart.
     *
     * @param dataAxes DataAxisSimpleTag objects
     * @throws IOException when an axis cannot be written
     */
    public void addDataAxes(final List dataAxes) throws IOException {
        startProperty(PROPERTIES[5]);
        this.configuration.append(STRINGS[10]);
        for (int i = 0; i < dataAxes.size(); i++) {
            if (i != 0) {
                this.configuration.append(STRINGS[12]);
            }
            ((DataAxisSimpleTag) dataAxes.get(i)).writeJson(this.configuration);
        }
        this.configuration.append(STRINGS[11]);
    }

    /**
     * Adds the grouping axis of a chart; nothing if there is none.
     *
     * @param axis grouping axis, or null
     * @throws IOException when the axis cannot be written
     */
    public void addGroupingAxis(final GroupingAxisSimpleTag axis) throws IOException {
        if (axis != null) {
            startProperty(PROPERTIES[6]);
            axis.writeJson(this.configuration);
        }
    }

    /**
     * Adds the secondary grouping axis of a chart; nothing if there is none.
     *
     * @param axis secondary grouping axis, or null
     * @throws IOException when the axis cannot be written
     */
    public void addSecondaryGroupingAxis(final SecondaryGroupingAxisSimpleTag axis)
            throws IOException {
        if (axis != null) {
            startProperty(PROPERTIES[7]);
            axis.writeJson(this.configuration);
        }
    }

    /**
     * Writes the statement that creates the control with its configuration. The control class
     * is chosen by the control type where there is one, else by the panel type.
     *
     * @throws IOException when the output cannot be written
     */
    public void generate() throws IOException {
        final String controlClass =
                StringUtil.notNullOrEmpty(this.controlType) ? this.controlType : this.type;
        this.out.append(STRINGS[0]).append(StringUtil.notNull(controlClass)).append(STRINGS[1]);
        appendString(this.out, this.id);
        this.out.append(STRINGS[2]).append(STRINGS[4]).append(this.configuration)
            .append(STRINGS[5]).append(STRINGS[3]);
    }

    /**
     * Writes the statement that adds an action bar to the control created by generate().
     *
     * @param actionbar action bar tag
     * @throws IOException when the output cannot be written
     */
    public void addActionbar(final ActionbarSimpleTag actionbar) throws IOException {
        this.out.append(STRINGS[13]);
        appendString(this.out, this.id);
        this.out.append(STRINGS[14]);
        actionbar.writeJson(this.out);
        this.out.append(STRINGS[15]);
    }

    /**
     * Writes a list of commands: each one with its properties.
     *
     * @param commands commands
     * @param out output
     * @throws IOException when the output cannot be written
     */
    public static void constructCommands(final List<CommandDef> commands, final Appendable out)
            throws IOException {
        out.append(STRINGS[10]);
        for (int i = 0; i < commands.size(); i++) {
            if (i != 0) {
                out.append(STRINGS[12]);
            }
            out.append(STRINGS[16]);
            boolean first = true;
            for (final Map.Entry<String, String> property : commands.get(i).getProperties()
                .entrySet()) {
                if (!first) {
                    out.append(STRINGS[6]);
                }
                out.append(property.getKey()).append(STRINGS[7]);
                appendString(out, property.getValue());
                first = false;
            }
            out.append(STRINGS[17]);
        }
        out.append(STRINGS[11]);
    }

    /**
     * Writes the events: each event type with its commands.
     *
     * @param events event tags
     * @throws IOException when the output cannot be written
     */
    private void appendEvents(final List<EventSimpleTag> events) throws IOException {
        this.configuration.append(STRINGS[4]);
        for (int i = 0; i < events.size(); i++) {
            if (i != 0) {
                this.configuration.append(STRINGS[6]);
            }
            final EventSimpleTag event = events.get(i);
            this.configuration.append(event.getType()).append(STRINGS[7]);
            constructCommands(event.getCommands(), this.configuration);
        }
        this.configuration.append(STRINGS[5]);
    }

    /**
     * Starts a configuration property: the separator after the previous one and the name.
     *
     * @param name property name
     */
    private void startProperty(final String name) {
        if (this.configuration.length() > 0) {
            this.configuration.append(STRINGS[6]);
        }
        this.configuration.append(name).append(STRINGS[7]);
    }

    /**
     * Writes a string value.
     *
     * @param output output
     * @param value the string
     * @throws IOException when the output cannot be written
     */
    private static void appendString(final Appendable output, final String value)
            throws IOException {
        output.append(STRINGS[8]).append(SimpleTagHelper.getSafeJavaScriptString(value))
            .append(STRINGS[9]);
    }

    /**
     * Writes a string value.
     *
     * @param output output
     * @param value the string
     */
    private static void appendString(final StringBuilder output, final String value) {
        output.append(STRINGS[8]).append(SimpleTagHelper.getSafeJavaScriptString(value))
            .append(STRINGS[9]);
    }
}
