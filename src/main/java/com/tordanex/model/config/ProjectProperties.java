package com.tordanex.model.config;

/**
 * 
 * <p>
 * Holds properties for a single project.
 * <p>
 * 
 * Exceptions: none.
 *
 */
public class ProjectProperties extends ProjectConfig {
    // ---------------------------------------------------------------------------------------------
    // Instance Variables
    // ---------------------------------------------------------------------------------------------

    private String drawingsFolder;

    private String enterpriseGraphicsFolder;

    private Units units;

    private BaseUnits baseUnits;

    private String logoFile;

    private ProjectType projectType;

    private DatabaseEngineType databaseEngineType;

    private String databaseFile;

    private String drawingsFolderForSmartClient;

    private String enterpriseGraphicsFolderForSmartClient;

    private boolean useDocumentManagementForDrawings;

	public boolean isUseDocumentManagementForDrawings() {
		return useDocumentManagementForDrawings;
	}

	public void setUseDocumentManagementForDrawings(boolean useDocumentManagementForDrawings) {
		this.useDocumentManagementForDrawings = useDocumentManagementForDrawings;
	}

    // ---------------------------------------------------------------------------------------------
    // Getters and setters
    // ---------------------------------------------------------------------------------------------

    /**
     * @return the drawingsSubFolder
     */
    public String getDrawingsSubFolder() {
        return this.drawingsFolder;
    }

    /**
     * @param drawingsFolder the drawings folder
     */
    public void setDrawingsFolder(final String drawingsFolder) {
        this.drawingsFolder = drawingsFolder;
    }

    /**
     * @return the enterpriseGraphicsFolder
     */
    public String getGraphicsIndicesSubFolder() {
        return this.enterpriseGraphicsFolder;
    }

    /**
     * @param enterpriseGraphicsFolder the new enterprise Graphics Folder
     */
    public void setEnterpriseGraphicsFolder(final String enterpriseGraphicsFolder) {
        this.enterpriseGraphicsFolder = enterpriseGraphicsFolder;
    }

    /**
     * @return the units
     */
    public Units getUnits() {
        return this.units;
    }

    /**
     * @param units value to set
     */
    public void setUnits(final Units units) {
        this.units = units;
    }

    /**
     * @return the baseUnits
     */
    public BaseUnits getBaseUnits() {
        return this.baseUnits;
    }

    /**
     * @param baseUnits value to set
     */
    public void setBaseUnits(final BaseUnits baseUnits) {
        this.baseUnits = baseUnits;
    }

    /**
     * @return the projectType
     */
    public ProjectType getProjectType() {
        return this.projectType;
    }

    /**
     * @param projectType value to set
     */
    public void setProjectType(final ProjectType projectType) {
        this.projectType = projectType;
    }

    /**
     * @return the databaseEngineType
     */
    public DatabaseEngineType getDatabaseEngineType() {
        return this.databaseEngineType;
    }

    /**
     * @param databaseEngineType value to set
     */
    public void setDatabaseEngineType(final DatabaseEngineType databaseEngineType) {
        this.databaseEngineType = databaseEngineType;
    }

    /**
     * @return the databaseFile
     */
    public String getDatabaseFile() {
        return this.databaseFile;
    }

    /**
     * @param databaseFile value to set
     */
    public void setDatabaseFile(final String databaseFile) {
        this.databaseFile = databaseFile;
    }

    /**
     * @return the logoFile
     */
    public String getLogoFile() {
        return this.logoFile;
    }

    /**
     * @param logoFile value to set
     */
    public void setLogoFile(final String logoFile) {
        this.logoFile = logoFile;
    }

    /**
     * @return the drawingsFolderForSmartClient
     */
    public String getDrawingsFolderForSmartClient() {
        return this.drawingsFolderForSmartClient;
    }

    /**
     * @param drawingsFolderForSmartClient value to set
     */
    public void setDrawingsFolderForSmartClient(final String drawingsFolderForSmartClient) {
        this.drawingsFolderForSmartClient = drawingsFolderForSmartClient;
    }

    /**
     * @return the enterpriseGraphicsFolderForSmartClient
     */
    public String getEnterpriseGraphicsFolderForSmartClient() {
        return this.enterpriseGraphicsFolderForSmartClient;
    }

    /**
     * @param enterpriseGraphicsFolderForSmartClient value to set
     */
    public void setEnterpriseGraphicsFolderForSmartClient(
            final String enterpriseGraphicsFolderForSmartClient) {
        this.enterpriseGraphicsFolderForSmartClient = enterpriseGraphicsFolderForSmartClient;
    }
}
