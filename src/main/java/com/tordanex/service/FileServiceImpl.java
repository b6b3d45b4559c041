/*
 * Each download method gets its content from prepareInputStream, which builds an in-memory byte
 * stream. download hands that stream to a servlet helper along with the name, content type and
 * disposition, and downloadFileUpload wraps it in a DWR FileTransfer. upload only reads one chunk
 * of the uploaded stream and logs it at debug level. getImage reads a class resource through
 * ImageIO.
 */
package com.tordanex.service;

import com.tordanex.utility.ExceptionBase;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;
import org.directwebremoting.io.FileTransfer;

/**
 * 
 * FIlePassing utilities.
 * 
 */
public class FileServiceImpl implements FileService {
	/**
	 * log4j logger.
	 */
	protected final Category logger = Category.getInstance(getClass().getName());

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.tordanex.service.FileService#upload(org.directwebremoting.io.FileTransfer)
	 */
	public void upload(FileTransfer ft) throws ExceptionBase {
		try {
			InputStream inpStr = ft.getInputStream();
			byte[] bytes = new byte[1024];
			// A single read call fills at most 1024 bytes, so longer uploads are only partly
			// logged; at end of stream it returns -1.
			int read = inpStr.read(bytes);
			// Math.max turns the -1 end-of-stream result into a zero length, giving an empty
			// string; bytes are decoded with the platform default charset.
			String smth = new String(bytes, 0, Math.max(read, 0));
			logger.debug(smth);
		} catch (IOException e) {
			logger.warn("", e);
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.tordanex.service.FileService#downloadInputStream()
	 */
	public InputStream downloadInputStream() throws ExceptionBase {
		return prepareInputStream();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.tordanex.service.FileService#downloadFileUpload()
	 */
	public FileTransfer downloadFileUpload() throws ExceptionBase {
		InputStream inpStr = prepareInputStream();
		return new FileTransfer("", "", -1, inpStr);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.tordanex.service.FileService#download(java.lang.String,
	 *      java.lang.String, java.lang.String, javax.servlet.http.HttpServletResponse)
	 */
  public void download(String filename, String contentType, String contentDisposition, HttpServletResponse hsp)
      throws ExceptionBase {
    InputStream inpStr = prepareInputStream();

    com.tordanex.servlet.utility.FileTransfer.download(filename, hsp,
        inpStr, contentType, contentDisposition);
  }

  /**
   * (non-Javadoc)
   * 
   * @see com.tordanex.service.FileService#getImage()
   */
  public BufferedImage getImage() throws ExceptionBase {
    BufferedImage image = null;
    try {
      // The swallowed IOException leaves image null, and ImageIO.read also returns null when no
      // reader can decode the stream, so callers must handle null.
      image = ImageIO.read(this.getClass().getResourceAsStream(""));
    } catch (IOException e) {
    }
    return image;
  }

  /**
   * @return InputStream
   */
  private InputStream prepareInputStream() {
    ByteArrayInputStream res = null;
    String txt = "";
    try {
      res = new ByteArrayInputStream(txt.getBytes(""));
    } catch (UnsupportedEncodingException e) {
      // res stays null only if this call returns normally.
      ExceptionBase.throwNew(null, e);
    }
    return res;
  }
}
