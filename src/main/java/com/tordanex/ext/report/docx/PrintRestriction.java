/*
 * Renders query restriction clauses and user-customized restriction entries as rows of an
 * Aspose.Words table placed in the last section of the given Document. The public entry points may
 * write a styled heading paragraph, add one row per clause or entry, and then call
 * finishPrintTable, which appends the pending table to the body and replaces it with a new one.
 * The instance holds that one pending table, so every row added between two finishes lands in the
 * same table, and rows added through the single-row public methods wait until the next finish.
 * Style names and message texts come from static fields that the class initializer sets once.
 */
package com.tordanex.ext.report.docx;

import com.tordanex.config.Project;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFieldDefLoader;
import com.tordanex.db.Clause;
import com.tordanex.db.RestrictionParsedImpl;
import com.tordanex.db.RestrictionSqlBase;
import com.tordanex.db.ViewField;
import com.tordanex.eventhandler.EventHandlerBase;
import com.tordanex.ext.report.LocalizedClauseOperations;
import com.tordanex.model.view.datasource.ClauseDef;
import com.tordanex.model.view.report.field.UserVirtualFieldDef;
import com.tordanex.schema.TableDef;
import com.tordanex.utility.DateTime;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.aspose.words.Cell;
import com.aspose.words.Document;
import com.aspose.words.Paragraph;
import com.aspose.words.Row;
import com.aspose.words.Run;
import com.aspose.words.Style;
import com.aspose.words.Table;

import java.awt.Color;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Print the restriction based clauses and user customized field into word document.
 */
