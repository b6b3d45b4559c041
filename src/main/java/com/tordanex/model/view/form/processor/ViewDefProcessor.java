package com.tordanex.model.view.form.processor;

import com.tordanex.config.Project;
import com.tordanex.context.Context;
import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.datasource.field.AbstractDataSourceFieldDef;
import com.tordanex.model.view.datasource.field.AbstractVirtualFieldDef;
import com.tordanex.model.view.form.AbstractPanelDef;
import com.tordanex.model.view.form.ViewDef;
import com.tordanex.model.view.form.field.AbstractFormFieldDef;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.security.UserAccount;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Processes a loaded form view definition for the user of the current context: removes the fields
 * that the user may not review and sets the values that come from the user's process tasks.
 */
public class ViewDefProcessor {

    /**
     * Logger for this class.
     */
    protected final Logger logger = Logger.getLogger(this.getClass());

    /**
     * Removes from the data sources and panels of the view the table fields that the user may not
     * review (the user is not a member of the field's review group).
     * 
     * @param viewDef the view definition, changed in place
     * @param context the current context, with the project and the user
     * @return the view definition
     */
    public ViewDef processFieldsForReview(final ViewDef viewDef, final Context context) {
        final Project.Immutable project = context.getProject();
        final UserAccount.Immutable userAccount = context.getUserAccount();

        final List<AbstractDataSourceFieldDef> removed = new ArrayList<AbstractDataSourceFieldDef>();
        for (final AbstractDataSourceDef dataSourceDef : viewDef.getDataSourceDefs()) {
            final List<AbstractDataSourceFieldDef> allowed =
                    new ArrayList<AbstractDataSourceFieldDef>();
            for (final AbstractDataSourceFieldDef fieldDef : dataSourceDef.getFieldDefs()) {
                if (fieldDef instanceof AbstractVirtualFieldDef) {
                    allowed.add(fieldDef);
                    continue;
                }

                final TordanexFieldDefBase.Immutable schemaFieldDef =
                        project.loadTableDef(fieldDef.getTableName()).findFieldDef(
                            fieldDef.getName());
                if (userAccount.isMemberOfGroup(schemaFieldDef.getReviewGroup())) {
                    allowed.add(fieldDef);
                } else {
                    removed.add(fieldDef);
                }
            }

            if (allowed.size() < dataSourceDef.getFieldDefs().size()) {
                dataSourceDef.clearFieldDefs();
                for (final AbstractDataSourceFieldDef fieldDef : allowed) {
                    dataSourceDef.addFieldDef(fieldDef);
                }
            }
        }

        if (!removed.isEmpty()) {
            removePanelFields(viewDef.getPanelDefs(), removed);
            if (this.logger.isDebugEnabled()) {
                this.logger.debug(removed);
            }
        }

        return viewDef;
    }

    /**
     * Sets whether the view is one of the user's favorites, from the user's favorite records of
     * the process tasks.
     * 
     * @param viewDef the view definition, changed in place
     * @param context the current context, with the user
     * @return the view definition
     */
    public ViewDef setPTaskValues(final ViewDef viewDef, final Context context) {
        final String userName = context.getUserAccount().getName();

        final boolean isFavorite =
                !ViewDefLoader.createFavoritesDataSource()
                    .getRecords(
                        ViewDefLoader.createFavoritesRestriction(viewDef.getName(), userName))
                    .isEmpty();
        viewDef.setIsFavorite(isFavorite);

        return viewDef;
    }

    /**
     * Removes the panel fields bound to removed data source fields, in the panels and their nested
     * panels.
     * 
     * @param panelDefs the panels
     * @param removed the removed data source fields
     */
    private void removePanelFields(final List<AbstractPanelDef> panelDefs,
            final List<AbstractDataSourceFieldDef> removed) {
        for (final AbstractPanelDef panelDef : panelDefs) {
            for (final Iterator<AbstractFormFieldDef> it = panelDef.getFields().iterator(); it
                .hasNext();) {
                final AbstractDataSourceFieldDef fieldDef = it.next().getDataSourceFieldDef();
                if (fieldDef == null) {
                    continue;
                }
                for (final AbstractDataSourceFieldDef removedFieldDef : removed) {
                    if (removedFieldDef.getFullName().equalsIgnoreCase(fieldDef.getFullName())) {
                        it.remove();
                        break;
                    }
                }
            }
            removePanelFields(panelDef.getPanelDefs(), removed);
        }
    }
}
