/*
 * Streams data from an InputStream into a servlet response, and reads the first uploaded file or a
 * named form field out of a multipart request through Commons FileUpload. The parsed item list is
 * shared through the request attribute strings[0]: findFieldValueByName parses the body and stores
 * the list there, and findFileUpload takes the list and clears the attribute. Reading a form field
 * before calling upload therefore parses the body only once. Failures are raised as ExceptionBase
 * objects whose patterns come from the static strings table, and the public disabled flag switches
 * off several steps here and in GenericSession.
 */
package com.tordanex.servlet.utility;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileCopy;
import com.tordanex.utility.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;

public class FileTransfer
{
    
    /**
     * Shared switch read by this class and GenericSession; while true, download sets the content
     * type but writes no header, status or body, name building returns the plain file name, and
     * uploads raise ExceptionBase.disabledCount.
     */
    public static boolean disabled;
    
    /**
     * Header name, attribute keys, charset, map keys and message patterns used below, filled once
     * by the static block before any method runs.
     */
    private final static String strings[];
    
    // Decodes the XOR-masked string table
    static
    {
        String as[] = new String[13];
        {
            char chars[] = "".toCharArray();
            int len = chars.length;
            for(int k = 0; k < len; k++)
            {
                char c = chars[k];
                chars[k] = (char)(c ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '\021' : '\005' : '\006' : ';' : 'D'));
            }
            
            as[0] = (new String(chars)).intern();
        }
        {
            char chars[] = "".toCharArray();
            int len = chars.length;
            for(int k = 0; k < len; k++)
            {
                char c = chars[k];
                chars[k] = (char)(c ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '\021' : '\005' : '\006' : ';' : 'D'));
            }
            
