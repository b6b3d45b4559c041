package com.tordanex.model.drawing.asset;

/**
 * 
 * Parameters used by the drawing generator to insert assets of an asset type: the entity drawn,
 * the units of parametric insertion, whether insertion is scaled, the standards table, the default
 * block and the default view.
 * 
 */
public class AssetInsertParameters {
    
    /**
     * Kind of drawing entity inserted for an asset; stored as a number.
     */
    public enum EntityType {
        /** A polyline. */
        Polyline(0);
        
        private final int code;
        
        private EntityType(final int code) {
            this.code = code;
        }
        
        /**
         * @return number under which the entity type is stored
         */
        public int getCode() {
            return this.code;
        }
        
        /**
         * @param code stored number
         * @return the entity type stored under the number, or null
         */
        public static EntityType get(final int code) {
            for (final EntityType value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            return null;
        }
    }
    
    /**
     * Units of parametric insertion; stored as a number.
     */
    public enum ParametricUnits {
        /** Feet or meters, after the units of the drawing. */
        FeetOrMeters(0);
        
        private final int code;
        
        private ParametricUnits(final int code) {
            this.code = code;
        }
        
        /**
         * @return number under which the units are stored
         */
        public int getCode() {
            return this.code;
        }
        
        /**
         * @param code stored number
         * @return the units stored under the number, or null
         */
        public static ParametricUnits get(final int code) {
            for (final ParametricUnits value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            return null;
        }
    }
    
    private EntityType entityType;
    
    private ParametricUnits parametricUnits;
    
    private boolean scaledInsertion;
    
    private String standardsTable;
    
    private String defaultBlock;
    
    private String defaultView;
    
    /**
     * Getter for the entityType property.
     * 
     * @return the entityType property.
     */
    public EntityType getEntityType() {
        return this.entityType;
    }
    
    /**
     * Setter for the entityType property.
     * 
     * @param entityType the entityType to set
     */
    public void setEntityType(final EntityType entityType) {
        this.entityType = entityType;
    }
    
    /**
     * Getter for the parametricUnits property.
     * 
     * @return the parametricUnits property.
     */
    public ParametricUnits getParametricUnits() {
        return this.parametricUnits;
    }
    
    /**
     * Setter for the parametricUnits property.
     * 
     * @param parametricUnits the parametricUnits to set
     */
    public void setParametricUnits(final ParametricUnits parametricUnits) {
        this.parametricUnits = parametricUnits;
    }
    
    /**
     * Getter for the scaledInsertion property.
     * 
     * @return the scaledInsertion property.
     */
    public boolean isScaledInsertion() {
        return this.scaledInsertion;
    }
    
    /**
     * Setter for the scaledInsertion property.
     * 
     * @param scaledInsertion the scaledInsertion to set
     */
    public void setScaledInsertion(final boolean scaledInsertion) {
        this.scaledInsertion = scaledInsertion;
    }
    
    /**
     * Getter for the standardsTable property.
     * 
     * @return the standardsTable property.
     */
    public String getStandardsTable() {
        return this.standardsTable;
    }
    
    /**
     * Setter for the standardsTable property.
     * 
     * @param standardsTable the standardsTable to set
     */
    public void setStandardsTable(final String standardsTable) {
        this.standardsTable = standardsTable;
    }
    
    /**
     * Getter for the defaultBlock property.
     * 
     * @return the defaultBlock property.
     */
    public String getDefaultBlock() {
        return this.defaultBlock;
    }
    
    /**
     * Setter for the defaultBlock property.
     * 
     * @param defaultBlock the defaultBlock to set
     */
    public void setDefaultBlock(final String defaultBlock) {
        this.defaultBlock = defaultBlock;
    }
    
    /**
     * Getter for the defaultView property.
     * 
     * @return the defaultView property.
     */
    public String getDefaultView() {
        return this.defaultView;
    }
    
    /**
     * Setter for the defaultView property.
     * 
     * @param defaultView the defaultView to set
     */
    public void setDefaultView(final String defaultView) {
        this.defaultView = defaultView;
    }
}
