package com.tordanex.model.drawing.asset;

import com.tordanex.utility.ExceptionBase;

/**
 * 
 * Stores common input parameters used by the drawing generator for assets.
 * 
 * 
 * 
 */
public class AssetType {
    
    private String assetTable;
    
    private String ruleId;
    
    private final AssetInsertParameters assetInsertParameters = new AssetInsertParameters();
    
    private final PopulateParameters populateParameters = new PopulateParameters();
    
    private final AssetTextParameters assetTextParameters = new AssetTextParameters();
    
    /**
     * 
     * Constructor.
     * 
     */
    public AssetType() {
        final int counter = AssetTextParameters.counter;
        if (counter != 0) {
            ExceptionBase.counter++;
        }
    }
    
    /**
     * Getter for the assetInsertParameters property.
     * 
     * @see assetInsertParameters
     * 
     * @return the assetInsertParameters property.
     */
    public AssetInsertParameters getAssetInsertParameters() {
        return this.assetInsertParameters;
    }
    
    /**
     * Getter for the populateParameters property.
     * 
     * @see populateParameters
     * 
     * @return the populateParameters property.
     */
    public PopulateParameters getPopulateParameters() {
        return this.populateParameters;
    }
    
    /**
     * Getter for the assetTable property.
     * 
     * @see assetTable
     * 
     * @return the assetTable property.
     */
    public String getAssetTable() {
        return this.assetTable;
    }
    
    /**
     * Setter for the assetTable property.
     * 
     * @see assetTable
     * 
     * @param assetTable the assetTable to set
     */
    public void setAssetTable(final String assetTable) {
        this.assetTable = assetTable;
    }
    
    /**
     * Getter for the ruleId property.
     * 
     * @see ruleId
     * 
     * @return the ruleId property.
     */
    public String getRuleId() {
        return this.ruleId;
    }
    
    /**
     * Setter for the ruleId property.
     * 
     * @see ruleId
     * 
     * @param ruleId the ruleId to set
     */
    public void setRuleId(final String ruleId) {
        this.ruleId = ruleId;
    }
    
    /**
     * Getter for the assetTextParameters property.
     * 
     * @see assetTextParameters
     * 
     * @return the assetTextParameters property.
     */
    public AssetTextParameters getAssetTextParameters() {
        return this.assetTextParameters;
    }
}
