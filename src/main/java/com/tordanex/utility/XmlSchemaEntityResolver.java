package com.tordanex.utility;

import java.io.FileInputStream;
import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Handle schema found in xml.
 * <p>
 * An entity whose system id ends with the expected suffix is opened as a file named by the system
 * id; any other entity is left to the parser.
 * <p>
 * A schema entity resolver either does not find the entity, or returns an InputSource reading the
 * file from the file system.
 */
public class XmlSchemaEntityResolver implements EntityResolver {

    /**
     * InputStream of schema file to be read.
     */
    InputStream in = null;

    /**
     * Suffix the upper-cased system id must end with to be resolved.
     */
    private static final String fileSuffix = unscramble("");

    /**
     * Reverses the character-wise XOR scrambling of a string constant.
     * 
     * @param scrambled scrambled string
     * @return the unscrambled, interned string
     */
    private static String unscramble(final String scrambled) {
        final char[] chars = scrambled.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 124;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * {@inheritDoc}
     */
    public InputSource resolveEntity(final String publicId, final String systemId) {
        // compare the system id case-insensitively
        final String sysId = systemId.toUpperCase();
        // not an entity this resolver handles
        if (!sysId.endsWith(fileSuffix)) {
            return null;
        }
        // open the file named by the system id
        try {
            this.in = new FileInputStream(systemId);
        } catch (final Exception ex) {
            return null;
        }
        // return schema file
        try {
            return new InputSource(this.in);
        } catch (final Exception ex) {
            return null;
        }
    }
}
