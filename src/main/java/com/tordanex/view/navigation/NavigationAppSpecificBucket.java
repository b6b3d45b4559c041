/*
 * Models a navigation bucket of the application-specific type that holds a control file name,
 * which its setter stores and its getter returns unchanged.
 */
package com.tordanex.view.navigation;

public class NavigationAppSpecificBucket extends AbstractNavigationBucket {
    private String controlFileName;
    
    public NavigationAppSpecificBucket() {
        super();
        // Marks each new instance as APPLICATION_SPECIFIC through the inherited bucketType field.
        this.bucketType = NavigationBucketType.APPLICATION_SPECIFIC;
    }
    
    /**
     * @return the controlFileName
     */
    public String getControlFileName() {
        return this.controlFileName;
    }
    
    /**
     * @param controlFileName The controlFileName to set.
     */
    public void setControlFileName(final String controlFileName) {
        this.controlFileName = controlFileName;
    }
}
