/*
 * Exercises the view and report loaders on a small file written to a temporary folder, then the
 * report implicit generator, the validator and panel cloning on definitions built in memory. The
 * helper panel builds a table panel over a one-field data source, and report wraps that panel in a
 * titled report with fresh properties. The assertRefused helper expects the validator's own
 * exception, which has no nested cause.
 */
package com.tordanex.model.view.report.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordanex.model.processor.translator.TranslatableItemImpl;
import com.tordanex.model.view.datasource.DataSourceDef;
import com.tordanex.model.view.datasource.field.AbstractDataSourceFieldDef;
import com.tordanex.model.view.form.AbstractPanelDef;
import com.tordanex.model.view.form.ActionDef;
import com.tordanex.model.view.form.CommandDef;
import com.tordanex.model.view.form.ViewDef;
import com.tordanex.model.view.form.processor.ViewDefLoader;
import com.tordanex.model.view.report.ReportDef;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.model.view.report.panel.TablePanelDef;
import com.tordanex.utility.ExceptionBase;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 16: view and report definitions from a file, and the report processors on definitions built here. */
public class ReportDefinitionsTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so the written view file
     * never outlives its test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Both loaders find no data source and no panel: blank ELEMENT_DATA_SOURCE, ELEMENT_PANEL (ViewDefLoader:94, 118). */
    @Test
    public void testLoadersStopAtBlankElementNames() throws Exception {
        final File file = this.folder.newFile("report.axvw");
        final FileWriter writer = new FileWriter(file);
        // One data source and one grid panel that refers to it by id, so an empty result below
        // comes from the loaders and not from a missing element.
        writer.write("<view><dataSource id=\"ds\"/><panel type=\"grid\" dataSource=\"ds\"/></view>");
        writer.close();
        final ViewDef viewDef = new ViewDefLoader().load(file.getPath());
        assertTrue(viewDef.getDataSourceDefs().isEmpty() && viewDef.getPanelDefs().isEmpty());
        final ReportPropertiesDef properties = new ReportPropertiesDef();
        final ReportDef reportDef = new ReportDefLoader().load(file.getPath(), properties);
        assertTrue(reportDef.getDataSourceDefs().isEmpty() && reportDef.getPanelDefs().isEmpty());
        // The report loader is expected to hand back a properties definition other than the one
        // passed in.
        assertNotSame(properties, reportDef.getReportPropertiesDef());
    }

    /**
     * The validator refuses a data panel without fields; the generator gives it one per data source field and the
     * validator accepts it. A parent panel without restriction parameters is refused.
     */
    @Test
    public void testImplicitFieldsAndValidation() {
        final TablePanelDef panel = panel("ds");
        final ReportDef reportDef = report(panel);
        // The data source has field a but the panel has no fields of its own yet, which the
        // validator refuses.
        assertRefused(reportDef);
        new ReportDefImplicitGenerator().generateImplicit(reportDef);
        // The data source holds exactly one field, so the generator is expected to add exactly one
        // panel field.
        assertEquals(1, panel.getFieldDefs().size());
        // This call passes without a try block: a validation exception here fails the test.
        new ReportDefValidator().validate(reportDef);

        panel.getPanelDefs().add(panel("child"));
        // The generator runs again over the parent, which now has the child panel, before
        // validation is asked to refuse it.
        new ReportDefImplicitGenerator().generateImplicit(reportDef);
        assertRefused(reportDef);
    }

    /** A cloned panel has its own copies of its actions and of their commands. */
    @Test
    public void testCloneCopiesActionsAndCommands() {
        final ActionDef action = new ActionDef();
        action.setId("save");
        action.setTitle("Save");
        action.getCommandDefs().add(new CommandDef());
        final AbstractPanelDef panel = new AbstractPanelDef();
        panel.setTitle(new TranslatableItemImpl());
        panel.getActionDefs().add(action);

        final AbstractPanelDef clone = (AbstractPanelDef) panel.clone();
        // Only the clone's command is changed, so the checks below show whether the original
        // shares that command with the clone.
        clone.getActionDefs().get(0).getCommandDefs().get(0).addProperty("type", "saveForm");
        assertEquals(1, clone.getActionDefs().get(0).getCommandDefs().size());
        assertNotSame(action, clone.getActionDefs().get(0));
        assertEquals(1, panel.getActionDefs().size());
        // The original command has no properties, so the property set on the clone went to a
        // separate copy.
        assertTrue(action.getCommandDefs().get(0).getProperties().isEmpty());
    }

    private static void assertRefused(final ReportDef reportDef) {
        try {
            new ReportDefValidator().validate(reportDef);
            fail("invalid report accepted");
        } catch (final ExceptionBase expected) {
            // No nested cause means the refusal is the validator's own, not a wrapped failure from
            // deeper code.
            assertNull(expected.getNested());
        }
    }

    /**
     * The data source id is the only thing that varies between calls, so a parent and its child
     * get separate definitions over the same table t.
     */
    private static TablePanelDef panel(final String dataSourceId) {
        final DataSourceDef dataSourceDef = new DataSourceDef();
        dataSourceDef.setId(dataSourceId);
        dataSourceDef.setMainTableName("t");
        dataSourceDef.setTitle(new TranslatableItemImpl());
        dataSourceDef.addFieldDef(new AbstractDataSourceFieldDef("a", "t"));
        final TablePanelDef panel = new TablePanelDef(dataSourceDef);
        panel.setTitle(new TranslatableItemImpl());
        return panel;
    }

    /**
     * The report gets a fresh properties definition and a title before the panel is added as its
     * only top-level panel.
     */
    private static ReportDef report(final TablePanelDef panel) {
        final ReportDef reportDef = new ReportDef();
        reportDef.setTitle(new TranslatableItemImpl());
        reportDef.setReportPropertiesDef(new ReportPropertiesDef());
        reportDef.getPanelDefs().add(panel);
        return reportDef;
    }
}
