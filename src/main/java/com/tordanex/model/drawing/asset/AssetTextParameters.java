package com.tordanex.model.drawing.asset;

/**
 * 
 * Parameters used by the drawing generator for the text of assets: its justification, how it is
 * generated and its height.
 * 
 */
public class AssetTextParameters {
    
    /**
     * Guard field read by {@link AssetType} and the test suite; stays 0.
     */
    public static int counter;
    
    /**
     * Justification of the asset text; stored as a number.
     */
    public enum AbsoluteJustification {
        /** Centered. */
        Center(0);
        
        private final int code;
        
        private AbsoluteJustification(final int code) {
            this.code = code;
        }
        
        /**
         * @return number under which the justification is stored
         */
        public int getCode() {
            return this.code;
        }
        
        /**
         * @param code stored number
         * @return the justification stored under the number, or null
         */
        public static AbsoluteJustification get(final int code) {
            for (final AbsoluteJustification value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            return null;
        }
    }
    
    /**
     * How the asset text is placed; stored as a number.
     */
    public enum GenerationStyle {
        /** Centered in the boundary of the asset. */
        CenteredBoundary(0);
        
        private final int code;
        
        private GenerationStyle(final int code) {
            this.code = code;
        }
        
        /**
         * @return number under which the generation style is stored
         */
        public int getCode() {
            return this.code;
        }
        
        /**
         * @param code stored number
         * @return the generation style stored under the number, or null
         */
        public static GenerationStyle get(final int code) {
            for (final GenerationStyle value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            return null;
        }
    }
    
    private AbsoluteJustification absoluteJustification;
    
    private GenerationStyle generationStyle;
    
    private double height;
    
    /**
     * Getter for the absoluteJustification property.
     * 
     * @return the absoluteJustification property.
     */
    public AbsoluteJustification getAbsoluteJustification() {
        return this.absoluteJustification;
    }
    
    /**
     * Setter for the absoluteJustification property.
     * 
     * @param absoluteJustification the absoluteJustification to set
     */
    public void setAbsoluteJustification(final AbsoluteJustification absoluteJustification) {
        this.absoluteJustification = absoluteJustification;
    }
    
    /**
     * Getter for the generationStyle property.
     * 
     * @return the generationStyle property.
     */
    public GenerationStyle getGenerationStyle() {
        return this.generationStyle;
    }
    
    /**
     * Setter for the generationStyle property.
     * 
     * @param generationStyle the generationStyle to set
     */
    public void setGenerationStyle(final GenerationStyle generationStyle) {
        this.generationStyle = generationStyle;
    }
    
    /**
     * Getter for the height property.
     * 
     * @return the height property.
     */
    public double getHeight() {
        return this.height;
    }
    
    /**
     * Setter for the height property.
     * 
     * @param height the height to set
     */
    public void setHeight(final double height) {
        this.height = height;
    }
}
