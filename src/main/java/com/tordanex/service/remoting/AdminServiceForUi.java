package com.tordanex.service.remoting;

import com.tordanex.model.config.LocalizedStringConfig;
import com.tordanex.model.drawing.DrawingControlConfig;
import com.tordanex.utility.ExceptionBase;

import java.util.Map;

public interface AdminServiceForUi extends AdminService {
    /**
     * <p>getDrawingControlConfig.</p>
     *
     * @return a {@link com.tordanex.model.drawing.DrawingControlConfig} object.
     * @throws com.tordanex.utility.ExceptionBase if any.
     */
    DrawingControlConfig getDrawingControlConfig() throws ExceptionBase;
    
    /**
     * <p>loadLocalizedStrings.</p>
     *
     * @param stringKeys an array of {@link com.tordanex.model.config.LocalizedStringConfig} objects.
     * @return a {@link java.util.Map} object.
     * @throws com.tordanex.utility.ExceptionBase if any.
     */
    Map<String, String> loadLocalizedStrings(LocalizedStringConfig[] stringKeys)
            throws ExceptionBase;

}
