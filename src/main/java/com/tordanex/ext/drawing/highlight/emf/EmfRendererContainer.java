package com.tordanex.ext.drawing.highlight.emf;

import org.freehep.graphicsio.emf.EMFRenderer;

/**
 * Container to hold an EMFRenderer and a last modified date used in looking up the correct
 * renderer in the cache.
 */
public class EmfRendererContainer {
    
    /** EMFRenderer object. */
    private final EMFRenderer emfRenderer;
    
    /** Date used in looking for the validity of the cached object. */
    private final long lastModified;
    
    /**
     * Constructor.
     * 
     * @param renderer the EMFRenderer object
     * 
     * @param lastModified the last modified date of the EMF source
     */
    public EmfRendererContainer(final EMFRenderer renderer, final long lastModified) {
        super();
        this.emfRenderer = renderer;
        this.lastModified = lastModified;
    }

    public EMFRenderer getEMFRenderer() {
        return this.emfRenderer;
    }
    
    public long getLastModified() {
        return this.lastModified;
    }
}
