package com.tordanex.model.processor.translator;

import com.tordanex.model.Visitable;
import com.tordanex.model.Visitor;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.expr.ExpressionContext;

import java.util.Locale;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * Provide translation services for translatable string elements.
 * 
 * Traverse AST and translate only TranslatableItems.
 */
public class Translator implements InitializingBean {

    /**
     * MessageSource to use for the translation of translatable items.
     */
    private MessageSource messageSource;

    /**
     * Translate to locale all translatable items reachable from the object.
     * 
     * @throws ExceptionBase translation error
     * @param translationLoc locale to use for translation
     * @param abstractModelObject object to translates
     * @param useAndPrefixedMessage Whether to use an ampersand (&) prefixed message for translation
     *            or not.
     */
    public void translateAll(final Visitable abstractModelObject, final Locale translationLoc, final boolean useAndPrefixedMessage)
            throws ExceptionBase {
        try {
            abstractModelObject.accept(new Visitor() {

                /**
                 * Generic visiting method that calls the appropriate visiting method depending on
                 * passed class.
                 */
                public void visit(final Visitable element) throws Exception {
                    if (element instanceof TranslatableItem) {
                        visit((TranslatableItem) element);
                    }
                }

                /**
                 * Visit translatable item.
                 * 
                 * @param translatableItem item to visit
                 * @throws Exception translation error
                 */
                public void visit(final TranslatableItem translatableItem) throws Exception {
                    Translator.this.translate(translatableItem, translationLoc, useAndPrefixedMessage);
                }
            });
        } catch (final ExceptionBase exception) {
            throw exception;
        } catch (final Exception exception) {
            final ExceptionBase exceptionBase = new ExceptionBase();
            exceptionBase.setTranslatable(true);
            exceptionBase.setNested(exception);
            throw exceptionBase;
        }
    }

    /**
     * Translate the translatableItem.
     * 
     * @param translatableItem item to translate
     * @param locale current locale
     * @param useAndPrefixedMessage Whether to use an ampersand (&) prefixed message for translation
     *            or not
     */
    private void translate(final TranslatableItem translatableItem, final Locale locale, final boolean useAndPrefixedMessage) {
        if (translatableItem instanceof TranslatableItemImpl) {
            TranslatableItemImpl translatableItemImpl = (TranslatableItemImpl) translatableItem;
            translateTranslatableItem(translatableItemImpl, locale, useAndPrefixedMessage);
        } else if (translatableItem instanceof ChainedTranslatableItemImpl) {
            translateChainedTranslatableItem((ChainedTranslatableItemImpl) translatableItem, locale, useAndPrefixedMessage);
        }
    }

    /**
     * Translate chained translatable item.
     * 
     * @param translatableItem item to translate
     * @param locale current locale
     * @param useAndPrefixedMessage Whether to use an ampersand (&) prefixed message for translation
     *            or not
     */
    private void translateChainedTranslatableItem(final ChainedTranslatableItemImpl translatableItem, final Locale locale,
            final boolean useAndPrefixedMessage) {
        for (final TranslatableItem item : translatableItem.getTranslatableItems()) {
            translate(item, locale, useAndPrefixedMessage);
        }
    }

    /**
     * Translate translatable item.
     * 
     * @param translatableItem item to translate
     * @param locale current locale
     * @param useAndPrefixedMessage Whether to use an ampersand (&) prefixed message for translation
     *            or not
     */
    private void translateTranslatableItem(final TranslatableItemImpl translatableItem, final Locale locale,
            final boolean useAndPrefixedMessage) {
        // try to load the localized message from the message source
        final String key1 = translatableItem.getKey1();
        final String key2 = translatableItem.getKey2();
        final String key3 = translatableItem.getKey3();
        String localizedMessage = this.messageSource.loadLocalizedString(key1, key2, key3, locale, useAndPrefixedMessage);
        final ExpressionContext context = new ExpressionContext(null, null);
        if (StringUtil.notNullOrEmpty(localizedMessage)) {
            localizedMessage = context.evaluateExpressions(localizedMessage, true);
        }
        translatableItem.translate(localizedMessage);
    }

    /**
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    public void afterPropertiesSet() {
        Assert.notNull(this.messageSource);
    }

    /**
     * @return the messageSource
     */
    public MessageSource getMessageSource() {
        return this.messageSource;
    }

    /**
     * @param messageSource The messageSource to set
     */
    public void setMessageSource(final MessageSource messageSource) {
        this.messageSource = messageSource;
    }

}
