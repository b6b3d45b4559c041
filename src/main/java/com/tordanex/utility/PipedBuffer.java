package com.tordanex.utility;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.output.ByteArrayOutputStream;

/**
 * 
 * Allow getting input and output streams for a temporal buffer.
 * 
 */
public class PipedBuffer implements ThreadLocal {
    
    /**
     * The object that allows writing and reading to a temporal buffer.
     */
    ByteArrayOutputStream outputStream = null;
    
    /**
     * Constructor.
     * 
     */
    public PipedBuffer() {
        
        this.outputStream = new ByteArrayOutputStream();
    }
    
    /**
     * Returns an output stream over the buffer.
     * 
     * @return a stream that write data to the buffer.
     */
    public OutputStream getOutputStream() {
        
        return this.outputStream;
    }
    
    /**
     * Returns an input stream from the buffer.
     * 
     * @return a stream that read data from the buffer.
     */
    public InputStream getInputStream() {
        
        return new ByteArrayInputStream(this.outputStream.toByteArray());
    }
    
    /**
     * Returns the contents of the buffer as a byte array.
     * 
     * @return the contents of the buffer as a byte array.
     */
    public byte[] toByteArray() {
        
        return this.outputStream.toByteArray();
    }
}
