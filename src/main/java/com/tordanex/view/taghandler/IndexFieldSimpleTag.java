package com.tordanex.view.taghandler;

import com.tordanex.utility.ExceptionBase;

/**
 * Tag handler for the index field of a grid panel: the field the grid's index is built on.
 */
public class IndexFieldSimpleTag extends SimpleTagBase {

    private String table = "";

    private String name = "";

    /**
     * Constructor.
     */
    public IndexFieldSimpleTag() {
        super();
    }

    /**
     * @return the table name
     */
    public String getTable() {
        return this.table;
    }

    /**
     * @param table the table name
     */
    public void setTable(final String table) {
        this.table = table;
    }

    /**
     * @return the field name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param name the field name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void doTag() throws ExceptionBase {
        final PanelSimpleTag panel =
                (PanelSimpleTag) findAncestorWithClass(this, PanelSimpleTag.class);
        if (panel != null) {
            panel.setIndexField(this);
        }
    }
}
