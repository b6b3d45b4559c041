/*
 * Builds the highlight part of the XML for each record by adding layer entries under the records
 * element inherited from the edit-form processor. forRecord looks for a field typed as the drawing
 * name. Records that share a drawing name share one record element, which an XPath lookup finds;
 * the first record with a new name creates that element and its layer child. Without such a field,
 * the layer element goes straight under the records element. generateLayerNode then adds one entry
 * per record, named from layerNameFormat and flagged by layerOn.
 */
package com.tordanex.view.tablegroup.xmlgenerator;

import com.tordanex.config.ContextCacheable;
import com.tordanex.schema.TordanexFieldType;
import com.tordanex.schema.FieldDefBase;
import com.tordanex.schema.Record;
import com.tordanex.schema.util.FieldDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

import org.dom4j.Element;

/**
 * Specific implementation for creating the highlight section.
 *
 * executes for each retrieved record.
 *
 */
class RetrievedRecordProcessorDrawingHighlightImpl
        extends RetrievedRecordProcessorEditFormImpl {
    /**
     * Decides which of two constant values the layer entry's second attribute gets. It starts true
     * and only setLayerOn changes it.
     */
    private boolean layerOn = true;

    private String layerNameFormat;

    /**
     * Constants for element names, attribute names and XPath pieces. The static block fills them
     * once by XOR-ing each character with a key that cycles every five positions.
     */
    private static final String[] strings;
    static {
      final String[] encoded = { "", "", "", "", "", "", "", "", "" };
      String[] s = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
        char[] cs = encoded[n].toCharArray();
        for (int i = 0, len = cs.length; i < len; i++) {
          cs[i] ^= i % 5 == 0 ? 38
              : i % 5 == 1 ? 104
              : i % 5 == 2 ? 14
              : i % 5 == 3 ? 34
              : 26;
        }
        s[n] = new String(cs).intern();
      }

      strings = s;
    }

    @Override
    public void forRecord(final Record.Immutable currentRecord,
            final ContextCacheable.Immutable cacheBase,
            final boolean firstRecordOfCurrentTable,
            final boolean isCurrentRecordInSelectionSet) throws ExceptionBase {
        Element elementLayer = null;
        
        final FieldDefBase.Immutable fieldDrawingName =
                FieldDef.findTordanexTypeField(TordanexFieldType.DRAWING_NAME,
                    currentRecord.getFields().iterator());
        if (fieldDrawingName != null) {
            Element elementRecord = null;
            final String drawingName =
                    (String) currentRecord
                        .findFieldValue(fieldDrawingName.fullName());
            if (!StringUtil.notNull(drawingName).equals("")) {
                // The XPath puts the drawing name between two constant pieces. A later record with
                // the same name therefore finds the element created by the first one and adds its
                // entry to the same layer.
                elementRecord =
                        (Element) this.getElementRecords().selectSingleNode(
                            strings[7] + drawingName
                                    + strings[8]);
                if (elementRecord != null) {
                    elementLayer =
                            elementRecord.element(strings[6]);
                } else {
                    elementRecord =
                            this.getElementRecords().addElement(
                                strings[5]);
                    elementRecord.addAttribute(strings[4],
                        drawingName);
                    elementLayer =
                            elementRecord.addElement(strings[6]);
                }
            } else {
                // records without a drawing name produce no layer
                return;
            }
        } else {
            // With no drawing-name field, every record adds a fresh layer element directly under
            // the records element.
            elementLayer =
                    this.getElementRecords().addElement(strings[6]);
        }
        this.generateLayerNode(elementLayer, currentRecord);
    }

    public boolean isLayerOn() {
        return this.layerOn;
    }

    public void setLayerOn(final boolean layerOn) {
        this.layerOn = layerOn;
    }

    public String getLayerNameFormat() {
        return this.layerNameFormat;
    }

    public void setLayerNameFormat(final String layerNameFormat) {
        this.layerNameFormat = layerNameFormat;
    }

    protected Element generateLayerNode(final Element elementLayer,
            final Record.Immutable currentRecord) {
        final Element elementLayerNew =
                elementLayer.addElement(strings[1]);
        // The layer name comes from expanding the record's field macros in layerNameFormat. It is
        // stored in upper case, whatever the case of the record values.
        final String layerName =
                Utility.expandMacros(this.getLayerNameFormat(), currentRecord)
                    .toUpperCase();
        elementLayerNew.addAttribute(strings[4], layerName);
        elementLayerNew.addAttribute(strings[3],
            this.isLayerOn() ? strings[0] : strings[2]);
        return elementLayerNew;
    }
}
