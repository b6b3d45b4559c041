package com.tordanex.schema;

import com.tordanex.utility.ConcurrentListImpl;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ForeignKeysLoader {
    
    public ForeignKeysLoader(final TableDefImpl tableDef1) {
        this.tableDef = tableDef1;
    }
    
    /**
     * Create foreign keys definitions based on foreign key information from field definitions.
     *
     * @throws ExceptionBase if referenced table is not found in the database.
     */
    public void loadForeignKeysFromFieldDefs() throws ExceptionBase {
        final List<ForeignKey.Immutable> foreignKeys = new ArrayList<ForeignKey.Immutable>();
        for (final TordanexFieldDefBase.Immutable field : this.tableDef.getFieldsList()) {
            ForeignKey.Immutable foreignKey = null;
            if (field.isForeignKey()) {
                // get reference table information
                final String referenceTable = field.getReferenceTable();
                final TableDef.ThreadSafe refTableDef;
                if (referenceTable.equals(this.tableDef.getName())) {
                    refTableDef = this.tableDef;
                } else {
                    refTableDef =
                            this.tableDef.getContext().findProject()
                                .loadTableDef(referenceTable);
                }
                final List<String> primaryFields = new ArrayList<String>();
                for (final TordanexFieldDefBase.Immutable primaryField : refTableDef
                    .getPrimaryKey().getFields()) {
                    primaryFields.add(primaryField.getName());
                }
                
                // try to find existent foreign key
                foreignKey = findForeignKey(foreignKeys, field);
                if (foreignKey == null) {
                    // foreign fields default to the primary key fields
                    List<String> foreignFields = field.getForeignFields();
                    if (foreignFields.size() == 0) {
                        foreignFields = primaryFields;
                    }
                    foreignKey =
                            new ForeignKeyImpl(field.getName(),
                                this.tableDef.getName(), field
                                    .getReferenceTable(),
                                    new ConcurrentListImpl<String>(foreignFields),
                                    new ConcurrentListImpl<String>(primaryFields));
                    foreignKeys.add(foreignKey);
                }
            }
            
        }
        // associate fields to the foreign key
        this.tableDef.getForeignKeysObject().setForeignKeys(
            new ConcurrentListImpl<ForeignKey.Immutable>(foreignKeys));
        verifyForeignFieldsMatch();
    }
    
    private void verifyForeignFieldsMatch() {}
    
    /**
     * Finds a Foreign Key in the list of foreign keys that is based on the given foreign field. Two
     * foreign keys match if they have the same foreign fields and reference exactly the same table.
     *
     * @param foreignKeys Foreign keys to search.
     * @param field Field.
     * @return Foreign key to which the given field references, or null.
     * @throws ExceptionBase declared for callers.
     */
    private ForeignKey.Immutable findForeignKey(
            final List<ForeignKey.Immutable> foreignKeys,
            final FieldDefBase.Immutable field) throws ExceptionBase {
        ForeignKey.Immutable foreignKey = null;
        
        // Based on the field list of foreign fields and the reference table find an existing
        // foreign key
        for (final ForeignKey.Immutable fk : foreignKeys) {
            if (fk.getForeignFields().equals(field.getForeignFields())
                    && StringUtil.notNull(fk.getReferenceTable())
                        .equals(field.getReferenceTable())) {
                foreignKey = fk;
                break;
            }
        }
        
        return foreignKey;
    }
    
    final TableDefImpl tableDef;
    
}
