package com.tordanex.config;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.io.Serializable;

public class ConfigJdbcImpl implements ConfigJdbc.Immutable, Serializable {
    
    private static final String[] messages = {
            "",
            "" };
    
    /**
     * Driver class name - mandatory
     */
    private String driver = null;
    
    /**
     * JDBC URL
     */
    private String url = null;
    
    /**
     * JDBC transaction isolation level
     */
    private int transactionIsolationLevel;
    
    /**
     * JDBC connect string format
     */
    private String connectFormat = null;
    
    /**
     * Login name - optional
     */
    private String login = null;
    
    /**
     * Login password - optional
     */
    private String password = null;

    /**
     * Query Limitation Syntax
     */    
    private String limitationSyntax = null;
    
    /**
     * Query Limitation Position
     */
    private String limitationPosition = null;
    
    /**
     * Unique Row Keyword
     */
    private String uniqueRowKeyword = null;

    /**
     * Whether text values may be skipped in SQL statement generation.
     */
    private boolean skipText;
    
    /**
     * Config name.
     */
    private String name;
    
    /**
     * Date format.
     */
    private String dateFormat;
    
    /**
     * Time format.
     */
    private String timeFormat;
    
    /**
     * Date time format.
     */
    private String dateTimeFormat;
    
    /**
     * Date function.
     */
    private String dateFunction;
    
    /**
     * Time function.
     */
    private String timeFunction;
    
    /**
     * Date time function.
     */
    private String dateTimeFunction;

    /**
     * Time stamp for field function.
     */
    private String timeStampForFieldFunction;
    
    /**
     * Time stamp for value function.
     */
    private String timeStampForValueFunction;
    
    /**
     * Decimal format.
     */
    private String decimalFormat;
    
    /**
     * Float format.
     */
    private String floatFormat;
    
    /**
     * Integer format.
     */
    private String integerFormat;

    /**
     * Double format.
     */
    private String doubleFormat;
    
    /**
     * String format.
     */
    private String stringFormat;
    
    /**
     * Returns a description to be used in diagnostics.
     */
    @Override
    public String toString() {
        final StringBuffer str = new StringBuffer();
        str.append(getClass().getName());
        
        if (this.name != null) {
            str.append("");
            str.append(this.name);
        }
        
        str.append("");
        str.append(this.driver);
        
        str.append("");
        str.append(this.url);
        
        str.append("");
        str.append(this.login);
        
        str.append("");
        str.append(this.transactionIsolationLevel);
        
        if (this.connectFormat != null) {
            str.append("");
            str.append(this.connectFormat);
        }
        
        return str.toString();
    }
    
    /**
     * Generate unique key for indexing resources.
     */
    @Override
    public String generateUniqueKey() {
        return this.driver + this.url + this.login;
    }
    
    /**
     * @return Returns the skipText parameter.
     */
    @Override
    public boolean skipText() {
        return skipText;
    }
    
    /**
     * Set unique row keyword.
     * @param str
     */
    public void setUniqueRowKeyword(final String str) {
        this.uniqueRowKeyword = str;
    }
    
    /**
     * Get unique row keyword.
     * @return
     */
    @Override
    public String getUniqueRowKeyword() {
        return this.uniqueRowKeyword;
    }
    
    /**
     * Set limitation syntax.
     * @param str
     */
    public void setLimitationSyntax(final String str) {
        this.limitationSyntax = str;
    }
    
    /**
     * Get limitation syntax.
     * @return
     */
    @Override
    public String getLimitationSyntax() {
        return this.limitationSyntax;
    }
    
    /**
     * Set limitation position.
     * @param str
     */
    public void setLimitationPosition(final String str) {
        this.limitationPosition = str;
    }
    
    /**
     * Get limitation position.
     * @return
     */
    @Override
    public String getLimitationPosition() {
        return this.limitationPosition;
    }
    
    /**
     * Set driver parameter.
     * 
     */
    public void setDriver(final String name) {
        StringUtil.assertNotBlank(name, messages[0]);
        this.driver = name.trim();
    }
    
    /**
     * Get driver parameter.
     * 
     */
    @Override
    public String getDriver() {
        return this.driver;
    }
    
    /**
     * Set URL parameter.
     * 
     */
    public void setUrl(final String url) {
        this.url = url;
    }
    
    /**
     * Get URL parameter.
     * 
     */
    @Override
    public String getUrl() throws ExceptionBase {
        return this.url;
    }
    
    /**
     * Set connect format.
     * 
     */
    public void setConnectFormat(final String format) {
        StringUtil.assertNotBlank(format, messages[1]);
        this.connectFormat = format.trim();
    }
    
    /**
     * Get connect format.
     * 
     */
    @Override
    public String getConnectFormat() {
        return this.connectFormat;
    }
    
    /**
     * Set login parameter.
     * 
     */
    public void setLogin(final String login) {
        this.login = login;
    }
    
    /**
     * Get login parameter.
     * 
     */
    @Override
    public String getLogin() {
        return this.login;
    }
    
    /**
     * Set password parameter.
     * 
     */
    public void setPassword(final String password) {
        this.password = password;
    }
    
