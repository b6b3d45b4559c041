package com.tordanex.utility;

import EDU.oswego.cs.dl.util.concurrent.Callable;
import EDU.oswego.cs.dl.util.concurrent.ConcurrentHashMap;
import EDU.oswego.cs.dl.util.concurrent.Executor;
import EDU.oswego.cs.dl.util.concurrent.FutureResult;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Generic cache for instances of objects loaded by the object loader.
 * 
 * WARNING: makes the assumption that instances of objects are read only. That is, it is possible to
 * cache only one instance of an object that is safe to use from multiple threads.
 * 
 * 
 */
public class ObjectCache {
    
    /**
     * Cache name.
     */
    private final String name;
    
    /**
     * Cached objects loader.
     */
    private final ObjectLoader objectLoader;
    
    /**
     * Map containing all objects. Each entry value is a FutureResult. If the FutureResult is not
     * yet set, this signals the value is currently being read and another thread is waiting for a
     * result. If the FutureResult object is already set, this means the object has been loaded.
     */
    private final ConcurrentHashMap objects = new ConcurrentHashMap();
    
    /**
     * Executor that loads objects.
     */
    private final Executor objectLoaderExecutor = new PooledExecutor(8);
    
    /**
     * Log4j class logger.
     */
    private final Logger log = Logger.getLogger(getClass());
    
    /**
     * Obfuscated message texts.
     */
    private static final String[] MESSAGES;
    
    static {
        final String[] messages = new String[9];
        messages[0] = decode("");
        messages[1] = decode("");
        messages[2] = decode("");
        messages[3] = decode("");
        messages[4] = decode("");
        messages[5] = decode("");
        messages[6] = decode("");
        messages[7] = decode("");
        messages[8] = decode("");
        MESSAGES = messages;
    }
    
    /**
     * Constructor.
     * 
     * @param name cache name used with toString()
     * @param objectLoader objectLoader
     */
    public ObjectCache(String name, ObjectLoader objectLoader) {
        
        this.name = name;
        this.objectLoader = objectLoader;
    }
    
    /**
     * Restores an obfuscated string constant.
     * 
     * @param encoded obfuscated text.
     * @return restored text.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 19;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
    
    /**
     * Returns the object with the given key.
     * 
     * @param context the context to be passed to the object loader.
     * @param objectKey object key
     * @return object corresponding to the given key. If the object is not in the cache yet, loads
     *         it using the passed loader and stores it to the cache.
     */
    public Object getObject(final Object context, final String objectKey) throws ExceptionBase {
        
        // save current context to be used by the spawned threads
        final Context parentContext = ContextStore.get();
        
        while (true) {
            FutureResult futureResult = (FutureResult) objects.get(objectKey);
            
            if (futureResult == null) {
                futureResult = new FutureResult();
                objects.put(objectKey, futureResult);
                
                final Runnable setterCommand = futureResult.setter(new Callable() {
                    
                    @Override
                    public Object call() throws Exception {
                        
                        final Context currentContext = ContextStore.get();
                        
                        if (currentContext == null) {
                            ContextStore.set(parentContext);
                        }
                        
                        // load the object; the pool thread keeps no context for the next load
                        try {
                            return objectLoader.load(context, objectKey);
                        } finally {
                            ContextStore.set(currentContext);
                        }
                    }
                });
                
                try {
                    objectLoaderExecutor.execute(setterCommand);
                } catch (InterruptedException e) {
                    objects.remove(objectKey);
                    throw new ExceptionBase(null, MESSAGES[1] + objectKey, e);
                }
            }
            
            Object obj = null;
            try {
                obj = futureResult.get();
                
                if (obj == null) {
                    if (log.isDebugEnabled()) {
                        log.debug(toStringDetailed());
                    }
                }
                
                return obj;
            } catch (Throwable e) {
                // remove failed FutureResult
                objects.remove(objectKey);
                
                handleCacheLoaderException(objectKey, e);
            }
        }
    }
    
