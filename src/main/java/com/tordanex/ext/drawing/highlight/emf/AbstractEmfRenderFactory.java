package com.tordanex.ext.drawing.highlight.emf;

import com.tordanex.context.ContextStore;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ObjectCache;

/**
 * 
 * Factory class for creating and caching EmfRendererContainer objects which wrap up the drawing
 * templates.
 * 
 */
public abstract class AbstractEmfRenderFactory {

    /** Default cache name. */
    private static final String cacheName = decode("", new int[] { 106, 73, 35, 97, 125 });

    /**
     * Cache to store EMF Renderer objects.
     */
    final static ObjectCache EMFRENDERCACHE = new ObjectCache(cacheName, 
        new ObjectCache.ObjectLoader() {
            /**
             * 
             * {@inheritDoc}
             */
            @Override
            public Object load(final Object object, final String urlString) throws ExceptionBase{
                return loadEMFRendererContainer(urlString);
            }
        });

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
     * Retrieve a cached EMF container.
     * 
     * @param urlString URL string opening the connection from which the EMF data is to be read.
     */
    public static EmfRendererContainer getCachedEMFRendererContainer(final String urlString) {
        return (EmfRendererContainer) EMFRENDERCACHE.getObject(ContextStore.get(), urlString);
    }

    /**
     * Load a new EmfRendererContainer for the cache.
     * 
     * @param urlString URL string opening the connection from which the EMF data is to be read.
     */
    private static EmfRendererContainer loadEMFRendererContainer(final String urlString) {
        return EmfRendererUtilities.getEMFRendererContainer(urlString);
    }

    /**
     * Add or replace a container in the cache.
     * 
     * @param urlString URL string used as the cache key
     * @param container the container to store
     * @return the object returned by the cache
     */
    public static EmfRendererContainer addOrReplace(final String urlString, final EmfRendererContainer container) {
        return (EmfRendererContainer) EMFRENDERCACHE.addOrReplaceObject(urlString, container);
    }
}
