package com.tordanex.service.remoting;

import com.tordanex.context.ContextStore;
import com.tordanex.core.dao.IDao;
import com.tordanex.model.drawing.drawingproperties.DrawingProperties;
import com.tordanex.model.drawing.drawingproperties.DrawingUtilities;
import com.tordanex.model.view.datasource.ParsedRestrictionDef;
import com.tordanex.utility.ExceptionBase;

import java.util.List;

/**
 * 
 * This is an abstract base class for a DrawingProperties service.
 * 
 */
public class AbstractDrawingPropertiesService {
    
    /**
     * <p>deleteDrawingProperties.</p>
     *
     * @param drawingProperties a {@link com.tordanex.model.drawing.drawingproperties.DrawingProperties} object.
     * @throws com.tordanex.utility.ExceptionBase if any.
     */
    public void deleteDrawingProperties(final DrawingProperties drawingProperties)
            throws ExceptionBase {
        getDrawingPropertiesDataSource().delete(drawingProperties);
    }
    
    /**
     * <p>getDrawingProperties.</p>
     *
     * @param id a {@link java.lang.String} object.
     * @return a {@link com.tordanex.model.drawing.drawingproperties.DrawingProperties} object.
     */
    public DrawingProperties getDrawingProperties(final String id) {
        return getDrawingPropertiesDataSource().get(id);
    }
    
    /**
     * <p>saveDrawingProperties.</p>
     *
     * @param drawingProperties a {@link com.tordanex.model.drawing.drawingproperties.DrawingProperties} object.
     * @throws com.tordanex.utility.ExceptionBase if any.
     */
    public void saveDrawingProperties(final DrawingProperties drawingProperties) throws ExceptionBase {
        getDrawingPropertiesDataSource().save(drawingProperties);
    }
    
    /**
     * <p>updateDrawingProperties.</p>
     *
     * @param drawingProperties a {@link com.tordanex.model.drawing.drawingproperties.DrawingProperties} object.
     * @throws com.tordanex.utility.ExceptionBase if any.
     */
    public void updateDrawingProperties(final DrawingProperties drawingProperties)
            throws ExceptionBase {
        getDrawingPropertiesDataSource().update(drawingProperties);
    }
    
    /**
     * <p>findDrawingProperties.</p>
     *
     * @param parsedDef a {@link com.tordanex.model.view.datasource.ParsedRestrictionDef} object.
     * @return a {@link java.util.List} object.
     */
    protected List<DrawingProperties> findDrawingProperties(final ParsedRestrictionDef parsedDef) {
        return getDrawingPropertiesDataSource().find(parsedDef);
    }
    
    /**
     * This method returns a DrawingPropertiesDataSource for user's current context.
     * 
     * @return a DataSource.
     */
    protected IDao<DrawingProperties> getDrawingPropertiesDataSource() {
        return DrawingUtilities.getDrawingPropertiesDataSource(ContextStore.get());
    }
}
