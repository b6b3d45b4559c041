/*
 * Writes a minimal EMF file with FreeHEP's EMFOutputStream, holding a header and an end-of-file
 * record only. It reads the file back through EmfRendererUtilities.getEmfRenderer by its file URL
 * and checks that the header frame has a positive size. It then sets a Context holding an empty,
 * refreshed Spring application context and builds a HighlightImage, expecting a
 * NoSuchBeanDefinitionException whose message names a blank bean (''). The Context goes into the
 * shared ContextStore, so tearDown clears it after each test.
 */
package com.tordanex.ext.drawing.highlight;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.ext.drawing.highlight.drawing.HighlightImage;
import com.tordanex.ext.drawing.highlight.emf.EmfRendererUtilities;
import com.tordanex.ext.drawing.highlight.emf.EmfRendererWithHeader;
import com.tordanex.model.view.report.ReportPropertiesDef;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.freehep.graphicsio.emf.EMFHandleManager;
import org.freehep.graphicsio.emf.EMFOutputStream;
import org.freehep.graphicsio.emf.gdi.EOF;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.support.GenericApplicationContext;

/**
 * A drawing's EMF file (made with FreeHEP) read through the project's renderer cache, and the
 * highlighted image built on it.
 */
public class EmfRendererUtilitiesTest {

    @After
    public void tearDown() {
        // Clearing the static store keeps the Context with its empty Spring context from reaching
        // other tests that read the same store.
        ContextStore.set(null);
    }

    @Test
    public void emfReadThenHighlightStopsAtBlankBean() throws Exception {
        final File emf = File.createTempFile("drawing", ".emf");
        emf.deleteOnExit();
        // written record by record: EMFGraphics2D asks the (headless) screen for its size
        final FileOutputStream file = new FileOutputStream(emf);
        // The header gets the 400 by 300 bounds and the 1024 by 768 device size given here; no
        // drawing records follow, only EOF.
        final EMFOutputStream out = new EMFOutputStream(file, new Rectangle(0, 0, 400, 300),
            new EMFHandleManager(), "test", "drawing", new Dimension(1024, 768));
        out.writeTag(new EOF());
        out.close();

        final EmfRendererWithHeader renderer = (EmfRendererWithHeader) EmfRendererUtilities
            .getEmfRenderer(emf.toURI().toURL().toString());
        final Rectangle frame = renderer.getHeader().getFrame();
        assertTrue(frame.width > 0 && frame.height > 0);

        final Context context = new Context();
        final GenericApplicationContext spring = new GenericApplicationContext();
        // A GenericApplicationContext must be refreshed before beans are looked up; with no
        // definitions registered, any lookup by bean name fails.
        spring.refresh();
        context.setApplicationContext(spring);
        ContextStore.set(context);
        try {
            new HighlightImage(new JSONObject(), new HashMap<String, String>(), null,
                new ReportPropertiesDef(), true);
            fail("drawing control config found");
        } catch (final NoSuchBeanDefinitionException e) {
            // stops at a blank: the drawing control config is looked up under the blank
            // fixedStrings[0] (HighlightImageBase:112)
            assertTrue(e.getMessage().contains("''"));
        }
    }
}
