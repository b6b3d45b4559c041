/*
 * A form field definition that holds no state of its own: each constructor forwards to the panel
 * field base, the id-and-name form passes a null translatable item, and afterPropertiesSet only
 * runs the parent's setup.
 */
package com.tordanex.model.view.form.field;

import com.tordanex.model.processor.translator.TranslatableItem;
import com.tordanex.model.view.AbstractPanelFieldDef;
import com.tordanex.model.view.datasource.field.AbstractDataSourceFieldDef;

public class AbstractFormFieldDef extends AbstractPanelFieldDef {
    /**
     * Static, so one value is shared by every instance and subclass, not kept per field.
     */
    public static int fieldFlag;

    public AbstractFormFieldDef() {
    }

    public AbstractFormFieldDef(final AbstractDataSourceFieldDef fieldDef,
            final TranslatableItem translatableItem) {
        super(fieldDef, translatableItem);
    }

    public AbstractFormFieldDef(final String id, final String name,
            final TranslatableItem translatableItem) {
        super(id, name, translatableItem);
    }

    public AbstractFormFieldDef(final String id, final String name) {
        super(id, name, null);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
    }
}
