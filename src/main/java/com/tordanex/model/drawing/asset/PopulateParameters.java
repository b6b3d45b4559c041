package com.tordanex.model.drawing.asset;

/**
 * 
 * Parameters used by the drawing generator to populate assets of an asset type: where the asset
 * records come from.
 * 
 */
public class PopulateParameters {
    
    /**
     * Source of the asset records; stored as a number.
     */
    public enum RecordSource {
        /** The records follow the assets found in the drawing. */
        DrawingDriven(0);
        
        private final int code;
        
        private RecordSource(final int code) {
            this.code = code;
        }
        
        /**
         * @return number under which the record source is stored
         */
        public int getCode() {
            return this.code;
        }
        
        /**
         * @param code stored number
         * @return the record source stored under the number, or null
         */
        public static RecordSource get(final int code) {
            for (final RecordSource value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            return null;
        }
    }
    
    private RecordSource recordSource;
    
    /**
     * Getter for the recordSource property.
     * 
     * @return the recordSource property.
     */
    public RecordSource getRecordSource() {
        return this.recordSource;
    }
    
    /**
     * Setter for the recordSource property.
     * 
     * @param recordSource the recordSource to set
     */
    public void setRecordSource(final RecordSource recordSource) {
        this.recordSource = recordSource;
    }
}
