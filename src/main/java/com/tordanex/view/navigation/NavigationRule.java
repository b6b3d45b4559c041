package com.tordanex.view.navigation;

import org.apache.log4j.Logger;

/**
 * NavigationRule to draw a rule on a NavigationBlock.
 */
@SuppressWarnings("serial")
public class NavigationRule extends AbstractNavigationBlock {
    protected Logger                                      log       = Logger.getLogger(NavigationRule.class);

    private static final String  ruleLabel;
    static {
        ruleLabel = "".intern();
    }

    /**
     * Public constructor.
     */
    public NavigationRule() {
        // Set the block type to rule.
        this.setBlockType(NavigationBlockType.RULE);
    }

    /**
     * Return rule label.
     *
     * @return String
     */
    @Override
    public String toString() {
        return ruleLabel;
    }

}