    /**
     * Get password parameter.
     * 
     */
    @Override
    public String getPassword() {
        return this.password;
    }
    
    public void setSkipText(final boolean b) {
        this.skipText = b;
    }
    
    /**
     * Returns true if text values may be skipped.
     */
    @Override
    public boolean isSkipText() {
        return this.skipText;
    }
    
    /**
     * Set the config name.
     * @param name
     */
    public void setName(final String name) {
        this.name = name;
    }
    
    /**
     * Get the config name.
     * @return name.
     */
    @Override
    public String getName() {
        return this.name;
    }
    
    /**
     * Set the config date format.
     * @param format to set
     */
    public void setDateFormat(final String format) {
        this.dateFormat = format;
    }
    
    /**
     * Get the config date format.
     * @return date format.
     */
    @Override
    public String getDateFormat() {
        return this.dateFormat;
    }
    
    /**
     * Set the config time format.
     * @param format to set
     */
    public void setTimeFormat(final String format) {
        this.timeFormat = format;
    }
    
    /**
     * Get the config time format.
     * @return time format.
     */
    @Override
    public String getTimeFormat() {
        return this.timeFormat;
    }
    
    /**
     * Set the config date time format.
     * @param format to set
     */
    public void setDateTimeFormat(final String format) {
        this.dateTimeFormat = format;
    }
    
    /**
     * Get the config date time format.
     * @return date time format.
     */
    @Override
    public String getDateTimeFormat() {
        return this.dateTimeFormat;
    }
    
    /**
     * Set the config date function.
     * @param format to set
     */
    public void setDateFunction(final String format) {
        this.dateFunction = format;
    }
    
    /**
     * Get the config date function.
     * @return date function.
     */
    @Override
    public String getDateFunction() {
        return this.dateFunction;
    }
    
    /**
     * Set the config time function.
     * @param format to set
     */
    public void setTimeFunction(final String format) {
        this.timeFunction = format;
    }
    
    /**
     * Get the config time function.
     * @return time function.
     */
    @Override
    public String getTimeFunction() {
        return this.timeFunction;
    }
    
    /**
     * Set the config date time function.
     * @param format to set
     */
    public void setDateTimeFunction(final String format) {
        this.dateTimeFunction = format;
    }

    /**
     * Set the config time stamp for field function.
     * @param format to set
     */
    public void setTimeStampForFieldFunction(final String format) {
        this.timeStampForFieldFunction = format;
    }
    
    /**
     * Set the config time stamp for value function.
     * @param format to set
     */
    public void setTimeStampForValueFunction(final String format) {
        this.timeStampForValueFunction = format;
    }

    /**
     * Get the config date time function.
     * @return date time function.
     */
    @Override
    public String getDateTimeFunction() {
        return this.dateTimeFunction;
    }

    /**
     * Get the config time stamp for field function.
     * @return time stamp for field function.
     */
    @Override
    public String getTimeStampForFieldFunction() {
        return this.timeStampForFieldFunction;
    }

    /**
     * Get the config time stamp for value function.
     * @return time stamp for value function.
     */
    @Override
    public String getTimeStampForValueFunction() {
        return this.timeStampForValueFunction;
    }
    
    /**
     * Set the config decimal format.
     * @param format to set
     */
    public void setDecimalFormat(final String format) {
        this.decimalFormat = format;
    }
    
    /**
     * Get the config decimal format.
     * @return decimal format.
     */
    @Override
    public String getDecimalFormat() {
        return this.decimalFormat;
    }
    
    /**
     * Set the config float format.
     * @param format to set
     */
    public void setFloatFormat(final String format) {
        this.floatFormat = format;
    }
    
    /**
     * Get the config float format.
     * @return float format.
     */
    @Override
    public String getFloatFormat() {
        return this.floatFormat;
    }
    
    /**
     * Set the config integer format.
     * @param format to set
     */
    public void setIntegerFormat(final String format) {
        this.integerFormat = format;
    }
    
    /**
     * Get the config integer format.
     * @return integer format.
     */
    @Override
    public String getIntegerFormat() {
        return this.integerFormat;
    }
    
    /**
     * Set the config double format.
     * @param format to set
     */
    public void setDoubleFormat(final String format) {
        this.doubleFormat = format;
    }
    
    /**
     * Set the config string format.
     * @param format to set
     */
    public void setStringFormat(final String format) {
        this.stringFormat = format;
    }
    
    /**
     * Get the config double format.
     * @return double format.
     */
    @Override
    public String getDoubleFormat() {
        return doubleFormat;
    }
    
    /**
     * Get the config string format.
     * @return string format.
     */
    @Override
    public String getStringFormat() {
        return stringFormat;
    }
    
    /**
     * Get transaction isolation level.
     * @return
     */
    @Override
    public int getTransactionIsolationLevel() {
        return transactionIsolationLevel;
    }
    
    /**
     * Set transaction isolation level.
     * @param level
     */
    public void setTransactionIsolationLevel(final int level) {
        this.transactionIsolationLevel = level;
    }
}
