/*
 * Declares a file transfer web service: getFile returns the bytes at a path and putFile stores the
 * given bytes under a path.
 */
package com.tordanex.service.remoting;

import javax.activation.DataHandler;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlMimeType;

/**
 * SEI for testing MTOM.
 */
@WebService
public interface TestMtomService {

    /**
     * The octet-stream MIME type marks the data as raw binary so it can travel as an MTOM
     * attachment.
     */
    @WebResult(name = "fileData")
    @XmlMimeType("application/octet-stream")
    public DataHandler getFile(@WebParam(name = "path") String path);

    public void putFile(@WebParam(name = "path") String path,
            @WebParam(name = "fileData") @XmlMimeType("application/octet-stream") DataHandler fileData);
}