public class PrintRestriction {
    // decodes the style names and the labels with a repeating XOR key
    static {
        // Sixteen slots are filled in a fixed order and published to labels only at the end; code
        // reads them by index, for example index 4 as the border colour passed to Color.decode,
        // index 13 as the second argument of DateTime.stringToDate, and index 15 as the operator
        // text that marks a soft restriction.
        String[] holder = new String[16];

        char[] c1 = "".toCharArray();
        // The loop runs over the array length, and each position picks its key value by index
        // modulo 5, so the key repeats every five characters; for example index 7 gives 7 % 5 = 2
        // and uses 117. The same loop is repeated for every constant below.
        for (int i1 = 0, j1 = (c1 = c1).length; j1 > i1; i1++) {
            char[] array1 = c1;
            int index1 = i1;
            char c = array1[index1];
            array1[index1] = (char) (c ^ 
                    (i1 % 5 == 0 ? 23 : (i1 % 5 == 1 ? 36 : (i1 % 5 == 2 ? 117 : (i1 % 5 == 3 ? 82 : 3)))));
        }
        // The decoded characters are interned and assigned to a blank final static field. Java
        // allows this assignment even though the field is declared further down, because the
        // initializer only writes to it and never reads it.
        SOFTRESTRICTIONRELOPTITLE = new String(c1).intern();

        char[] c2 = "".toCharArray();
        for (int i2 = 0, j2 = (c2 = c2).length; j2 > i2; i2++) {
            char[] array2 = c2;
            int index2 = i2;
            char c = array2[index2];
            array2[index2] = (char) (c ^ 
                    (i2 % 5 == 0 ? 23 : (i2 % 5 == 1 ? 36 : (i2 % 5 == 2 ? 117 : (i2 % 5 == 3 ? 82 : 3)))));
        }
        SOFTRESTRICTIONBANDHEADING = new String(c2).intern();

        char[] c3 = "".toCharArray();
        for (int i3 = 0, j3 = (c3 = c3).length; j3 > i3; i3++) {
            char[] array3 = c3;
            int index3 = i3;
            char c = array3[index3];
            array3[index3] = (char) (c ^ 
                    (i3 % 5 == 0 ? 23 : (i3 % 5 == 1 ? 36 : (i3 % 5 == 2 ? 117 : (i3 % 5 == 3 ? 82 : 3)))));
        }
        SOFTRESTRICTIONOPERATOR = new String(c3).intern();

        char[] c4 = "".toCharArray();
        for (int i4 = 0, j4 = (c4 = c4).length; j4 > i4; i4++) {
            char[] array4 = c4;
            int index4 = i4;
            char c = array4[index4];
            array4[index4] = (char) (c ^ 
                    (i4 % 5 == 0 ? 23 : (i4 % 5 == 1 ? 36 : (i4 % 5 == 2 ? 117 : (i4 % 5 == 3 ? 82 : 3)))));
        }
        SOFTRESTRICTIONVALUEBOLD = new String(c4).intern();

        char[] c5 = "".toCharArray();
        for (int i5 = 0, j5 = (c5 = c5).length; j5 > i5; i5++) {
            char[] array5 = c5;
            int index5 = i5;
            char c = array5[index5];
            array5[index5] = (char) (c ^ 
                    (i5 % 5 == 0 ? 23 : (i5 % 5 == 1 ? 36 : (i5 % 5 == 2 ? 117 : (i5 % 5 == 3 ? 82 : 3)))));
        }
        SOFTRESTRICTIONTITLE = new String(c5).intern();

        char[] c6 = "".toCharArray();
        for (int i6 = 0, j6 = (c6 = c6).length; j6 > i6; i6++) {
            char[] array6 = c6;
            int index6 = i6;
            char c = array6[index6];
            array6[index6] = (char) (c ^ 
                    (i6 % 5 == 0 ? 23 : (i6 % 5 == 1 ? 36 : (i6 % 5 == 2 ? 117 : (i6 % 5 == 3 ? 82 : 3)))));
        }
        SOFTRESTRICTIONVALUE = new String(c6).intern();

        char[] c7 = "".toCharArray();
        for (int i7 = 0, j7 = (c7 = c7).length; j7 > i7; i7++) {
            char[] array7 = c7;
            int index7 = i7;
            char c = array7[index7];
            array7[index7] = (char) (c ^ 
                    (i7 % 5 == 0 ? 23 : (i7 % 5 == 1 ? 36 : (i7 % 5 == 2 ? 117 : (i7 % 5 == 3 ? 82 : 3)))));
        }
        // From here on, each result goes into the next holder slot instead of a named constant.
        holder[0] = new String(c7).intern();

        char[] c8 = "".toCharArray();
        for (int i8 = 0, j8 = (c8 = c8).length; j8 > i8; i8++) {
            char[] array8 = c8;
            int index8 = i8;
            char c = array8[index8];
            array8[index8] = (char) (c ^ 
                    (i8 % 5 == 0 ? 23 : (i8 % 5 == 1 ? 36 : (i8 % 5 == 2 ? 117 : (i8 % 5 == 3 ? 82 : 3)))));
        }
        holder[1] = new String(c8).intern();

        char[] c9 = "".toCharArray();
        for (int i9 = 0, j9 = (c9 = c9).length; j9 > i9; i9++) {
            char[] array9 = c9;
            int index9 = i9;
            char c = array9[index9];
            array9[index9] = (char) (c ^ 
                    (i9 % 5 == 0 ? 23 : (i9 % 5 == 1 ? 36 : (i9 % 5 == 2 ? 117 : (i9 % 5 == 3 ? 82 : 3)))));
        }
        holder[2] = new String(c9).intern();

        char[] c10 = "".toCharArray();
        for (int i10 = 0, j10 = (c10 = c10).length; j10 > i10; i10++) {
            char[] array10 = c10;
            int index10 = i10;
            char c = array10[index10];
            array10[index10] = (char) (c ^ 
                    (i10 % 5 == 0 ? 23 : (i10 % 5 == 1 ? 36 : (i10 % 5 == 2 ? 117 : (i10 % 5 == 3 ? 82 : 3)))));
        }
        holder[3] = new String(c10).intern();

        char[] c11 = "".toCharArray();
        for (int i11 = 0, j11 = (c11 = c11).length; j11 > i11; i11++) {
            char[] array11 = c11;
            int index11 = i11;
            char c = array11[index11];
            array11[index11] = (char) (c ^ 
                    (i11 % 5 == 0 ? 23 : (i11 % 5 == 1 ? 36 : (i11 % 5 == 2 ? 117 : (i11 % 5 == 3 ? 82 : 3)))));
        }
        holder[4] = new String(c11).intern();

        char[] c12 = "".toCharArray();
        for (int i12 = 0, j12 = (c12 = c12).length; j12 > i12; i12++) {
            char[] array12 = c12;
            int index12 = i12;
            char c = array12[index12];
            array12[index12] = (char) (c ^ 
                    (i12 % 5 == 0 ? 23 : (i12 % 5 == 1 ? 36 : (i12 % 5 == 2 ? 117 : (i12 % 5 == 3 ? 82 : 3)))));
        }
        holder[5] = new String(c12).intern();

        char[] c13 = "".toCharArray();
        for (int i13 = 0, j13 = (c13 = c13).length; j13 > i13; i13++) {
            char[] array13 = c13;
            int index13 = i13;
            char c = array13[index13];
            array13[index13] = (char) (c ^ 
                    (i13 % 5 == 0 ? 23 : (i13 % 5 == 1 ? 36 : (i13 % 5 == 2 ? 117 : (i13 % 5 == 3 ? 82 : 3)))));
        }
        holder[6] = new String(c13).intern();

        char[] c14 = "".toCharArray();
        for (int i14 = 0, j14 = (c14 = c14).length; j14 > i14; i14++) {
            char[] array14 = c14;
            int index14 = i14;
            char c = array14[index14];
            array14[index14] = (char) (c ^ 
                    (i14 % 5 == 0 ? 23 : (i14 % 5 == 1 ? 36 : (i14 % 5 == 2 ? 117 : (i14 % 5 == 3 ? 82 : 3)))));
        }
        holder[7] = new String(c14).intern();

        char[] c15 = "".toCharArray();
        for (int i15 = 0, j15 = (c15 = c15).length; j15 > i15; i15++) {
            char[] array15 = c15;
            int index15 = i15;
            char c = array15[index15];
            array15[index15] = (char) (c ^ 
                    (i15 % 5 == 0 ? 23 : (i15 % 5 == 1 ? 36 : (i15 % 5 == 2 ? 117 : (i15 % 5 == 3 ? 82 : 3)))));
        }
        holder[8] = new String(c15).intern();

        char[] c16 = "".toCharArray();
        for (int i16 = 0, j16 = (c16 = c16).length; j16 > i16; i16++) {
            char[] array16 = c16;
            int index16 = i16;
            char c = array16[index16];
            array16[index16] = (char) (c ^ 
                    (i16 % 5 == 0 ? 23 : (i16 % 5 == 1 ? 36 : (i16 % 5 == 2 ? 117 : (i16 % 5 == 3 ? 82 : 3)))));
        }
        holder[9] = new String(c16).intern();

        char[] c17 = "".toCharArray();
        for (int i17 = 0, j17 = (c17 = c17).length; j17 > i17; i17++) {
            char[] array17 = c17;
            int index17 = i17;
            char c = array17[index17];
            array17[index17] = (char) (c ^ 
                    (i17 % 5 == 0 ? 23 : (i17 % 5 == 1 ? 36 : (i17 % 5 == 2 ? 117 : (i17 % 5 == 3 ? 82 : 3)))));
        }
        holder[10] = new String(c17).intern();

        char[] c18 = "".toCharArray();
        for (int i18 = 0, j18 = (c18 = c18).length; j18 > i18; i18++) {
            char[] array18 = c18;
            int index18 = i18;
            char c = array18[index18];
            array18[index18] = (char) (c ^ 
                    (i18 % 5 == 0 ? 23 : (i18 % 5 == 1 ? 36 : (i18 % 5 == 2 ? 117 : (i18 % 5 == 3 ? 82 : 3)))));
        }
        holder[11] = new String(c18).intern();

        char[] c19 = "".toCharArray();
        for (int i19 = 0, j19 = (c19 = c19).length; j19 > i19; i19++) {
            char[] array19 = c19;
            int index19 = i19;
            char c = array19[index19];
            array19[index19] = (char) (c ^ 
                    (i19 % 5 == 0 ? 23 : (i19 % 5 == 1 ? 36 : (i19 % 5 == 2 ? 117 : (i19 % 5 == 3 ? 82 : 3)))));
        }
        holder[12] = new String(c19).intern();

        char[] c20 = "".toCharArray();
        for (int i20 = 0, j20 = (c20 = c20).length; j20 > i20; i20++) {
            char[] array20 = c20;
            int index20 = i20;
            char c = array20[index20];
            array20[index20] = (char) (c ^ 
                    (i20 % 5 == 0 ? 23 : (i20 % 5 == 1 ? 36 : (i20 % 5 == 2 ? 117 : (i20 % 5 == 3 ? 82 : 3)))));
        }
        holder[13] = new String(c20).intern();

        char[] c21 = "".toCharArray();
        for (int i21 = 0, j21 = (c21 = c21).length; j21 > i21; i21++) {
            char[] array21 = c21;
            int index21 = i21;
            char c = array21[index21];
            array21[index21] = (char) (c ^ 
                    (i21 % 5 == 0 ? 23 : (i21 % 5 == 1 ? 36 : (i21 % 5 == 2 ? 117 : (i21 % 5 == 3 ? 82 : 3)))));
        }
        holder[14] = new String(c21).intern();

        char[] c22 = "".toCharArray();
        for (int i22 = 0, j22 = (c22 = c22).length; j22 > i22; i22++) {
            char[] array22 = c22;
            int index22 = i22;
            char c = array22[index22];
            array22[index22] = (char) (c ^ 
                    (i22 % 5 == 0 ? 23 : (i22 % 5 == 1 ? 36 : (i22 % 5 == 2 ? 117 : (i22 % 5 == 3 ? 82 : 3)))));
        }
        holder[15] = new String(c22).intern();
        // labels is assigned once, after all sixteen slots are filled, which meets the rule that a
        // blank final is assigned exactly once.
        labels = holder;
    }

