// Stand-in for Minecraft's GuiGraphics: the GUI draw calls of one frame, recorded in order.
package net.minecraft.client.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    /**
     * One GUI draw: "fill" (x, y to x + width, y + height in an ARGB colour) or "blit" (a texture
     * region u, v of width by height out of a textureWidth by textureHeight image), with the shader
     * colour in force.
     */
    public record Draw(String kind, ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                       int textureWidth, int textureHeight, int color, float[] shaderColor) {
    }

    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final List<Draw> draws = new CopyOnWriteArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    /** guiWidth */
    public int m_280182_() {
        return minecraft.m_91268_().m_85445_();
    }

    /** guiHeight */
    public int m_280206_() {
        return minecraft.m_91268_().m_85446_();
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** bufferSource */
    public MultiBufferSource.BufferSource m_280091_() {
        return bufferSource;
    }

    /** flush */
    public void m_280262_() {
        bufferSource.m_109911_();
    }

    /** fill: a rectangle between two corners in an ARGB colour. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        int minX = Math.min(x1, x2);
        int minY = Math.min(y1, y2);
        draws.add(new Draw("fill", null, minX, minY, Math.abs(x2 - x1), Math.abs(y2 - y1), 0, 0, 0, 0, color, RenderSystem.getShaderColor()));
    }

    /** blit: a region of a texture at (x, y). */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        draws.add(new Draw("blit", texture, x, y, width, height, u, v, textureWidth, textureHeight, -1, RenderSystem.getShaderColor()));
    }

    /** drawCenteredString: a line of text centred on x; recorded as "text" with its width and the font's line height. */
    public void m_280653_(Font font, net.minecraft.network.chat.Component text, int x, int y, int color) {
        int width = font.m_92852_(text);
        draws.add(new Draw("text", null, x - width / 2, y, width, font.f_92710_, 0, 0, 0, 0, color, RenderSystem.getShaderColor()));
    }

    /** The draws made through this object, in order. */
    public List<Draw> draws() {
        return List.copyOf(draws);
    }
}
