package com.tordanex.view.taghandler.render.panel;

import com.tordanex.view.taghandler.PanelSimpleTag;

/**
 * Creates the renderer of a panel: panels that include another view have their own renderer,
 * the other panels the base renderer.
 */
public final class PanelRendererFactory {

    /**
     * No instances.
     */
    private PanelRendererFactory() {
    }

    /**
     * Creates the renderer of a panel.
     *
     * @param panel panel tag
     * @return renderer
     */
    public static PanelRendererBase createRenderer(final PanelSimpleTag panel) {
        final PanelRendererBase renderer;
        if (panel.isViewPanel()) {
            renderer = new PanelRendererView();
        } else {
            renderer = new PanelRendererBase();
        }
        return renderer;
    }
}
