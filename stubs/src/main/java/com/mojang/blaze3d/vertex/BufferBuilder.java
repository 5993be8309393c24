// Stand-in for Minecraft's BufferBuilder: keeps the vertices of one batch until it is ended and drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /** One finished vertex: position, ARGB colour, texture uv, packed overlay and light, normal. */
    public record Vertex(float x, float y, float z, int color, float u, float v, int overlay, int light,
                         float normalX, float normalY, float normalZ) {
    }

    /** What end() hands to the uploader: the mode, format and vertices of one batch. */
    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {
    }

    private List<Vertex> vertices;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private boolean building;
    private double x, y, z;
    private int color = 0xFFFFFFFF;
    private float u, v;
    private int overlay, light;
    private float nx, ny, nz;
    private boolean defaultColorSet;
    private int defaultColor;

    public BufferBuilder(int capacity) {
        this.vertices = new ArrayList<>(Math.max(4, capacity / 32));
    }

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) {
            throw new IllegalStateException("Already building!");
        }
        this.building = true;
        this.mode = mode;
        this.format = format;
        this.vertices = new ArrayList<>();
        resetVertex();
    }

    public boolean building() {
        return building;
    }

    /** The vertices ended so far in the batch being built. */
    public int vertexCount() {
        return building ? vertices.size() : 0;
    }

    /** end: finishes the batch and hands it over. */
    public RenderedBuffer m_231175_() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        building = false;
        RenderedBuffer done = new RenderedBuffer(mode, format, List.copyOf(vertices));
        vertices = new ArrayList<>();
        return done;
    }

    private void resetVertex() {
        x = y = z = 0;
        color = 0xFFFFFFFF;
        u = v = 0;
        overlay = light = 0;
        nx = nz = 0;
        ny = 1;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        this.color = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | (blue & 255);
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        this.overlay = (v & 0xFFFF) << 16 | (u & 0xFFFF);
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        this.light = (v & 0xFFFF) << 16 | (u & 0xFFFF);
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        this.nx = x;
        this.ny = y;
        this.nz = z;
        return this;
    }

    @Override
    public void m_5752_() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        // Every attribute is stored whatever the format lists, and any not set keep the values
        // resetVertex gave them; Minecraft's builder writes only the format's elements and throws
        // if a vertex ends before all of them are filled.
        vertices.add(new Vertex((float) x, (float) y, (float) z, defaultColorSet ? defaultColor : color, u, v, overlay, light, nx, ny, nz));
        resetVertex();
    }

    @Override
    public void m_7404_(int red, int green, int blue, int alpha) {
        defaultColorSet = true;
        defaultColor = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | (blue & 255);
    }

    @Override
    public void m_141991_() {
        defaultColorSet = false;
    }
}
