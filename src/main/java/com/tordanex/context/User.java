package com.tordanex.context;

import com.tordanex.model.config.Currency;
import com.tordanex.model.config.Units;
import com.tordanex.model.config.UnitsProperties;
import com.tordanex.model.licensing.BimLicenseType;
import com.tordanex.security.UserAccount;

/**
 * Contains information about the user who logged in the system, such as the user name, role, member
 * of groups, etc.
 * 
 */
public class User implements java.io.Serializable {

    /** Serialization UID. */
    private static final long serialVersionUID = -8808906806631091162L;

    /** The name of the user as declared during the logging process. */
    private String name;

    /** The e-mail address of the user. */
    private String email;

    /** The user's role, as declared by the system administrator. */
    private String role;

    /** The array of groups that the user is a member of. */
    private String[] groups;

    /** Current user language and country selections. */
    private String locale;

    /** Country in which user is operating. */
    private String country;

    /** Flag to indicate whether the user is a guest or not. */
    private boolean isGuest;

    /** User Units preference. */
    private Units displayUnits;

    /** Length units based on the user preferences, i.e. in or mm. */
    private UnitsProperties lengthUnits;

    /** Area units based on the user preferences, i.e. sq.ft or sq.m. */
    private UnitsProperties areaUnits;

    /** user's employee info. */
    private final EmployeeVO employee = new EmployeeVO();

    /**
     * The user account; demo user and group membership checks are delegated to it.
     */
    private final UserAccount.Immutable userAccount;

    private String helpExtension;

    private Currency userCurrency;

    private BimLicenseType bimLicenseType = BimLicenseType.No;

    /**
     * Constructor for XML binding.
     */
    protected User() {
        this(null);
    }

    /**
     * Constructor.
     */
    public User(final UserAccount.Immutable userAccount) {
        this.userAccount = userAccount;
    }

    public UnitsProperties getAreaUnits() {
        return this.areaUnits;
    }

    public BimLicenseType getBimLicenseType() {
        return this.bimLicenseType;
    }

    /**
     * @return String - country
     */
    public String getCountry() {
        return this.country;
    }

    /**
     * @return Units - the display units
     */
    public Units getDisplayUnits() {
        return this.displayUnits;
    }

    /**
     * @return String - the e-mail address of the user
     */
    public String getEmail() {
        return this.email;
    }

    // return employee info
    public EmployeeVO getEmployee() {
        return this.employee;
    }

    /**
     * @return String[] - members of groups
     */
    public String[] getGroups() {
        return this.groups;
    }

    /**
     * @return the helpExtension
     */
    public String getHelpExtension() {
        return this.helpExtension;
    }

    public UnitsProperties getLengthUnits() {
        return this.lengthUnits;
    }

    /**
     * @return String - current locale for user language and country selection
     */
    public String getLocale() {
        return this.locale;
    }

    /**
     * @return String - the user name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return String - the role the user is logged in
     */
    public String getRole() {
        return this.role;
    }

    public Currency getUserCurrency() {
        return this.userCurrency;
    }

    /**
     * @return true when user account is registered as a demo user, see UserAccount.isDemoUser
     */
    public boolean isDemoUser() {
        return this.userAccount.isDemoUser();
    }

    /**
     * @return boolean - true if the user is a Guest
     */
    public boolean isGuest() {
        return this.isGuest;
    }

    /**
     * Checks whether the user account is a member of the given group.
     * 
     * @see com.tordanex.security.UserAccount.Immutable#isMemberOfGroup(String)
     */
    public boolean isMemberOfGroup(final String groupName) {
        return this.userAccount.isMemberOfGroup(groupName);
    }

    /**
     * @param rhsAreaUnits the user's preferred area units
     */
    public void setAreaUnits(final UnitsProperties rhsAreaUnits) {
        this.areaUnits = rhsAreaUnits;
    }

    public void setBimLicenseType(final BimLicenseType bimLicenseType1) {
        this.bimLicenseType = bimLicenseType1;
    }

    /**
     * @param rhsCountry the country value
     */
    public void setCountry(final String rhsCountry) {
        this.country = rhsCountry;
    }

    /**
     * @param rhsDisplayUnits the preferred units
     */
    public void setDisplayUnits(final Units rhsDisplayUnits) {
        this.displayUnits = rhsDisplayUnits;
    }

    /**
     * @param rhsEmail the e-mail address of the user
     */
    public void setEmail(final String rhsEmail) {
        this.email = rhsEmail;
    }

    /**
     * @param rhsGroups the groups the user is a member of
     */
    public void setGroups(final String[] rhsGroups) {
        this.groups = rhsGroups;
    }

    /**
     * @param guest rhs value
     */
    public void setGuest(final boolean guest) {
        this.isGuest = guest;
    }

    /**
     * @param rhsHelpExtension the helpExtension to set
     */
    public void setHelpExtension(final String rhsHelpExtension) {
        this.helpExtension = rhsHelpExtension;
    }

    /**
     * @param rhsLengthUnits the user's preferred length units
     */
    public void setLengthUnits(final UnitsProperties rhsLengthUnits) {
        this.lengthUnits = rhsLengthUnits;
    }

    /**
     * @param rhsLocale the locale value
     */
    public void setLocale(final String rhsLocale) {
        this.locale = rhsLocale;
    }

    /**
     * @param rhsName the user name
     */
    public void setName(final String rhsName) {
        this.name = rhsName;
    }

    public void setRole(final String rhsRole) {
        this.role = rhsRole;
    }

    public void setUserCurrency(final Currency userCurrency1) {
        this.userCurrency = userCurrency1;
    }

