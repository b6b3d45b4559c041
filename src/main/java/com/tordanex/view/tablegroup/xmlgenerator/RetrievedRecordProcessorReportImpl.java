/*
 * Report processing that decides whether parents without children are shown and hands that choice
 * to the selection-changed visitor. Init reads the setting, so it must run before
 * prepareVisitorSelectionChanged, or the visitor gets the default false.
 * isCreateCopyTableGroupOutAddRecords also answers true whenever the table group has nested table
 * groups.
 */
package com.tordanex.view.tablegroup.xmlgenerator;

import com.tordanex.config.ContextCacheable;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.view.tablegroup.ViewBase;
import com.tordanex.view.tablegroup.VisitorSelectionChanged;

/**
 * Specific implementation for a report view.
 *
 */
class RetrievedRecordProcessorReportImpl extends RetrievedRecordProcessor {
    
    /**
     * Resolved in Init in two steps. The parent view's attribute is read first, then the table
     * group node's own attribute overrides it when it is not empty. For example, parent true and
     * node "false" gives false; parent true and no node attribute keeps true.
     */
    private boolean showParentsWithoutChildren = false;
    
    /**
     * Attribute names for that setting: index 0 on the table group node and index 1 on the parent
     * view. Both are built with the same five-value XOR key.
     */
    private static final String[] strings;
    static {
      String[] s = new String[2];
      { // 0
        char[] cs = "".toCharArray();
        for (int i = 0, len = cs.length; i < len; i++) {
          cs[i] ^= i % 5 == 0 ? 96
              : i % 5 == 1 ? 3
              : i % 5 == 2 ? 100
              : i % 5 == 3 ? 92
              : 72;
        }
        s[0] = new String(cs).intern();
      }
      { // 1
        char[] cs = "".toCharArray();
        for (int i = 0, len = cs.length; i < len; i++) {
          cs[i] ^= i % 5 == 0 ? 96
              : i % 5 == 1 ? 3
              : i % 5 == 2 ? 100
              : i % 5 == 3 ? 92
              : 72;
        }
        s[1] = new String(cs).intern();
      }

      strings = s;
    }
    @Override
    public void Init() throws ExceptionBase {
        super.Init();
        final ViewBase.Immutable viewParent =
                this.tableGroup.findViewParent();
        if (viewParent != null) {
            this.showParentsWithoutChildren =
                    StringUtil
                        .toBoolean(viewParent
                            .getAttribute(RetrievedRecordProcessorReportImpl.strings[1]));
        }
        final String showParentsWithoutChildrenString =
                this.tableGroup.getNode()
                    .attributeValue(RetrievedRecordProcessorReportImpl.strings[0]);
        if (!StringUtil.notNull(showParentsWithoutChildrenString).equals(
            "")) {
            this.showParentsWithoutChildren =
                    StringUtil.toBoolean(showParentsWithoutChildrenString);
        }
    }
    
    @Override
    protected VisitorSelectionChanged prepareVisitorSelectionChanged(
            final ContextCacheable.Immutable cacheBase) {
        final VisitorSelectionChanged visitorSelectionChanged =
                super.prepareVisitorSelectionChanged(cacheBase);
        
        visitorSelectionChanged
            .setShowParentsWithoutChildren(this.showParentsWithoutChildren);
        return visitorSelectionChanged;
    }
    
    @Override
    boolean isCreateCopyTableGroupOutAddRecords() throws ExceptionBase {
        boolean result;
        if (super.isCreateCopyTableGroupOutAddRecords()) {
            result = true;
        } else {
            // Nested table groups force the copy even when the base rule says no.
            result = !this.tableGroup.getTableGroups().isEmpty();
        }
        return result;
    }
}
