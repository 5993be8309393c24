// Stand-in for Minecraft's BufferUploader: "draws" a finished batch by applying the current shader and recording it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class BufferUploader {
    /**
     * One batch that reached the screen: the render type it was drawn for (null for direct
     * Tesselator/uploader draws), its mode, format and vertices, and the state it was drawn with.
     */
    public record Draw(String renderType, VertexFormat.Mode mode, VertexFormat format, List<BufferBuilder.Vertex> vertices,
                       String shader, ResourceLocation texture, boolean blend, boolean depthMask) {
        public int vertexCount() {
            return vertices.size();
        }
    }

    private static final List<Draw> DRAWS = new CopyOnWriteArrayList<>();

    /** drawWithShader: a direct draw with the shader RenderSystem holds now. */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        draw(null, buffer);
    }

    /** Draws a batch for a render type (or null), applying the current shader first; an empty batch draws nothing. */
    public static void draw(String renderType, BufferBuilder.RenderedBuffer buffer) {
        if (buffer.vertices().isEmpty()) {
            return;
        }
        ShaderInstance shader = RenderSystem.getShader();
        if (shader != null) {
            shader.m_173363_();
        }
        DRAWS.add(new Draw(renderType, buffer.mode(), buffer.format(), buffer.vertices(),
                shader == null ? null : shader.m_173365_(), RenderSystem.shaderTextureLocation(0),
                RenderSystem.isBlendEnabled(), RenderSystem.isDepthMaskEnabled()));
    }

    /** Every batch drawn since the last clearDraws(), oldest first. */
    public static List<Draw> draws() {
        return new ArrayList<>(DRAWS);
    }

    public static void clearDraws() {
        DRAWS.clear();
    }
}