    // --------------------------------------------------------------------------------------------
    // ----------------------------- vo class section ---------------------------------------------
    /**
     * Employee information of the user.
     */
    public class EmployeeVO implements java.io.Serializable {

        /**
         * Serialization UID.
         */
        private static final long serialVersionUID = 5458535474369525825L;

        private String imageFile;

        private String phone;

        private String id;

        private String number;

        private String honorific;

        // Space object.
        public class SpaceVO implements java.io.Serializable {

            /**
             * Serialization UID.
             */
            private static final long serialVersionUID = 2104911696844388028L;

            private String siteId;

            private String buildingId;

            private String floorId;

            private String roomId;

            private String countryId;

            public SpaceVO() {
                // define default empty Space object.
            }

            /**
             * @return the buildingId
             */
            public String getBuildingId() {
                return this.buildingId;
            }

            /**
             * @return the countryId
             */
            public String getCountryId() {
                return this.countryId;
            }

            /**
             * @return the floorId
             */
            public String getFloorId() {
                return this.floorId;
            }

            /**
             * @return the roomId
             */
            public String getRoomId() {
                return this.roomId;
            }

            // getters and setters
            /**
             * @return the siteId
             */
            public String getSiteId() {
                return this.siteId;
            }

            /**
             * @param rhsBuildingId the buildingId to set
             */
            public void setBuildingId(final String rhsBuildingId) {
                this.buildingId = rhsBuildingId;
            }

            /**
             * @param rhsCountryId the countryId to set
             */
            public void setCountryId(final String rhsCountryId) {
                this.countryId = rhsCountryId;
            }

            /**
             * @param rhsFloorId the floorId to set
             */
            public void setFloorId(final String rhsFloorId) {
                this.floorId = rhsFloorId;
            }

            /**
             * @param rhsRoomId the roomId to set
             */
            public void setRoomId(final String rhsRoomId) {
                this.roomId = rhsRoomId;
            }

            /**
             * @param rhsSiteId the siteId to set
             */
            public void setSiteId(final String rhsSiteId) {
                this.siteId = rhsSiteId;
            }
        }

        private final SpaceVO space = new SpaceVO();

        private String option1;

        private String option2;

        private String option3;

        private String option4;

        // Organization object
        public class OrganizationVO implements java.io.Serializable {

            /**
             * Serialization UID.
             */
            private static final long serialVersionUID = 8154779570596820922L;

            private String divisionId;

            private String departmentId;

            /**
             * @return the departmentId
             */
            public String getDepartmentId() {
                return this.departmentId;
            }

            /**
             * @return the divisionId
             */
            public String getDivisionId() {
                return this.divisionId;
            }

            /**
             * @param rhsDepartmentId the departmentId to set
             */
            public void setDepartmentId(final String rhsDepartmentId) {
                this.departmentId = rhsDepartmentId;
            }

            /**
             * @param rhsDivisionId the divisionId to set
             */
            public void setDivisionId(final String rhsDivisionId) {
                this.divisionId = rhsDivisionId;
            }
        }

        private final OrganizationVO organization = new OrganizationVO();

        public EmployeeVO() {
            // define default empty EmployeeVO object.
        }

        /**
         * @return the honorific
         */
        public String getHonorific() {
            return this.honorific;
        }

        /**
         * @return the id
         */
        public String getId() {
            return this.id;
        }

        /**
         * @return the imageFile
         */
        public String getImageFile() {
            return this.imageFile;
        }

        /**
         * @return the number
         */
        public String getNumber() {
            return this.number;
        }

        /**
         * @return the option1
         */
        public String getOption1() {
            return this.option1;
        }

        /**
         * @return the option2
         */
        public String getOption2() {
            return this.option2;
        }

        /**
         * @return the option3
         */
        public String getOption3() {
            return this.option3;
        }

        /**
         * @return the option4
         */
        public String getOption4() {
            return this.option4;
        }

        /**
         * @return the organization
         */
        public OrganizationVO getOrganization() {
            return this.organization;
        }

        /**
         * @return the phone
         */
        public String getPhone() {
            return this.phone;
        }

        /**
         * @return the space
         */
        public SpaceVO getSpace() {
            return this.space;
        }

        /**
         * @param rhsHonorific the honorific to set
         */
        public void setHonorific(final String rhsHonorific) {
            this.honorific = rhsHonorific;
        }

        /**
         * @param rhsId the id to set
         */
        public void setId(final String rhsId) {
            this.id = rhsId;
        }

        /**
         * @param rhsImageFile the imageFile to set
         */
        public void setImageFile(final String rhsImageFile) {
            this.imageFile = rhsImageFile;
        }

        /**
         * @param rhsNumber the number to set
         */
        public void setNumber(final String rhsNumber) {
            this.number = rhsNumber;
        }

        /**
         * @param rhsOption1 the option1 to set
         */
        public void setOption1(final String rhsOption1) {
            this.option1 = rhsOption1;
        }

        /**
         * @param rhsOption2 the option2 to set
         */
        public void setOption2(final String rhsOption2) {
            this.option2 = rhsOption2;
        }

        /**
         * @param rhsOption3 the option3 to set
         */
        public void setOption3(final String rhsOption3) {
            this.option3 = rhsOption3;
        }

        /**
         * @param rhsOption4 the option4 to set
         */
        public void setOption4(final String rhsOption4) {
            this.option4 = rhsOption4;
        }

        /**
         * @param rhsPhone the phone to set
         */
        public void setPhone(final String rhsPhone) {
            this.phone = rhsPhone;
        }
    }
}
