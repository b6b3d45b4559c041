package com.tordanex.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordanex.dao.DocumentDao;
import com.tordanex.utility.ExceptionBase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/** Job 26: the file service up to its blank constants; the document service hands each call to its DAO. */
public class FileAndDocumentServiceTest {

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

    /** No DocumentDao implementation is in the tree: the service passes its arguments on in the order given. */
    @Test
    public void testDocumentServicePassesCallsToDao() {
        final Object[][] seen = new Object[1][];
        final DocumentServiceImpl service = new DocumentServiceImpl();
        service.setDocumentDao((DocumentDao) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { DocumentDao.class }, (proxy, method, args) -> {
                seen[0] = args;
                return null; }));
        final InputStream data = new ByteArrayInputStream(new byte[0]);
        final Map<String, String> keys = Collections.singletonMap("id", "1");
        service.checkinNewFile(data, keys, "t", "doc", "a.pdf", "first", "1");
        // DocumentDao names these slots primaryKey, fileName, comments
        assertArrayEquals(new Object[] { data, keys, "t", "doc", "a.pdf", "first", "1" }, seen[0]);
    }
}
