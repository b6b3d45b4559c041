package com.tordanex.model.licensing;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ThreadSafe;

import org.springframework.beans.factory.InitializingBean;

/**
 * Interface for license counters.
 * 
 */
public interface LicenseCounter extends ThreadSafe, InitializingBean {

    /**
     * Increments this license counter
     * 
     * @throws ExceptionBase thrown if the counter has no available licenses to increment
     */
    void increment() throws ExceptionBase;

    /**
     * Decrements this license counter
     * 
     * @throws ExceptionBase thrown if the counter has no current usage to decrement
     */
    void decrement() throws ExceptionBase;

    /**
     * Gets the exact number of licenses in use by this counter
     * 
     * @return the number of licences currently in use
     */
    int getInUse();

    /**
     * Gets the exact available license count for this counter <br>
     * <br>
     * Eg. available = total per server - inUse
     * 
     * @return the available license count
     */
    int getAvailable();

    /**
     * Gets the id of this counter
     * 
     * @return the id of this counter
     */
    String getId();

    /**
     * Gets the total number of licenses on this server.
     * 
     * @return the total number on this server
     */
    int getTotalPerServer();

    /**
     * Gets the total number of licenses among all distributed servers.
     * 
     * @return the total number over all servers
     */
    int getTotal();
}
