package com.tordanex.ext.drawing.highlight.emf;

import java.io.IOException;
import java.io.InputStream;

import org.freehep.graphicsio.emf.EMFHeader;
import org.freehep.graphicsio.emf.EMFInputStream;
import org.freehep.graphicsio.emf.EMFRenderer;

/**
 * EMFRenderer that keeps the header of the EMF data it renders. FreeHEP's EMFRenderer reads the
 * header in its constructor but offers no getter for it; HighlightImageBase needs it to fit the
 * drawing into the target size.
 */
public class EmfRendererWithHeader extends EMFRenderer {

    /**
     * Header of the EMF data.
     */
    private final EMFHeader header;

    /**
     * Constructor.
     *
     * @param inputStream stream of the EMF data
     * @throws IOException if the EMF data cannot be read
     */
    public EmfRendererWithHeader(final InputStream inputStream) throws IOException {
        this(new HeaderInputStream(inputStream));
    }

    /**
     * Constructor.
     *
     * @param emfInputStream EMF stream that keeps the header it reads
     * @throws IOException if the EMF data cannot be read
     */
    private EmfRendererWithHeader(final HeaderInputStream emfInputStream) throws IOException {
        super(emfInputStream);
        this.header = emfInputStream.header;
    }

    /**
     * @return the header of the EMF data
     */
    public EMFHeader getHeader() {
        return this.header;
    }

    /**
     * EMF stream that keeps the header it reads.
     */
    private static final class HeaderInputStream extends EMFInputStream {

        /**
         * The header read.
         */
        private EMFHeader header;

        /**
         * Constructor.
         *
         * @param inputStream stream of the EMF data
         */
        HeaderInputStream(final InputStream inputStream) {
            super(inputStream);
        }

        /** {@inheritDoc} */
        @Override
        public EMFHeader readHeader() throws IOException {
            this.header = super.readHeader();
            return this.header;
        }
    }
}
