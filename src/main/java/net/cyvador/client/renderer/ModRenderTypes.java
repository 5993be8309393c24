/*
 * Holds LAST_END_LAYER, a single shared render type that draws quads through the effect shader
 * kept in ClientEventHandler; the class carries only this constant.
 */
package net.cyvador.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.cyvador.event.ClientEventHandler;

public final class ModRenderTypes {
    private ModRenderTypes() {}

    /**
     * The shader supplier reads ClientEventHandler.THE_LAST_END_SHADER each time the type is set
     * up, not when this field is created, so the shader can be assigned after this class loads.
     * The buffer size is 256.
     */
    public static final RenderType LAST_END_LAYER = RenderType.m_173215_(
            "the_last_end_layer",
            DefaultVertexFormat.f_85811_,
            VertexFormat.Mode.QUADS,
            256,
            false,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> ClientEventHandler.THE_LAST_END_SHADER))
                    .m_173290_(RenderStateShard.f_110146_)
                    .m_110663_(RenderStateShard.f_110112_)
                    .m_110687_(RenderStateShard.f_110115_)
                    .m_110669_(RenderStateShard.f_110118_)
                    .m_110661_(RenderStateShard.f_110110_)
                    .m_110685_(RenderStateShard.f_110135_)
                    .m_110671_(RenderStateShard.f_110152_)
                    .m_110691_(false)
    );
}
