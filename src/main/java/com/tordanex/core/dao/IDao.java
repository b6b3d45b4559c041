package com.tordanex.core.dao;

import com.tordanex.model.view.datasource.AbstractRestrictionDef;

import java.util.List;

/**
 * <p>
 * Generic DAO interface for domain objects persisted to database tables.
 * </p>
 */
public interface IDao<T> {

    /**
     * This method is used to get a domain object which is persisted to a database table(s).
     *
     * @param primaryKey the primary key of the object
     * @return the domain object
     */
    T get(final Object primaryKey);

    /**
     * This method is used to find a set of domain objects which structure is stored in a database
     * table(s).
     *
     * @param filter the restriction to apply
     * @return the matching domain objects
     */
    List<T> find(AbstractRestrictionDef filter);

    /**
     * This method is used to save an entity to a database table(s).
     */
    T save(final T entity);

    /**
     * This method is used to update an entity to a database table(s).
     */
    void update(final T object);

    /**
     * This method is used to update an entity to a database table(s).
     */
    void update(T entity, T oldEntity);

    /**
     * This method is used to delete an entity from a database table(s).
     */
    void delete(final T object);

}