    /**
     * The six constants are style names looked up in the document. RELOPTITLE styles the
     * relative-operation run, BANDHEADING the heading paragraph, OPERATOR the operator cell,
     * VALUEBOLD clause values, TITLE the table and field title cells, and VALUE the values of
     * customized entries.
     */
    public static final String SOFTRESTRICTIONRELOPTITLE;
    public static final String SOFTRESTRICTIONBANDHEADING;
    public static final String SOFTRESTRICTIONOPERATOR;
    public static final String SOFTRESTRICTIONVALUEBOLD;
    public static final String SOFTRESTRICTIONTITLE;
    public static final String SOFTRESTRICTIONVALUE;

    /**
     * Holds the localization key for the default heading, the map keys read by
     * printCustomizedRestriction, the colour and date arguments, and the messages each writer
     * passes to ExceptionBase.
     */
    private static final String[] labels;

    /**
     * Taken from ContextStore once, in the constructor; every printClauses call reads its locale
     * and project from this object.
     */
    private final Context context;

    /**
     * Document.
     */
    private final Document document;

    /**
     * Default heading text.
     */
    public final String defaultHeadingText;

    /**
     * Table to print.
     */
    private Table table;

    /**
     * Stays null until setUserVirtualFieldDefs is called; getFieldTitle looks here before it falls
     * back to the field definition's headings.
     */
    private List<UserVirtualFieldDef> userVirtualFieldDefs;
    
