/*
 * Converts a schema table definition into a TableDef transfer object by copying the name and
 * running each field through FieldDefConverter. The one-argument form copies every field. The
 * locale-and-user form also sets the localized heading and keeps only fields whose review group
 * the user belongs to. It also converts the auto-number and SQL-view flags, the primary key and
 * the foreign keys. toDataSourceFieldsDTO builds on the filtered form and then narrows its field
 * list further by name.
 */
package com.tordanex.model.schema.converter;

import com.tordanex.model.schema.FieldDef;
import com.tordanex.model.schema.TableDef;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.ForeignKey;
import com.tordanex.security.UserAccount;
import com.tordanex.utility.ListWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TableDefConverter {
	/**
	 * Copies the name and converts every field in source order, with no locale or user filtering;
	 * heading, keys and flags stay unset.
	 */
	public static TableDef toDTO(final com.tordanex.schema.TableDef.ThreadSafe arSchemaTableDef) {
		final TableDef dataSourceTableDef = new TableDef();
		dataSourceTableDef.setName(arSchemaTableDef.getName());

		final List<FieldDef> fieldsList = new ArrayList<FieldDef>();
		for (final TordanexFieldDefBase.Immutable arSchemaField : arSchemaTableDef.getFieldsList()) {
			fieldsList.add(FieldDefConverter.toDTO(arSchemaField));
		}
		dataSourceTableDef.setFieldDefs(fieldsList);

		return dataSourceTableDef;

	}

	public static TableDef toDTO(final com.tordanex.schema.TableDef.ThreadSafe arSchemaTableDef,
			final Locale localeObject, final UserAccount.Immutable userAccountObject) {
		final TableDef dtoTableDef = new TableDef();
		dtoTableDef.setName(arSchemaTableDef.getName());
		dtoTableDef.setHeading(arSchemaTableDef.getHeading(localeObject));

		arSchemaTableDef.getFieldsList();

		// convert fields the user may review
		final List<FieldDef> fieldDefs = new ArrayList<FieldDef>();
		for (final TordanexFieldDefBase.Immutable field : arSchemaTableDef.getFieldsList()) {

			final String reviewGroup = field.getReviewGroup();
			// A field whose review group the user is not a member of is left out entirely, so the
			// later name filtering in toDataSourceFieldsDTO cannot bring it back.
			if (userAccountObject.isMemberOfGroup(reviewGroup)) {

				fieldDefs.add(FieldDefConverter.toDTO(field, localeObject, userAccountObject));
			}
		}
		dtoTableDef.setFieldDefs(fieldDefs);

		dtoTableDef.setAutoNumber(arSchemaTableDef.getIsAutoNumber());
		dtoTableDef.setSqlView(arSchemaTableDef.getIsSQLView());

		// convert primary key
		dtoTableDef.setPrimaryKey(PrimaryKeyConverter.toDTO(arSchemaTableDef.getPrimaryKey()));

		// convert foreign keys
		final ListWrapper.Immutable arSchemaForeignKeys = arSchemaTableDef.getForeignKeys();
		final List dataSourceForeignKeys = new ArrayList();
		// The foreign keys come back as an untyped list wrapper, so each entry is cast to
		// ForeignKey.Immutable by index; an entry of another type fails here with a
		// ClassCastException.
		for (int i = 0; i < arSchemaForeignKeys.size(); i++) {
			dataSourceForeignKeys.add(ForeignKeyConverter.toDTO((ForeignKey.Immutable) arSchemaForeignKeys.get(i)));
		}
		dtoTableDef.setForeignKeys(dataSourceForeignKeys);
		return dtoTableDef;

	}

	public static TableDef toDataSourceFieldsDTO(final com.tordanex.schema.TableDef.ThreadSafe arSchemaTableDef,
			final List<String> dataSourceFieldNames, final Locale localeObject,
			final UserAccount.Immutable userAccountObject) {

		// get data source fields
		final TableDef dtoTableDef = toDTO(arSchemaTableDef, localeObject, userAccountObject);
		final List<FieldDef> fieldDefs = dtoTableDef.getFieldDefs();
		final List<FieldDef> dataSourceFields = new ArrayList<FieldDef>();
		// A null name list yields an empty field list rather than all fields. Matching uses String
		// equals, so it is case-sensitive. The result keeps the table's field order, not the
		// list's, and holds each field once even if its name repeats in the list.
		if (dataSourceFieldNames != null) {
			for (final FieldDef fieldDef : fieldDefs) {
				if (dataSourceFieldNames.contains(fieldDef.getName())) {
					dataSourceFields.add(fieldDef);
				}
			}
		}
		dtoTableDef.setFieldDefs(dataSourceFields);

		return dtoTableDef;

	}
}