    /**
     * 
     * @param key The key to use for keeping the object in cache.
     * 
     * @param objectToCache The object to be returned and cached.
     * 
     * @return Add objectToCache to cache under key if it is not in cache yet. Returns obtained
     *         object: newly added objectToCache or already present from cache.
     */
    public Object addObjectIfAbsent(final String key, final Object objectToCache) {
        
        if (log.isDebugEnabled()) {
            log.debug(MESSAGES[2] + name + MESSAGES[3] + key);
        }
        
        Object returnedObject = null;
        
        // try to get cache value if present
        FutureResult futureResult = (FutureResult) objects.get(key);
        if (null == futureResult) {
            futureResult = new FutureResult();
        } else {
            try {
                return futureResult.get();
            } catch (Throwable e) {
                handleCacheLoaderException(key, e);
                return returnedObject;
            }
        }
        
        // cache value if absent
        futureResult.setter(new Callable() {
            
            @Override
            public Object call() throws Exception {
                
                return objectToCache;
            }
        }).run();
        objects.put(key, futureResult);
        
        // return value
        returnedObject = objectToCache;
        
        return returnedObject;
    }
    
    /**
     * 
     * @param key The key to use for keeping the object in cache.
     * 
     * @param objectToCache The object to cache and be returned.
     * 
     * @return Add objectToCache to cache under key replacing any value already present in cache.
     *         Return objectToCache.
     */
    public Object addOrReplaceObject(final String key, final Object objectToCache) {
        
        if (log.isDebugEnabled()) {
            log.debug(MESSAGES[2] + name + MESSAGES[8] + key);
        }
        
        Object returnedObject = null;
        
        // do not check if there is an value in cache to replace
        FutureResult futureResult = new FutureResult();

        // cache value anyway
        futureResult.setter(new Callable() {
            
            @Override
            public Object call() throws Exception {
                
                return objectToCache;
            }
        }).run();
        objects.put(key, futureResult);
        
        // return value anyway
        returnedObject = objectToCache;
        
        return returnedObject;
    }
    
    /**
     * Removes the entry associated with the given key from the cache.
     * 
     * @param key object key.
     * @return the removed entry or null if it does not exist in cache.
     */
    public Object removeObject(final String key) {
        
        return objects.remove(key);
    }
    
    /**
     * Clears the cache.
     */
    public void clear() {
        
        objects.clear();
    }
    
    /**
     * Returns the number of objects present in the cache.
     * 
     * @return the number of objects present in the cache.
     */
    public int getSize() {
        
        return objects.size();
    }
    
    /**
     * Handles FutureResult exception.
     * 
     * @param objectKey object key being loaded.
     * @param e caught exception.
     */
    private void handleCacheLoaderException(final String objectKey, final Throwable e) {
        
        Throwable throwable = e;
        
        // rethrow cause exceptions
        if (throwable.getCause() != null) {
            throwable = throwable.getCause();
        }
        
        throw new ExceptionBase(null, MESSAGES[4] + objectKey, throwable);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return name + MESSAGES[0] + objects.size();
    }

    /**
     * @return detailed cache content description.
     */
    public String toStringDetailed() {
        final StringBuffer buffer = new StringBuffer();
        
        buffer.append(MESSAGES[7] + name);
        buffer.append(MESSAGES[6] + objects.size());

        for (final Iterator iterator = objects.keySet().iterator(); iterator.hasNext();) {
            final String key = (String) iterator.next();
            final FutureResult futureResult = (FutureResult) objects.get(key);
            buffer.append("\n" + key + MESSAGES[5] + futureResult.isReady());
        }
        
        return buffer.toString();
    }
    
    /**
     * Custom object loader.
     * 
     * 
     */
    public interface ObjectLoader {
        
        /**
         * Loads an object with the given key.
         * 
         * @param context context object passed to the cache.
         * @param objectKey the object unique key
         * @return loaded object.
         */
        Object load(Object context, String objectKey) throws ExceptionBase;
    }
}