    /**
     * @param document DocumentType
     */
    public PrintRestriction(final Document document) {
        super();
        this.context = ContextStore.get();
        this.document = document;
        // The pending table is created up front so that rows can be appended before any
        // finishPrintTable call.
        this.table = new Table(this.document);
        // The heading is localized once, using labels[11] and this class's name, and is reused by
        // every overload that takes no heading.
        this.defaultHeadingText =
                EventHandlerBase.localizeString(this.context.getCurrentContext(),
                    labels[11], getClass().getName());
    }

    /**
     * @param userMapRestrictions List<Map<String,Object>>
     */
    public void print(final List<Map<String, Object>> userMapRestrictions) {
        // A null or empty list writes nothing, not even a heading. Calling
        // printCustomizedRestriction(list) directly always writes a heading and a table.
        if (userMapRestrictions != null && userMapRestrictions.size() > 0) {
            printCustomizedRestriction(userMapRestrictions);
        }
    }

    /**
     * @param userVirtualFields List
     * @param restrictions List<RestrictionSqlBase>
     */
    public void print(final List<UserVirtualFieldDef> userVirtualFields,
            final List<RestrictionSqlBase.Immutable> restrictions) {
        if (restrictions != null && restrictions.size() > 0) {
            // The virtual field definitions are stored only when there are restrictions to print,
            // and they stay in place for later calls on this instance.
            this.setUserVirtualFieldDefs(userVirtualFields);
            // Only RestrictionParsedImpl entries are printed; any other kind is skipped. Each
            // printed restriction gets its own heading and table, because printClauses ends with
            // finishPrintTable.
            for (RestrictionSqlBase.Immutable restiction : restrictions) {
                if (restiction instanceof RestrictionParsedImpl) {
                    printRestriction((RestrictionParsedImpl) restiction);
                }
            }
        }
    }

    /**
     * Print restriction based clauses.
     * 
     * @param heading String
     * @param restriction RestrictionParsedImpl
     */
    public void printRestriction(String heading, final RestrictionParsedImpl restriction) {
        // Printing depends only on the restriction's clauses.
        printClauses(heading, restriction.getClauses());
    }

