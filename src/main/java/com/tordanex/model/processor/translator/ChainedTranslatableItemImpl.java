package com.tordanex.model.processor.translator;

import com.tordanex.model.AbstractModelObject;
import com.tordanex.model.Parent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.util.Assert;

/**
 * Chain of translatable items, allowing the translated string to be constructed by chaining the item
 * translated strings. Provide basic support for translations that make sense only when translating
 * the full parsed expression, i.e. expressions like "Phone: {0}".
 * <p>
 * The chained items are stored in a List. The list must be traversed deep down in translation,
 * translating each of the chained elements.
 * <p>
 * The simplified, one-layer translated string (which is accessed simply by calling the
 * getTranslatedString() method) is built by assembling the translated strings in reverse order.
 * <p>
 * No keys are provided.
 */
public class ChainedTranslatableItemImpl extends AbstractModelObject
	implements TranslatableItem, Parent {

	/**
	 * List of translatable items comprising the chain.
	 */
	private List<TranslatableItem> translatableItems;

	/**
	 * Constructor.
	 */
	public ChainedTranslatableItemImpl() {
		super();
		this.translatableItems = new ArrayList<TranslatableItem>();
	}

	/**
	 * Clones the item together with a copy of each chained item, then calls afterClone().
	 */
	@Override
	public Object clone() {
		ChainedTranslatableItemImpl cloned = (ChainedTranslatableItemImpl) super.clone();
		if (this.translatableItems != null) {
			cloned.translatableItems = new ArrayList<TranslatableItem>();
			for (TranslatableItem item : this.translatableItems) {
				((List<TranslatableItem>) cloned.translatableItems).add((TranslatableItem) item
					.clone());
			}
		}

		cloned.afterClone();

		return cloned;
	}

	/**
	 * Override toString() method to get the chained, translated string.
	 * 
	 * @return string representation of the instance
	 */
	@Override
	public String toString() {
		return getTranslatedString();
	}

	/**
	 * Assemble chained, translated string. Chains the translated strings of all children, in
	 * reverse order. Traverses recursively the chained child items.
	 */
	public String getTranslatedString() {
		// chain the translated strings of object's children in reverse order,
		// traversing recursively child items
		String translatedString = null;
		boolean needToFormat = true;
		// traverse the children array in reverse order
		List<TranslatableItem> reversedItems = new ArrayList<TranslatableItem>();
		reversedItems.addAll(getTranslatableItems());
		Collections.reverse(reversedItems);

		for (TranslatableItem item : reversedItems) {
			String translatedChildString = item.getTranslatedString();
			if (needToFormat) {
				translatedString = translatedChildString;
				needToFormat = false;
			} else {
				// format translatedChildString using previous translatedString content
				MessageFormat messageFormat = new MessageFormat(translatedChildString);
				translatedString = messageFormat.format(new Object[] { translatedString });
			}
		}
		return translatedString;
	}

	public List<TranslatableItem> getTranslatableItems() {
		return this.translatableItems;
	}

	public void setTranslatableItems(final List<TranslatableItem> translatableItems) {
		this.translatableItems = translatableItems;
	}

	/**
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		Assert.notNull(this.translatableItems); // ensure non-null values
		super.afterPropertiesSet();
	}

	/**
	 * Register each children with its parent.
	 */
	@Override
	public void registerChildren() {
		for (TranslatableItem item : getTranslatableItems()) {
			item.registerWithParent(this);
		}
	}

}
