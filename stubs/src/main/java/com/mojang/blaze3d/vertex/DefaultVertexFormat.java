// Stand-in for Minecraft's DefaultVertexFormat: the vertex formats the mod draws with.
package com.mojang.blaze3d.vertex;

import java.util.List;

/**
 * BLOCK and NEW_ENTITY lack the trailing Padding element that Minecraft's formats have.
 */
public class DefaultVertexFormat {
    /** BLOCK */
    public static final VertexFormat f_85811_ = new VertexFormat("block", List.of("Position", "Color", "UV0", "UV2", "Normal"));
    /** NEW_ENTITY */
    public static final VertexFormat f_85812_ = new VertexFormat("new_entity", List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));
    /** POSITION_TEX */
    public static final VertexFormat f_85817_ = new VertexFormat("position_tex", List.of("Position", "UV0"));
    /** POSITION_COLOR_TEX */
    public static final VertexFormat f_85818_ = new VertexFormat("position_color_tex", List.of("Position", "Color", "UV0"));
    /** POSITION */
    public static final VertexFormat f_85814_ = new VertexFormat("position", List.of("Position"));
}
