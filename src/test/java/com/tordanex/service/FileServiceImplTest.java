package com.tordanex.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordanex.utility.ExceptionBase;

import java.io.UnsupportedEncodingException;

import org.junit.Test;

/** Job 26: the file service up to its blank constants (the document service: DocumentDaoImplTest). */
public class FileServiceImplTest {

    /** Download stops at the blank charset name (FileServiceImpl.java:99); the image's resource name is blank (86). */
    @Test
    public void testFileServiceStopsAtBlankCharsetAndImage() {
        final FileServiceImpl service = new FileServiceImpl();
        try {
            service.downloadInputStream();
            fail("downloaded with a blank charset name");
        } catch (final ExceptionBase e) {
            assertTrue(e.getNested() instanceof UnsupportedEncodingException);
        }
        assertNull(service.getImage());
    }
}
