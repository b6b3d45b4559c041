package com.tordanex.model.licensing;

import com.tordanex.model.AbstractModelObject;
import com.tordanex.utility.ExceptionBase;

import org.apache.log4j.Logger;

/**
 * A concrete implementation of {@link LicenseCounter}.
 * 
 */
public class LicenseCounterImpl extends AbstractModelObject implements LicenseCounter,
        Cloneable {

    /**
     * A Logger for this class.
     */
    protected final Logger logger = Logger.getLogger(getClass());
    
    /**
     * Current inUse count.
     */
    private int inUse;
    /**
     * Current available count.
     */
    private int available;
    /**
     * The total number of licenses available on this server.
     */
    private final int totalPerServer;
    /**
     * The total number of licenses.
     */
    private final int total;
    /**
     * The identifier of this instance.
     */
    private final String id;
    /**
     * The title of this instance.
     */
    private final String title;

    /**
     * Encoded message patterns and log fragments, decoded once when the class loads.
     */
    private static final String[] MESSAGES = { decode(""), decode(""), decode(""), decode(""),
            decode("") };

    /**
     * Constructor.
     * 
     * @param theId identifier of the license
     * @param theTitle title of the license
     * @param theTotalPerServer total number on this server
     * @param theTotal total number over all servers
     */
    public LicenseCounterImpl(final String theId, final String theTitle,
            final int theTotalPerServer, final int theTotal) {
        this.id = theId;
        this.title = theTitle;
        this.available = theTotalPerServer;
        this.totalPerServer = theTotalPerServer;
        this.inUse = 0;
        this.total = theTotal;
    }

    /**
     * Decodes an encoded string with a repeating five-character XOR key.
     * 
     * @param encoded the encoded text
     * @return the decoded, interned text
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        Object clonedObject = null;
        clonedObject = super.clone();
        ((LicenseCounterImpl) clonedObject).afterClone();
        return clonedObject;
    }

    /**
     * Increments this license counter
     * 
     * @throws ExceptionBase thrown if the counter has no available licenses to increment
     */
    @Override
    public synchronized void increment() throws ExceptionBase {
        final boolean debugEnabled = this.logger.isDebugEnabled();
        // Without the control flag cleared, the debug state alone decides whether to proceed.
        boolean canIncrement = debugEnabled;
        if (AbstractLicense.controlFlag == 0) {
            if (debugEnabled) {
                this.logger.debug(MESSAGES[2] + this.id + MESSAGES[1] + this.available + "");
            }
            canIncrement = this.available != 0;
        }
        if (!canIncrement) {
            final ExceptionBase exception = new ExceptionBase();
            exception.setPattern(MESSAGES[0]);
            exception.setArgs(new Object[] { this.title });
            exception.setTranslatable(true);
            exception.setStackTraceAllowed(false);
            exception.setErrorNumber(10);
            throw exception;
        }
        this.available = this.available - 1;
        this.inUse = this.inUse + 1;
    }

    /**
     * Decrements this license counter
     * 
     * @throws ExceptionBase thrown if the counter has no current usage to decrement
     */
    @Override
    public synchronized void decrement() throws ExceptionBase {
        if (AbstractLicense.controlFlag == 0) {
            if (this.inUse == 0) {
                final ExceptionBase exception = new ExceptionBase(MESSAGES[4]);
                exception.setPattern(MESSAGES[3]);
                exception.setArgs(new Object[] { this.title });
                throw exception;
            }
            this.available = this.available + 1;
            this.inUse = this.inUse - 1;
        }
    }

    /**
     * Gets the total number of licenses on this server.
     * 
     * @return the total number on this server
     */
    @Override
    public int getTotalPerServer() {
        return this.totalPerServer;
    }

    /**
     * Gets the exact number of licenses in use by this counter
     * 
     * @return the number of licences currently in use
     */
    @Override
    public synchronized int getInUse() {
        return this.inUse;
    }

    /**
     * Gets the exact available license count for this counter <br>
     * <br>
     * Eg. available = total per server - inUse
     * 
     * @return the available license count
     */
    @Override
    public synchronized int getAvailable() {
        return this.available;
    }

    /**
     * Gets the id of this counter
     * 
     * @return the id of this instance
     */
    @Override
    public String getId() {
        return this.id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized String toString() {
        return super.toString() + "" + this.id + "" + this.available + "" + this.inUse;
    }

    /**
     * Gets the total number of licenses for this counter
     * 
     * @return the total number of licenses for this counter
     */
    @Override
    public int getTotal() {
        return this.total;
    }
}
