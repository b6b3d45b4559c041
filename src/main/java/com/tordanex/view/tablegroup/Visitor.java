package com.tordanex.view.tablegroup;

/**
 * 
 * Interface definition for the traversal logic. It has
 * methods to coordinate iteration with visitable elements.
 * 
 */
public interface Visitor {
    
    /**
     * 
     * Default implementation for Visitor.
     * <hr>
     *
     * 
     */
    public class Default implements Visitor {
        
        /**
         * 
         * @return boolean.
         */
        public boolean isSkipRoot() {
            return true;
        }
        
        /**
         * 
         * @param skipRoot boolean.
         */
        public void setSkipRoot(boolean skipRoot) {
        }
        
        /**
         * 
         * @return boolean.
         */
        public boolean visitChildren() {
            return true;
        }
        
        /**
         * 
         * @param element Visitable.
         * @return boolean.
         */
        public boolean visitEnter(Visitable element) {
            return true;
        }
        
        /**
         * 
         * @param element Visitable.
         * @return boolean.
         */
        public boolean visitLeave(Visitable element) {
            return true;
        }
        
        /**
         * 
         * @param element Visitable.
         * @return boolean.
         */
        public boolean visit(Visitable element) {
            return true;
        }
    }
    
    /**
     * 
     * @return boolean.
     */
    boolean isSkipRoot();
    
    /**
     * 
     * @param skipRoot boolean.
     */
    void setSkipRoot(boolean skipRoot);
    
    /**
     * 
     * @return boolean.
     */
    boolean visitChildren();
    
    /**
     * 
     * @param element Visitable.
     * @return boolean.
     */
    boolean visitEnter(final Visitable element);
    
    /**
     * 
     * @param element Visitable.
     * @return boolean.
     */
    boolean visitLeave(final Visitable element);
    
    /**
     * 
     * @param element Visitable.
     * @return boolean.
     */
    boolean visit(final Visitable element);
    
}