    /**
     * Print restriction based clauses.
     * 
     * @param restriction RestrictionParsedImpl
     */
    public void printRestriction(final RestrictionParsedImpl restriction) {
        printRestriction(this.defaultHeadingText, restriction);
    }

    /**
     * Print restriction based clauses.
     * 
     * @param heading String
     * @param clauses Vector<Clause>
     */
    public void printClauses(final String heading, final Vector<Clause.Immutable> clauses) {
        // Returning here, before the heading and before finishPrintTable, means an empty clause
        // list leaves no heading, empty table or spacer paragraph in the document.
        if (clauses == null || clauses.size() == 0) {
            return;
        }
        if (StringUtil.notNullOrEmpty(heading) && clauses.size() > 0) {
            printHeadingText(heading);
        }

        final Locale locale = this.context.getLocale();
        final Project.Immutable project = this.context.getProject();
        // Decided once for the whole list. If no clause uses OR or a bracket operation, no clause
        // row shows a relative operation at all.
        final boolean requireRelOp = requireRelop(clauses);
        boolean prevRelOp = false;

        // get soft restriction
        boolean isSoftRestriction;

        for (final Clause.Immutable clause : clauses) { // $codepro.audit.disable
                                                          // nullComparisonWithBooleanFalse
            final TableDef.ThreadSafe tableDef = project.loadTableDef(clause.getTableName());
            final String fieldName = clause.getFieldName();
            final ViewField.Immutable fieldDef =
                    new DataSourceFieldDefLoader().loadFieldDef(this.context, tableDef, fieldName,
                        true);
            final Object clauseValue = clause.getValue();
            String value = StringUtil.notNull(clauseValue);
            String op = clause.getOp();

            // A null operator is turned into a string by StringUtil.notNull before the
            // case-insensitive compare with labels[15].
            isSoftRestriction = StringUtil.notNull(op).equalsIgnoreCase(labels[15]);
            if (isSoftRestriction) {
                if (StringUtil.notNullOrEmpty(value)) {

                    // cut the trailing marker
                    if (value.endsWith("")) {
                        // Keeps only the text before the last occurrence of the trailing marker.
                        // The leading step below then drops exactly one character.
                        value =
                                value.substring(0, value.lastIndexOf(""));
                    }

                    // remove the leading marker
                    if (value.startsWith("")) { // $codepro.audit.disable
                                                  // defineSubstringsAlgorithm
                        value = value.substring(1);
                    }
                }
            }
            // Values are formatted only when a field definition was found and the value is
            // non-empty; otherwise the raw or marker-stripped text is shown unchanged.
            if (fieldDef != null && StringUtil.notNullOrEmpty(value)) {
                final ClauseDef.Operation operation = ClauseDef.Operation.fromString(op);
                if (operation == ClauseDef.Operation.IN
                        || operation == ClauseDef.Operation.NOT_IN) {

                    // join the formatted values of the IN list
                    final StringBuffer sb = new StringBuffer();
                    // For IN and NOT_IN, the original clause value is read as a List, not the
                    // stripped string, and each element is formatted on its own.
                    final List<?> inValues = (List<?>) clauseValue;

                    for (final Object inValue : inValues) {
                        // The separator is appended before every element except the first, so for
                        // three elements a, b and c the result is a, separator, b, separator, c.
                        if (sb.length() > 0) {
                            sb.append("");
                        }
                        sb.append(getFormattedValue(fieldDef, inValue.toString()));
                    }
                    value = sb.toString();
                } else {
                    // For all other operations the single value goes through the same date or SQL
                    // formatting.
                    value = getFormattedValue(fieldDef, value);
                }
            }

            String relOp = null;
            // Example: if the relative operations are AND, OR and AND, requireRelOp is true, so
            // the second and third rows show OR and AND while the first shows none.
            if (requireRelOp && prevRelOp) {
                relOp = clause.getRelOp();
            }

            if (StringUtil.notNullOrEmpty(relOp)) {
                final ClauseDef.RelativeOperation relOpEnum =
                        ClauseDef.RelativeOperation.fromString(relOp);
                // A bracket operation is written as a separate row that holds only the relative
                // operation. It appears above the clause row, and the clause row itself is printed
                // without one.
                final boolean isBracketOp =
                        relOpEnum == ClauseDef.RelativeOperation.AND_BRACKET
                                || relOpEnum == ClauseDef.RelativeOperation.OR_BRACKET;
                if (isBracketOp) {

                    // print the bracket relative operation in its own row
                    printClause(null, null, null, null, relOp);

                    // the clause row itself gets no relative operation
                    relOp = null;
                }
            }

            String tableTitle = null;
            String fieldTitle = null;

            // The lookup key for a user virtual field is the table name, a separator and the field
            // name; getFieldTitle compares it, ignoring case, with each definition's full name.
            if (tableDef != null) {
                tableTitle = tableDef.getHeading(locale);
                fieldTitle = getFieldTitle(tableDef.getName() + "" + fieldName, fieldDef, locale);
            }
            printClause(tableTitle, fieldTitle, op, value, relOp);
            prevRelOp = true;
        }
        // Finishing here closes the table even when every clause lacked a table or field
        // definition, so each non-empty call produces exactly one table.
        finishPrintTable();
    }

