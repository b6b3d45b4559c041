package com.tordanex.view.taghandler;

/**
 * A tag that holds the field tags nested in it: a panel, a fieldset or a data source.
 */
public interface FieldContainer {

    /**
     * Adds a nested field tag.
     *
     * @param field field tag
     */
    void addField(FieldSimpleTag field);
}
