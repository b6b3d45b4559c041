package com.tordanex.model.licensing;

import java.io.Serializable;
import java.util.List;

/**
 * This DTO just groups Licenses and CustomerInfo.
 *
 *
 */
public class LicensesOldDTO implements Serializable {
    // The number of servers in cluster.
    /**
     * number of servers in the cluster.
     */
    private int numberOfServersInCluster;

    /** The customerInfoDto. */
    private CustomerInfoDTO customerInfoDto;

    /** The licenses. */
    private List<AbstractLicense> licenses;

    /** The evaluation. */
    private Evaluation evaluation;

    /** The serialVersionUID. */
    static final long serialVersionUID = 6453514267551798614L;

    /**
     * Set customerInfoDto.
     *
     * @param customerInfoDto the customerInfoDto to set
     */
    public void setCustomerInfoDto(final CustomerInfoDTO customerInfoDto) {
        this.customerInfoDto = customerInfoDto;
    }

    /**
     * Set licenses.
     *
     * @param listLicense list of licenses
     */
    public void setLicenses(final List<AbstractLicense> listLicense) {
        this.licenses = listLicense;
    }

    /**
     * Get licenses.
     *
     * @return licenses
     */
    public List<AbstractLicense> getLicenses() {
        return this.licenses;
    }

    /**
     * Get customerInfoDto.
     *
     * @return the customerInfoDto
     */
    public CustomerInfoDTO getCustomerInfoDto() {
        return this.customerInfoDto;
    }

    /**
     * Getter for the numberOfServersInCluster property.
     *
     * @see #numberOfServersInCluster
     * @return the numberOfServersInCluster property.
     */
    public int getNumberOfServersInCluster() {
        return this.numberOfServersInCluster;
    }

    /**
     * Setter for the numberOfServersInCluster property.
     *
     * @see #numberOfServersInCluster
     * @param numberOfServersInCluster the numberOfServersInCluster to set
     */
    public void setNumberOfServersInCluster(final int numberOfServersInCluster) {
        this.numberOfServersInCluster = numberOfServersInCluster;
    }

    /**
     * Getter for the evaluation property.
     *
     * @see #evaluation
     * @return the evaluation property.
     */
    public Evaluation getEvaluation() {
        return this.evaluation;
    }

    /**
     * Setter for the evaluation property.
     *
     * @see #evaluation
     * @param evaluation the evaluation to set
     */
    public void setEvaluation(final Evaluation evaluation) {
        this.evaluation = evaluation;
    }
}
