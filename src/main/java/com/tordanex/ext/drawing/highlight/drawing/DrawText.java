package com.tordanex.ext.drawing.highlight.drawing;

import com.tordanex.utility.StringUtil;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

/**
 * Draw a text into a shape.
 * 
 */
public class DrawText {
    
    /**
     * Text to draw.
     */
    private List<String> text;

    /**
     * Shape.
     */
    private Shape shape;
    
    /**
     * Constructor.
     * 
     * @param text text to write into shape.
     * @param shape the shape.
     */
    public DrawText(final List<String> text, final Shape shape) {
        List<String> result = new ArrayList<String>();
         
        for (String string : text) {
            if (StringUtil.notNullOrEmpty(string)) {
                result.add(string);
            }
        }
        
        this.text = result;
        this.shape = shape;
    }
    
    /**
     * Getter.
     * 
     * @return text to write into shape.
     */
    public List<String> getText() {
        return text;
    }
    
    /**
     * Getter.
     * 
     * @return shape.
     */
    public Shape getShape() {
        return shape;
    }
}
