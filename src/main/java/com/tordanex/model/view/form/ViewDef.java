package com.tordanex.model.view.form;

import com.tordanex.model.view.AbstractViewDef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

import org.springframework.util.Assert;

/**
 * <p>
 * The structure of a form page. Each page contains panels.
 * </p>
 */
public class ViewDef extends AbstractViewDef {

    /**
     * Panels in the view.
     */
    private List<AbstractPanelDef> panelDefs = new ArrayList<AbstractPanelDef>();

    /**
     * Is view marked as favorite.
     */
    private boolean isFavorite = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        final ViewDef clone = (ViewDef) super.clone();
        if (this.panelDefs != null) {
            clone.panelDefs = new ArrayList<AbstractPanelDef>();
            for (final AbstractPanelDef panelDef : this.panelDefs) {
                clone.panelDefs.add((AbstractPanelDef) panelDef.clone());
            }
        }

        // take the favorite flag from the clone
        this.isFavorite = clone.getIsFavorite();

        // indicate that we have cloned
        clone.afterClone();

        return clone;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(this.panelDefs);

        super.afterPropertiesSet();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerChildren() {
        // register all panels
        for (final AbstractPanelDef panelDef : this.panelDefs) {
            panelDef.registerWithParent(this);
        }
    }

    /**
     * @return Returns the panelDefs.
     */
    @XmlTransient
    public List<AbstractPanelDef> getPanelDefs() {
        return this.panelDefs;
    }

    /**
     * @param panelDefs The panelDefs to set.
     */
    public void setPanelDefs(final List<AbstractPanelDef> panelDefs) {
        this.panelDefs = panelDefs;
    }

    /**
     * @return Returns the isFavorite.
     */
    public boolean getIsFavorite() {
        return this.isFavorite;
    }

    /**
     * @param isFavorite The isFavorite to set.
     */
    public void setIsFavorite(final boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

}
