package com.tordanex.servletx.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * The view to render for a request and the model objects the view reads, as set by the states of
 * the security controller and by the exception rendering.
 * 
 */
public class ModelAndView {

    /**
     * Model objects, keyed by the name the view reads them under.
     */
    private final Map<String, Object> model = new HashMap<String, Object>();

    /**
     * Name of the view.
     */
    private String viewName;

    /**
     * Creates a model and view without a view name.
     */
    public ModelAndView() {
    }

    /**
     * Creates a model and view for the given view.
     * 
     * @param viewName name of the view.
     */
    public ModelAndView(final String viewName) {
        this.viewName = viewName;
    }

    /**
     * @return the model objects, keyed by name.
     */
    public Map<String, Object> getModel() {
        return this.model;
    }

    /**
     * @return name of the view.
     */
    public String getViewName() {
        return this.viewName;
    }

    /**
     * @param viewName name of the view to set.
     */
    public void setViewName(final String viewName) {
        this.viewName = viewName;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return this.viewName + this.model;
    }
}