    /**
     * get formatted string value for field.
     * 
     * @param fieldDef string
     * @param value string
     * 
     * @return formatted string value
     */
    private String getFormattedValue(final ViewField.Immutable fieldDef, final String value) {
        // Date-time fields are parsed with DateTime.stringToDate, using labels[13], and then
        // formatted. All other fields are parsed with parseSqlFieldValue and formatted, so the
        // printed text follows the field's own display format.
        return fieldDef.isDateTimeType() ? fieldDef.formatFieldValue(DateTime.stringToDate(value,
            labels[13])) : fieldDef.formatFieldValue(fieldDef.parseSqlFieldValue(value));
    }

    /**
     * Print restriction based clauses.
     * 
     * @param ds DataSource
     * @param clauses Vector<Clause>
     */
    public void printClauses(final DataSource ds, final Vector<Clause.Immutable> clauses) {
        // Delegates with the default heading. The output depends only on the clauses.
        printClauses(this.defaultHeadingText, clauses);
    }

    /**
     * 
     * @param tableTitle String
     * @param fieldTitle String
     * @param opString String
     * @param valueString String
     * @param relOp String
     */
    public void printClause(final String tableTitle, final String fieldTitle,
            final String opString, final String valueString, final String relOp) {
        // Builds a four-cell row in a fixed order: the relative operation with the table title,
        // then the field title, the operator and the value. The row joins the pending table, not
        // the document, until finishPrintTable runs. A failure in one of the cell writers already
        // arrives as an ExceptionBase and is wrapped again with labels[14].
        try {
            final Row row = new Row(this.document);
            writeTableTitle(tableTitle, SOFTRESTRICTIONTITLE, relOp, SOFTRESTRICTIONRELOPTITLE,
                row);
            writeFieldTitle(fieldTitle, SOFTRESTRICTIONTITLE, row);
            writeOpTitle(opString, SOFTRESTRICTIONOPERATOR, row);
            writeValue(valueString, SOFTRESTRICTIONVALUEBOLD, row);
            this.table.appendChild(formatRow(row));
        } catch (final Exception e) {
            throw new ExceptionBase(labels[14], e);
        }
    }

    /**
     * @param heading String
     * @param customizedRestrictions List<Map<String,Object>>
     */
    public void printCustomizedRestriction(final String heading,
            final List<Map<String, Object>> customizedRestrictions) {
        // The heading is written even if the list is empty, and a table, possibly with no rows, is
        // always appended afterwards.
        printHeadingText(heading);
        for (final Map<String, Object> item : customizedRestrictions) {
            // Each map is read with the keys labels[2] for the title and labels[1] for the value.
            // A missing key goes through StringUtil.notNull, the same way a null value does.
            printCustomizedRestriction(StringUtil.notNull(item.get(labels[2])),
                StringUtil.notNull(item.get(labels[1])));
        }
        finishPrintTable();
    }

    /**
     * @param customizedRestrictions List<Map<String,Object>>
     */
    public void printCustomizedRestriction(
            final List<Map<String, Object>> customizedRestrictions) {
        printCustomizedRestriction(this.defaultHeadingText, customizedRestrictions);
    }

    /**
     * @param fieldTitle String
     * @param value String
     */
    public void printCustomizedRestriction(final String fieldTitle, final String value) {
        // Customized rows have only two cells, a title and a value, unlike the four cells of
        // clause rows. The two kinds share the pending table if they are mixed before a finish.
        try {
            final Row row = new Row(this.document);
            writeFieldTitle(fieldTitle, SOFTRESTRICTIONTITLE, row);
            writeValue(value, SOFTRESTRICTIONVALUE, row);
            this.table.appendChild(formatRow(row));
        } catch (final Exception e) {
            throw new ExceptionBase(labels[10], e);
        }
    }

