/*
 * Builds the render types used to draw the The Last End effect and picks among them.
 * THE_LAST_END_EFFECT comes from createTheLastEndEffect, while THE_LAST_END_GLOW and
 * THE_LAST_END_PARTICLES are built directly with their own vertex formats and shader shards.
 * getTheLastEndRenderType chooses between the effect and glow types, and isTheLastEndRenderType
 * tests whether a given type is one of the three shared constants.
 */
package net.cyvador.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.cyvador.event.ClientEventHandler;

/**
 * Специальные RenderTypes для The Last End шейдера
 */
public class TheLastEndRenderTypes {

    /**
     * RenderType для основного эффекта The Last End
     */
    public static RenderType createTheLastEndEffect(ResourceLocation starTexture, ResourceLocation maskTexture) {
        // Each call builds a new RenderType named the_last_end_effect with the same state. As in
        // ModRenderTypes, it reads ClientEventHandler.THE_LAST_END_SHADER through a supplier at
        // draw setup, not at creation.
        return RenderType.m_173215_(
                "the_last_end_effect",
                DefaultVertexFormat.f_85811_,
                VertexFormat.Mode.QUADS,
                2097152, // 256 << 13
                true, // affectsCrumbling
                false, // sortOnUpload
                RenderType.CompositeState.m_110628_()
                        .m_173292_(new RenderStateShard.ShaderStateShard(() -> ClientEventHandler.THE_LAST_END_SHADER))
                        .m_110663_(RenderStateShard.f_110112_)
                        .m_110671_(RenderStateShard.f_110152_)
                        .m_110685_(RenderStateShard.f_110139_)
                        .m_173290_(RenderStateShard.f_110145_)
                        .m_110691_(true) // Use outline
        );
    }

    /**
     * Стандартный RenderType с шейдером The Last End
     */
    public static final RenderType THE_LAST_END_EFFECT = createTheLastEndEffect(
            new ResourceLocation("cyvador", "item/cyvador_renderer"),
            new ResourceLocation("cyvador", "item/cyvador_mask")
    );

    /**
     * RenderType для GUI эффектов
     */
    public static final RenderType THE_LAST_END_GLOW = RenderType.m_173215_(
            "the_last_end_glow",
            DefaultVertexFormat.f_85812_,
            VertexFormat.Mode.QUADS,
            2097152,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(RenderStateShard.f_173103_)
                    .m_110685_(RenderStateShard.f_110139_)
                    .m_110661_(RenderStateShard.f_110110_)
                    .m_110669_(RenderStateShard.f_110119_)
                    .m_173290_(RenderStateShard.f_110146_)
                    .m_110691_(true)
    );

    /**
     * RenderType для частиц с эффектом The Last End
     */
    public static final RenderType THE_LAST_END_PARTICLES = RenderType.m_173215_(
            "the_last_end_particles",
            DefaultVertexFormat.f_85818_,
            VertexFormat.Mode.QUADS,
            2097152,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(RenderStateShard.f_173101_)
                    .m_110685_(RenderStateShard.f_110135_)
                    .m_110687_(RenderStateShard.f_110115_)
                    .m_110661_(RenderStateShard.f_110110_)
                    .m_173290_(RenderStateShard.f_110146_)
                    .m_110691_(false)
    );

    /**
     * Получить соответствующий RenderType на основе контекста
     */
    public static RenderType getTheLastEndRenderType(boolean isGui, boolean hasGlow) {
        // Only a GUI request can reach the glow type: isGui true with hasGlow true gives
        // THE_LAST_END_GLOW, and isGui true with hasGlow false gives THE_LAST_END_EFFECT.
        if (isGui) {
            return hasGlow ? THE_LAST_END_GLOW : THE_LAST_END_EFFECT;
        }
        // Outside the GUI hasGlow is ignored, so (false, true) and (false, false) both give
        // THE_LAST_END_EFFECT; THE_LAST_END_PARTICLES is never returned here.
        return THE_LAST_END_EFFECT;
    }

    /**
     * Проверить, является ли RenderType одним из наших кастомных
     */
    public static boolean isTheLastEndRenderType(RenderType renderType) {
        // Compares by identity, so only the three static instances match. A type freshly built by
        // createTheLastEndEffect returns false even with the same name and state, and so does
        // null.
        return renderType == THE_LAST_END_EFFECT ||
               renderType == THE_LAST_END_GLOW ||
               renderType == THE_LAST_END_PARTICLES;
    }
}
