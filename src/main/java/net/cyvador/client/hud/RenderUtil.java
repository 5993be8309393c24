package net.cyvador.client.hud;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Small drawing helpers of the HUD screens.
 */
public final class RenderUtil {
    private RenderUtil() {
    }

    /** A rectangle from (x1, y1) to (x2, y2) in an ARGB colour. */
    public static void fill(GuiGraphics guiGraphics, int x1, int y1, int x2, int y2, int color) {
        guiGraphics.m_280509_(x1, y1, x2, y2, color);
    }
}
