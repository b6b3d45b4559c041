/*
 * A form field definition that adds nothing to AbstractFormFieldDef: its constructors forward
 * their arguments, the two-string form leaving the translatable item null, and afterPropertiesSet
 * only runs the parent's setup.
 */
package com.tordanex.model.view.form.field;

import com.tordanex.model.processor.translator.TranslatableItem;

public class ReferenceFieldDef extends AbstractFormFieldDef {
    public ReferenceFieldDef() {
        super();
    }

    public ReferenceFieldDef(final String id, final String name,
            final TranslatableItem translatableItem) {
        super(id, name, translatableItem);
    }

    public ReferenceFieldDef(final String id, final String name) {
        super(id, name);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
    }
}
