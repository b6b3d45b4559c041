package com.tordanex.view.tablegroup;

import com.tordanex.config.ContextCacheable;
import com.tordanex.config.ContextImpl;
import com.tordanex.controller.Message;
import com.tordanex.utility.StringUtil;

import java.util.ArrayList;

import org.dom4j.Element;

/**
 * Visitor that visits ViewImpl Visitables and  
 * find selected rows to further expand the tree. 
 * If a parent tablegroup has no children expanded then collapse it and its children in XML output.
 */
public class VisitorSelectionChanged extends Visitor.Default {
	
	private int depth = 0;
	
	private int maxDepth = -1;

	/**
	 * visit method.
	 *  
	 */
	@Override
    public boolean visit(final Visitable visitable)  {
	    boolean noChildren =  false;
		if(visitable instanceof ContextImpl.VisitableImpl){
			ContextImpl.VisitableImpl impl = (ContextImpl.VisitableImpl) visitable;
			if(impl.outer	instanceof TableGroup.Immutable){
				TableGroup.Immutable tableGroup = (TableGroup.Immutable) impl.outer;
				// at depth 1 or less no data is generated and the result counts as true
				noChildren =  StringUtil.notNull(tableGroup.getFrame()).equals("") && ((this.depth <= 1) || tableGroup.getXmlGenerator().generateData(elementTableGroup, this.message, this.context));
				if (!noChildren && !showParentsWithoutChildren) {
					// If a parent tablegroup has no children expanded then remove it and its children from output.
					tableGroupsOut.remove(elementTableGroup);
				}
			}
		}
		return !noChildren;
	}
	
    /**
     * Visitor end method visitLeave() .
     */
    @Override
    public boolean visitLeave(final Visitable visitable) {
           depth--;
        return true;
    }
	
	@Override
    public boolean visitChildren() {
	    boolean goDeeper = true;
           if (this.maxDepth != -1 && (this.depth > this.maxDepth)) {
                goDeeper = false;
           }
        return goDeeper;
  }
	
    /**
     * Visitor method visitEnter(). 
     * @param visitable visitable.
     * @return boolean.
     */
    @Override
    public boolean visitEnter(final Visitable visitable) {
        this.depth++;
        return true;
    }

	/**
	 * @return Returns the elementTableGroup.
	 */
	public Element getElementTableGroup() {
		return this.elementTableGroup;
	}
	private Message message;
	private Element elementTableGroup;

    /** Context Object, cached Immutable. */
    public ContextCacheable.Immutable context;


	/**
	 * @return Returns the message.
	 */
	public Message getMessage() {
		return this.message;
	}
    
	/**
	 * show TableGroup Without Children.
	 */
	private boolean showParentsWithoutChildren = true;
  
	/**
	 * @return Returns the showParentsWithoutChildren.
	 */
	public boolean isShowParentsWithoutChildren() {
		return this.showParentsWithoutChildren;
	}
	
	/**
	 * tableGroups Out.
	 */
	private ArrayList tableGroupsOut;
  
	/**
	 * @return Returns the tableGroupsOut.
	 */
	public ArrayList getTableGroupsOut() {
		return this.tableGroupsOut;
	}
	
	/**
	 * @param tableGroupsOut The tableGroupsOut to set.
	 */
	public void setTableGroupsOut(final ArrayList tableGroupsOut) {
		this.tableGroupsOut = tableGroupsOut;
	}
	
	/**
	 * @param showParentsWithoutChildren The showParentsWithoutChildren to set.
	 */
	public void setShowParentsWithoutChildren(final boolean showParentsWithoutChildren) {
		this.showParentsWithoutChildren = showParentsWithoutChildren;
	}
  
	/**
	 * @param message The message to set.
	 */
	public void setMessage(final Message message) {
		this.message = message;
	}
	
	/**
	 * @param elementTableGroup The elementTableGroup to set.
	 */
	public void setElementTableGroup(final Element elementTableGroup) {
		this.elementTableGroup = elementTableGroup;
	}

       /**
        * skipRoot.
        */
       private boolean skipRoot;

    @Override
        public boolean isSkipRoot() {
            return this.skipRoot;
        }
        
    @Override
        public void setSkipRoot(boolean skipRoot) {
            this.skipRoot = skipRoot;
        }

        /**
         * @return int.
         */
        public int getMaxDepth() {
                return this.maxDepth;
        }

        /**
         * @param maxDepth int.
         */
        public void setMaxDepth(final int maxDepth) {
                this.maxDepth = maxDepth;
        }

        /**
         * @return int.
         */
        public int getDepth() {
                return this.depth;
        }

        /**
         * @param depth int.
         */
        public void setDepth(final int depth) {
                this.depth = depth;
        }

}
