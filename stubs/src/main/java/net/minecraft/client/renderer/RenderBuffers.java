// Stand-in for Minecraft's RenderBuffers: the buffer source the level and GUI are drawn through.
package net.minecraft.client.renderer;

import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource f_110094_ = MultiBufferSource.m_109900_(Map.of(), new BufferBuilder(256));

    /** bufferSource */
    public MultiBufferSource.BufferSource m_110104_() {
        return f_110094_;
    }
}
