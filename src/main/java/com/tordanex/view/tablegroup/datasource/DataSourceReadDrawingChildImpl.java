/*
 * Adds two layer settings for a drawing child data source on top of the standard read
 * implementation, and appends them to the inherited toString text.
 */
package com.tordanex.view.tablegroup.datasource;

/**
 * 
 * Implementation class for drawings.
 * 
 */
class DataSourceReadDrawingChildImpl extends DataSourceReadImpl implements
        DataSourceReadDrawingChild.Immutable {

    /**
     * Whether layers are turned on.
     */
    private boolean layersOn;

    private String layerNameFormat;

    /**
     * Encoded text appended to the description when layers are on.
     */
    private static final String LAYERS_ON_LABEL = decode("");

    /**
     * Decodes a string constant with a repeating XOR key.
     */
    private static String decode(String encoded) {
        // Each character is XORed with a key picked by its index modulo 5, so the five keys repeat
        // every five characters; for example, index 7 gives 7 % 5 = 2 and key 41. Running the same
        // routine twice restores the input, and interning lets equal constants share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * @return layersOn
     */
    public boolean isLayersOn() {
        return this.layersOn;
    }

    /**
     * @param layersOn layersOn
     */
    public void setLayersOn(boolean layersOn) {
        this.layersOn = layersOn;
    }

    public String getLayerNameFormat() {
        return this.layerNameFormat;
    }

    public void setLayerNameFormat(String layerNameFormat) {
        this.layerNameFormat = layerNameFormat;
    }

    @Override
    public String toString() {
        // The label is added only while layersOn is true, but the format is always concatenated,
        // so a null format appears as the text "null".
        return super.toString() + "" + (isLayersOn() ? LAYERS_ON_LABEL : "") + ""
                + getLayerNameFormat();
    }
}
