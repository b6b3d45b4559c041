package com.tordanex.datasource;

import com.tordanex.datasource.data.DataRecord;
import com.tordanex.utility.ExceptionBase;

/**
 * Handles the 'cascading' features of the schema.
 * <p>
 * Cascading means propagating changes from parent records down to related child records.
 */
public interface CascadeHandler {

    /**
     * Reset values of related records in updated records according to the schema.
     * <p>
     * 
     * @param record The updated record.
     * @throws ExceptionBase if the operation is not allowed.
     */
    void cascadeUpdate(DataRecord record) throws ExceptionBase;

    /**
     * Delete related records in updated records according to the schema.
     * <p>
     * 
     * @param record The deleted record.
     * @throws ExceptionBase if the operation is not allowed.
     */
    void cascadeDelete(final DataRecord record) throws ExceptionBase;
}