    /**
     * print table heading text.
     * 
     * @param heading String
     */
    private void printHeadingText(final String heading) {
        // The heading paragraph goes straight into the body. Because the table is appended later,
        // in finishPrintTable, the heading always appears above its table.
        try {
            final Paragraph pg1 = new Paragraph(this.document);
            pg1.getParagraphBreakFont().setSize(8);
            final Run run = new Run(this.document);

            // The style is looked up by name in the target document on each call.
            Style headingStyle = DocxUtility.getStyleByName(this.document,
                SOFTRESTRICTIONBANDHEADING);
            pg1.getParagraphFormat().setStyle(headingStyle);
            run.setText(heading);
            pg1.appendChild(run);
            this.document.getLastSection().getBody().appendChild(pg1);
        } catch (final Exception e) {
            throw new ExceptionBase(labels[7], e);
        }
    }

    /**
     * finish printing table.
     */
    private void finishPrintTable() {
        try {
            // The table must be appended before it is replaced. Without the new Table, later rows
            // would be added to a table that is already in the document.
            this.document.getLastSection().getBody().appendChild(this.table);
            this.table = new Table(this.document);

            // An empty paragraph with an 8-point break font keeps the next heading or table from
            // joining this table.
            final Paragraph pg1 = new Paragraph(this.document);
            pg1.getParagraphBreakFont().setSize(8);
            this.document.getLastSection().getBody().appendChild(pg1);
        } catch (final Exception e) {
            throw new ExceptionBase(labels[5], e);
        }
    }

    /**
     * @param tableTitle String
     * @param style String
     * @param row Row
     * @param relOpTitle String
     * @param relOpStyle String
     */
    private void writeTableTitle(final String tableTitle, final String style,
            final String relOpTitle, final String relOpStyle, final Row row) {
        try {
            final Cell cell = createCell();
            final Paragraph paragraph = new Paragraph(this.document);
            paragraph.getParagraphBreakFont().setSize(8);
            paragraph.getParagraphFormat().setAlignment(2);
            // The relative-operation run comes before the table title, and the title gets a
            // leading space so the two read as one phrase. If both are empty, the cell still holds
            // an empty paragraph, so the row keeps its four columns.
            if (StringUtil.notNullOrEmpty(relOpTitle)) {
                final Run run = new Run(this.document);
                final Style styleObj = DocxUtility.getStyleByName(this.document, relOpStyle);
                run.getFont().setStyle(styleObj);
                // The relative operation is shown through its localized text, not its raw value.
                run.setText(LocalizedClauseOperations.getLocalizedRelativeOperation(relOpTitle));
                paragraph.appendChild(run);
            }

            if (StringUtil.notNullOrEmpty(tableTitle)) {
                final Run run = new Run(this.document);
                final Style styleObj = DocxUtility.getStyleByName(this.document, style);
                run.getFont().setStyle(styleObj);
                run.setText(" " + tableTitle);
                paragraph.appendChild(run);
            }

            cell.appendChild(paragraph);
            row.appendChild(cell);
        } catch (final Exception e) {
            throw new ExceptionBase(labels[12], e);
        }
    }

    /**
     * @param fieldTitle String
     * @param style String
     * @param row Row
     */
    private void writeFieldTitle(final String fieldTitle, final String style, final Row row) {
        try {
            final Cell cell = createCell();
            final Paragraph paragraph = new Paragraph(this.document);
            paragraph.getParagraphFormat().setAlignment(2);
            // Unlike the operator and value writers, this call passes a prepared paragraph and
            // true to writeText2Cell. A null title is passed through StringUtil.notNull first.
            DocxUtility.writeText2Cell(this.document, StringUtil.notNull(fieldTitle), style, cell,
                row, paragraph, true);
        } catch (final Exception e) {
            throw new ExceptionBase(labels[0], e);
        }
    }

    /**
     * @param op String
     * @param style String
     * @param row Row
     */
    private void writeOpTitle(final String op, final String style, final Row row) {
        try {
            final Cell cell = createCell();
            // The operator is localized before it is written. The cell is written without a
            // prepared paragraph.
            DocxUtility.writeText2Cell(this.document,
                LocalizedClauseOperations.getLocalizedOperator(op), style, cell, row,
                null, false);
        } catch (final Exception e) {
            throw new ExceptionBase(labels[6], e);
        }
    }

