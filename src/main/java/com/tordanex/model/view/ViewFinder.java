package com.tordanex.model.view;

import org.dom4j.Element;

/**
 * Finds view definitions by their path.
 *
 */
public interface ViewFinder {
    /**
     * @param viewPath path of the view to open.
     * @return the view element together with its path.
     *
     */
    ViewFinderResult find(String viewPath);
    
    class ViewFinderResult {
    	private final Element viewElement;
    	private final String viewPath;
    
    	public ViewFinderResult(Element viewElement, String viewPath) {
    		this.viewElement = viewElement;
    		this.viewPath = viewPath;
    	}
    
    	public Element getViewElement() {
    		return this.viewElement;
    	}
    
    	public String getViewPath() {
    		return this.viewPath;
    	}
    	
    
    }
}