            as[1] = (new String(chars)).intern();
        }
        {
            char chars[] = "".toCharArray();
            int len = chars.length;
            for(int k = 0; k < len; k++)
            {
                char c = chars[k];
                chars[k] = (char)(c ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '\021' : '\005' : '\006' : ';' : 'D'));
            }
            
            as[2] = (new String(chars)).intern();
        }
        {
            char chars[] = "".toCharArray();
            int len = chars.length;
            for(int k = 0; k < len; k++)
            {
                char c = chars[k];
                chars[k] = (char)(c ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '\021' : '\005' : '\006' : ';' : 'D'));
            }
            
            as[3] = (new String(chars)).intern();
        }
        {
            char chars[] = "".toCharArray();
            int len = chars.length;
            for(int k = 0; k < len; k++)
            {
                char c = chars[k];
                chars[k] = (char)(c ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '\021' : '\005' : '\006' : ';' : 'D'));
            }
            
            as[4] = (new String(chars)).intern();
        }
        {
            char chars[] = "".toCharArray();
            int len = chars.length;
            for(int k = 0; k < len; k++)
            {
                char c = chars[k];
                chars[k] = (char)(c ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '\021' : '\005' : '\006' : ';' : 'D'));
            }
            
            as[5] = (new String(chars)).intern();
        }
        {
            char chars[] = "".toCharArray();
            int len = chars.length;
            for(int k = 0; k < len; k++)
            {
                char c = chars[k];
                chars[k] = (char)(c ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '\021' : '\005' : '\006' : ';' : 'D'));
            }
            
            as[6] = (new String(chars)).intern();
        }
        {
            char chars[] = "".toCharArray();
            int len = chars.length;
            for(int k = 0; k < len; k++)
            {
                char c = chars[k];
                chars[k] = (char)(c ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '\021' : '\005' : '\006' : ';' : 'D'));
            }
            
            as[7] = (new String(chars)).intern();
        }
        {
            char chars[] = "".toCharArray();
            int len = chars.length;
            for(int k = 0; k < len; k++)
            {
                char c = chars[k];
                chars[k] = (char)(c ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '\021' : '\005' : '\006' : ';' : 'D'));
            }
            
            as[8] = (new String(chars)).intern();
        }
        {
            char chars[] = "".toCharArray();
            int len = chars.length;
            for(int k = 0; k < len; k++)
            {
                char c = chars[k];
                chars[k] = (char)(c ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '\021' : '\005' : '\006' : ';' : 'D'));
            }
            
            as[9] = (new String(chars)).intern();
        }
        {
            char chars[] = "".toCharArray();
            int len = chars.length;
            for(int k = 0; k < len; k++)
            {
                char c = chars[k];
                chars[k] = (char)(c ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '\021' : '\005' : '\006' : ';' : 'D'));
            }
            
            as[10] = (new String(chars)).intern();
        }
        {
            char chars[] = "".toCharArray();
            int len = chars.length;
            for(int k = 0; k < len; k++)
            {
                char c = chars[k];
                chars[k] = (char)(c ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '\021' : '\005' : '\006' : ';' : 'D'));
            }
            
            as[11] = (new String(chars)).intern();
        }
        {
            char chars[] = "".toCharArray();
            int len = chars.length;
            for(int k = 0; k < len; k++)
            {
                char c = chars[k];
                chars[k] = (char)(c ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '\021' : '\005' : '\006' : ';' : 'D'));
            }
            
            as[12] = (new String(chars)).intern();
        }
        strings = as;
    }
    

    /**
     * Sends the stream with the given content type, deriving the name for the strings[12] header
     * from fileName and destFileName. fileName is passed both as the name and as its fallback, so
     * an empty fileName yields fileName itself and no header is set.
     */
    public static void download(String destFileName, HttpServletResponse response, InputStream is,
            String contentType, String fileName) throws ExceptionBase
    {
        // Runs before the disabled check, so the content type is set even when nothing else is
        // written.
        response.setContentType(contentType);

        String actualFileName = determineContentDispositionFileName(
                destFileName, fileName, fileName);

        if (!disabled)
        {
          {
            // notNull lets a null result from name building skip the header rather than fail.
            if (StringUtil.notNull(actualFileName).length() > 0)
            {
                response.setHeader(strings[12],
                        actualFileName); //$NON-NLS-1$
            }

            // Status and header are set before download(response, is) opens the output stream and
            // copies the body.
            response.setStatus(HttpServletResponse.SC_OK);
            download(response, is);
        }  
        }
    }

    /**
     * Copies the stream into the response body; a null stream writes nothing and raises no error.
     */
    public static void download(HttpServletResponse response, InputStream is)
            throws ExceptionBase
    {
        String pattern=strings[9]; //$NON-NLS-1$

        if (is != null)
        {
            ServletOutputStream os = null;
            try
            {
                os = response.getOutputStream();
            }
            catch (IOException e)
            {
                pattern = strings[9]; //$NON-NLS-1$
                
                ExceptionBase ex2 = new ExceptionBase(pattern
                        , e);

                // Unlike the upload errors, this failure is marked not translatable, so its
                // pattern is not treated as a message key.
                ex2.setTranslatable(false);
                throw ex2;
            }
            // The output stream is handed to FileCopy, and neither stream is closed in this
            // method.
            FileCopy.copy(is, os);
        }
    }

    /**
     * Builds the name from fileName, adding destFileName after it. If fileName is null or empty,
     * the fileNameForUrl argument is returned unchanged; while disabled, fileName or an empty
     * string is returned.
     */
    public static String determineContentDispositionFileName(
            String destFileName, String fileName, String fileNameForUrl)
    {
        String actualFileName = StringUtil
                .notNull(fileName);
        if (!disabled)
        {
            if (!actualFileName.equals(""))
            {
                fileNameForUrl = fileName;
                // i is the position of the strings[4] marker inside fileName, or -1 when the
                // marker is absent.
                int i = StringUtil.notNull(fileName).indexOf(strings[4]); //$NON-NLS-1$
                // A marker found past the first character means destFileName is appended with no
                // strings[3] separator. A marker at index 0 or no marker falls to the next branch;
                // for example destFileName "b" gives fileName + strings[3] + "b".
                if (i > 0)
                {
                    fileNameForUrl = fileNameForUrl + "" + destFileName + "";
                }
                else if (!StringUtil.notNull(destFileName).equals(""))
                {
                    fileNameForUrl = fileNameForUrl
                            + strings[3]
                            + destFileName + ""; //$NON-NLS-1$
                }
            }
            // Reached even when fileName is empty, which is how the fileNameForUrl argument
            // becomes the result in that case.
            actualFileName = fileNameForUrl;
        }
        return actualFileName;
    }
    
    /**
     * Returns a map holding the first uploaded file's input stream under strings[7] and its size
     * as a Double under strings[8]. i is the size limit in bytes and is passed to findFileUpload;
     * zero or less means no limit.
     */
    public static HashMap upload(HttpServletRequest request, int i)
            throws ExceptionBase
    {
        
        
        String pattern= strings[6]; //$NON-NLS-1$
        HashMap map = new HashMap();
        
        FileItem fileItem = findFileUpload(request, i);

        // A non-multipart request, or one with no file items, ends here as a translatable error
        // carrying pattern strings[5].
        if (fileItem == null)
        {
            ExceptionBase ex2 = new ExceptionBase(pattern);

            ex2.setTranslatable(true);
            ex2.setPattern(strings[5]); //$NON-NLS-1$
            throw ex2;
        }

        try
        {
            // The stream is stored open in the map and is not closed here, so the caller that
            // reads it owns it.
            InputStream is = fileItem.getInputStream();

            map.put(strings[7], is); //$NON-NLS-1$
            map.put(strings[8], new Double(fileItem.getSize())); //$NON-NLS-1$
        }
        catch (IOException e)
        {
            ExceptionBase ex2 = new ExceptionBase(pattern, e);

            ex2.setTranslatable(true);
            throw ex2;
        }

        // The map is still returned when disabled; only the shared counter changes.
        if (disabled)
        {
            ExceptionBase.disabledCount++;
        }

        return map;
    }

    /**
     * Returns the first non-form-field item, or null when the request is not multipart or holds no
     * file item. Only that first file item is examined, and later file items are never considered.
     */
    private static FileItem findFileUpload(HttpServletRequest request, int maxsize)
            throws ExceptionBase
    {
        
        String pattern=strings[2]; //$NON-NLS-1$

        if (!FileUploadBase.isMultipartContent(request))
        {
            return null;
        }

        // Takes any list cached by findFieldValueByName and clears the attribute, so a cached list
        // is used by one call only.
        List list = (List) request.getAttribute(strings[0]); //$NON-NLS-1$
        
        request.setAttribute(strings[0],null); //$NON-NLS-1$

        if (!disabled&&(list == null))
        {
          {
            // setSizeMax caps the whole request, so a body over maxsize fails inside parseRequest
            // and is raised under pattern strings[2]. The per-item check below also tests the
            // file's own size.
            DiskFileUpload fu = new DiskFileUpload();

            if (!disabled&& (maxsize > 0))
            {
              {
                fu.setSizeMax(maxsize);
            }
            }

            try
            { 
            	list = fu.parseRequest(request);
            }
            catch (FileUploadException e)
            {
                ExceptionBase ex2 = new ExceptionBase(pattern,
                        e);
                
                ex2.setTranslatable(true);
                
                throw ex2;
            }
          }
        }

        FileItem fileItem;
        // Items are checked in request order, and the first file item either returns or throws.
        for (Iterator iter = list.iterator() ; iter.hasNext() ;)
        {
            fileItem = (FileItem) iter.next();

            if (!fileItem.isFormField())
            {
                ExceptionBase ex = new ExceptionBase();

                // An empty file is rejected before the limit is checked, even when there is no
                // limit.
                if (fileItem.getSize() == 0)
                {
                    ex.setPattern(strings[11]); //$NON-NLS-1$
                    ex.setTranslatable(true);
                    throw ex;
                }

                if (maxsize <= 0)
                {
                    return fileItem;
                }

                // The message argument is the limit in thousands of bytes, using integer division;
                // a maxsize of 2500000 gives "2500" and 999 gives "0".
                if (maxsize < fileItem.getSize())
                {
                    ex.setPattern(strings[10]); //$NON-NLS-1$
                    ex.setTranslatable(true);
                    ex.setArgs(new Object[] { Integer.toString(maxsize / 1000) });

                    throw ex;
                }
                else
                {
                    return fileItem;
                }
            }
        }
        // Reached when every item is a form field, or the list is empty.
        return null;
    }

    /**
     * Returns the string value of the first form field named fieldName, decoded with charset
     * strings[1]. Returns null when the request is not multipart or no form field matches,
     * including when fieldName is null.
     */
    public static String findFieldValueByName(HttpServletRequest request,
            String fieldName) throws ExceptionBase
    {
        String pattern = strings[2]; //$NON-NLS-1$

        if (!FileUploadBase.isMultipartContent(request))
        {
            return null;
        }
       
        // A list cached by an earlier call is reused, because parsing needs the request body and
        // that body is only read here when nothing is cached.
        List list = (List) request.getAttribute(strings[0]); //$NON-NLS-1$

        DiskFileUpload fu = new DiskFileUpload();

        try
        {
        	if (list == null)
        	{
        		list = fu.parseRequest(request);
        	}
        }
        catch (FileUploadException e)
        {
            ExceptionBase ex2 = new ExceptionBase(pattern,
                    e);

            ex2.setTranslatable(true);
            throw ex2;
        }

        // Stored for later calls and for findFileUpload, which consumes and clears it.
        request.setAttribute(strings[0], list); //$NON-NLS-1$
         
        FileItem fileItem;
        for (Iterator iter = list.iterator() ; iter.hasNext() ;)
        {
            fileItem = (FileItem) iter.next();

            // Only form fields are compared; file items are skipped even when their field name
            // matches.
            if (fileItem.isFormField())
            {
                if (fileItem.getFieldName().equals(fieldName))
                {
                    try
                    {
                        String value = fileItem
                                .getString(strings[1]); //$NON-NLS-1$

                        return value;
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        ExceptionBase ex2 = new ExceptionBase(pattern
                                , e);

                        ex2.setTranslatable(true);
                        throw ex2;
                    }
                }
            }
            }

        return null;
    }
}