    /**
     * @param fieldTitle String
     * @param style String
     * @param row Row
     */
    private void writeValue(final String fieldTitle, final String style, final Row row) {
        try {
            final Cell cell = createCell();
            // Despite its name, the fieldTitle parameter holds the value text. It is written as
            // given, without a notNull step.
            DocxUtility.writeText2Cell(this.document, fieldTitle, style, cell, row, null, false);
        } catch (final Exception e) {
            throw new ExceptionBase(labels[9], e);
        }
    }

    /**
     * Format row.
     * 
     * @param row Row
     * @return Row
     */
    private Row formatRow(final Row row) {
        try {
            // The left, right and bottom borders are 0.5 wide and the top border is 3, which sets
            // rows apart visibly. Every border uses the colour that labels[4] decodes to, and it
            // is decoded again for each call.
            row.getRowFormat().getBorders().getLeft().setLineWidth(0.5);
            row.getRowFormat().getBorders().getLeft().setColor(Color.decode(labels[4]));
            row.getRowFormat().getBorders().getRight().setLineWidth(0.5);
            row.getRowFormat().getBorders().getRight().setColor(Color.decode(labels[4]));
            row.getRowFormat().getBorders().getTop().setLineWidth(3);
            row.getRowFormat().getBorders().getTop().setColor(Color.decode(labels[4]));
            row.getRowFormat().getBorders().getBottom().setLineWidth(0.5);
            row.getRowFormat().getBorders().getBottom().setColor(Color.decode(labels[4]));

            return row;
        } catch (final Exception e) {
            throw new ExceptionBase(labels[3], e);
        }
    }

    /**
     * Create cell.
     * 
     * @return Cell
     */
    private Cell createCell() {
        Cell cell = null;
        try {
            // Each cell gets a left border of width 1 in the same colour and padding of 2 on both
            // sides, so every cell in a row looks the same.
            cell = new Cell(this.document);
            cell.getCellFormat().getBorders().getLeft().setLineWidth(1);
            cell.getCellFormat().getBorders().getLeft().setColor(Color.decode(labels[4]));
            cell.getCellFormat().setLeftPadding(2);
            cell.getCellFormat().setRightPadding(2);
            return cell;
        } catch (final Exception e) {
            throw new ExceptionBase(labels[8], e);
        }
    }

    /**
     * @param clauses Vector<Clause>
     * @return boolean
     */
    private boolean requireRelop(final Vector<Clause.Immutable> clauses) {
        // With fewer than two clauses there is nothing to relate, so the answer is false.
        if (clauses.size() < 2) {
            return false;
        } else {
            // Returns true at the first clause whose relative operation is OR, AND_BRACKET or
            // OR_BRACKET. Plain AND and empty values do not count; for example, AND, AND gives
            // false, while AND, OR gives true.
            for (final Clause.Immutable clause : clauses) {
                String relop = clause.getRelOp();
                if (StringUtil.notNullOrEmpty(relop)) {
                    ClauseDef.RelativeOperation relOpEnum =
                            ClauseDef.RelativeOperation.fromString(relop);
                    if (relOpEnum == ClauseDef.RelativeOperation.AND_BRACKET
                            || relOpEnum == ClauseDef.RelativeOperation.OR_BRACKET
                            || relOpEnum == ClauseDef.RelativeOperation.OR) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only the list reference is kept. print(list, list) replaces it each time it is given
     * non-empty restrictions.
     */
    public void setUserVirtualFieldDefs(final List<UserVirtualFieldDef> userVirtualFields) {
        this.userVirtualFieldDefs = userVirtualFields;
    }
    
    /**
     * The first user virtual field whose full name matches, ignoring case, provides the translated
     * title. If none matches, the title comes from the field definition's multi-line headings, and
     * the result is null when there is no field definition either.
     */
    private String getFieldTitle(final String tableFieldName, 
            final ViewField.Immutable fieldDef, final Locale locale) {
        if (this.userVirtualFieldDefs != null) {
            for (UserVirtualFieldDef field : this.userVirtualFieldDefs) {
                String fullName = field.getFullName();
                if (fullName.equalsIgnoreCase(tableFieldName)) {
                    return field.getTitle().getTranslatedString();
                }
            }
        }
        
        String restultString = null;
        if (fieldDef != null) {
            restultString = fieldDef.multiLineHeadingsToString(locale);
        }
        
        return restultString;
    }
}
