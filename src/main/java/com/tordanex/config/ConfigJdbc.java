package com.tordanex.config;

import com.tordanex.utility.ExceptionBase;

public interface ConfigJdbc {
    
    /**
     * Immutable interface.
     * 
     */
    public interface Immutable {
        
        /**
         * Get driver name.
         * @return
         */
        public String getDriver();
        
        /**
         * Get JDBC URL.
         * @return
         * @throws ExceptionBase
         */
        public String getUrl() throws ExceptionBase;
        
        /**
         * Get connect string format.
         * @return
         */
        public String getConnectFormat();
        
        /**
         * Get login name.
         * @return
         */
        public String getLogin();
        
        /**
         * Get password.
         * @return
         */
        public String getPassword();
        
        /**
         * Skip text in the SQL statement generation
         * 
         * @return
         */
        public boolean isSkipText();
        
        /**
         * Skip text in the SQL statement generation
         * 
         * @return
         */
        public boolean skipText();
        
        /**
         * Get name of config jdbc instance.
         * @return
         */
        public String getName();
        
        /**
         * Get date format.
         * @return
         */
        public String getDateFormat();
        
        /**
         * Get time format.
         * @return
         */
        public String getTimeFormat();
        
        /**
         * Get date time format.
         * @return
         */
        public String getDateTimeFormat();
        
        /**
         * Get date function.
         * @return
         */
        public String getDateFunction();
        
        /**
         * Get time function.
         * @return
         */
        public String getTimeFunction();
        
        /**
         * Get date time function.
         * @return
         */
        public String getDateTimeFunction();
        
        /**
         * Get time stamp for field function.
         * @return
         */
        public String getTimeStampForFieldFunction();
        
        /**
         * Get time stamp for value function.
         * @return
         */
        public String getTimeStampForValueFunction();
        
        /**
         * Get decimal format.
         * @return
         */
        public String getDecimalFormat();
        
        /**
         * Get float format.
         * @return
         */
        public String getFloatFormat();
        
        /**
         * Get integer format.
         * @return
         */
        public String getIntegerFormat();
        
        /**
         * Get double format.
         * @return
         */
        public String getDoubleFormat();
        
        /**
         * Get string format.
         * @return
         */
        public String getStringFormat();
        
        /**
         * Generate unique key.
         * @return
         */
        public String generateUniqueKey();
        
        /*
         * Get unique row Keyword
         */
        public String getUniqueRowKeyword();
        
        /*
         * Get limitation syntax
         */
        public String getLimitationSyntax();
        
        /*
         * Get limitation position
         */
        public String getLimitationPosition();
        
        /**
         * Get transaction isolation level.
         * @return
         */
        public int getTransactionIsolationLevel();
    }
    
}
