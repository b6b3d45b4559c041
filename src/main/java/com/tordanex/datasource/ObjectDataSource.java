package com.tordanex.datasource;

import com.tordanex.model.view.datasource.AbstractRestrictionDef;

import java.util.List;

/**
 * Data source that maps the records of a single table to objects of type T.
 *
 * @param <T> the entity type stored in the table
 * @see ObjectDataSourceImpl
 */
public interface ObjectDataSource<T> {

    /**
     * Gets the object whose single primary key field has the given value.
     *
     * @param primaryKey value of the primary key field
     * @return the object, or null if there is no such record
     */
    T get(Object primaryKey);

    /**
     * Gets the object whose primary key fields have the given values.
     *
     * @param pkValues values of the primary key fields
     * @return the object, or null if there is no such record
     */
    T get(PrimaryKeysValues pkValues);

    /**
     * Finds the objects whose records match the restriction.
     *
     * @param restriction restriction definition
     * @return list of objects
     */
    List<T> find(AbstractRestrictionDef restriction);

    /**
     * Saves the object as a new record.
     *
     * @param entity object to save
     * @return the object read back from the saved record
     */
    T save(T entity);

    /**
     * Updates the record of the object.
     *
     * @param entity object to update
     */
    void update(T entity);

    /**
     * Updates the record of the object, using the original object for the old values.
     *
     * @param entityChangedOnly object with the new values
     * @param originalEntity object with the old values
     */
    void update(T entityChangedOnly, T originalEntity);

    /**
     * Deletes the record of the object.
     *
     * @param entity object to delete
     */
    void delete(T entity);
}
