package com.tordanex.ext.drawing.highlight.emf;

import com.tordanex.utility.ExceptionBase;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.freehep.graphicsio.emf.EMFRenderer;

/**
 * Class providing methods to retrieve a set of EMFRenderer objects.
 */
public final class EmfRendererUtilities {

    /** Error message format. */
    private static final String errorMessageFormat = decode("", new int[] { 90, 72, 36, 100, 125 });

    /**
     * Constructor.
     * 
     * @throws InstantiationException
     */
    private EmfRendererUtilities() throws InstantiationException{
        // Default constructor
    }

    /**
     * Decodes a string constant by XOR with a repeating key.
     * 
     * @param encoded the encoded string
     * @param key the key values
     * @return the decoded, interned string
     */
    private static String decode(final String encoded, final int[] key) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    /**
     * Get EMFRenderer from Cache object.
     * 
     * @param urlString file URL string
     * @return EMFRenderer
     */
    public static EMFRenderer getEmfRenderer(final String urlString){
        EMFRenderer emfRenderer = null;
        try {
            final URL url = new URL(urlString);
            final URLConnection connection = url.openConnection();
            final EmfRendererContainer container = 
                AbstractEmfRenderFactory.getCachedEMFRendererContainer(urlString);
            if (!EmfUtilities.alternateMode && container.getLastModified() < connection
                .getLastModified()) {
                emfRenderer = new EmfRendererWithHeader(connection.getInputStream());
                AbstractEmfRenderFactory.addOrReplace(urlString, new EmfRendererContainer(
                    emfRenderer, connection.getLastModified()));
            } else {
                emfRenderer = container.getEMFRenderer();
            }
        } catch (final IOException e) {
            final ExceptionBase eb = new ExceptionBase();
            eb.setLocalizedMessage(String.format(EmfRendererUtilities.errorMessageFormat,
                urlString));
            throw eb;
        }
        return emfRenderer;
    }

    /**
     * Load a new EmfRendererContainer from the passed in URL string.
     * 
     * @param urlString URL string opening the connection from which the EMFInputStream is to be
     *            opened.
     * @return the new container
     */

    public static EmfRendererContainer getEMFRendererContainer(final String urlString) throws ExceptionBase {
        final boolean flag = EmfUtilities.alternateMode;
        final ExceptionBase eb = new ExceptionBase();
        eb.setLocalizedMessage(String.format(EmfRendererUtilities.errorMessageFormat,
            urlString));
        final EmfRendererContainer container;
        try {
            
            final URL url = new URL(urlString);
            final URLConnection connection = url.openConnection();
            final EMFRenderer emfRenderer = new EmfRendererWithHeader(connection.getInputStream());
            container = new EmfRendererContainer(emfRenderer, connection.getLastModified());
        } catch (final IOException e) {
            throw eb;
        }
        if (flag) {
            ExceptionBase.stateCounter++;
        }
        return container;
    }
    
}
