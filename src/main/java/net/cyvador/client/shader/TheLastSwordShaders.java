/*
 * Holds the cosmic ShaderInstance and its uniforms in static fields, which onRegisterShaders fills
 * on the client's MOD bus. Also holds a RenderType whose shader state reads cosmicShader through a
 * supplier. The supplier is read when a draw sets up the render type, not when COSMIC_RENDER_TYPE
 * is built, so the type can exist before the shader loads. Callers must draw and set uniforms only
 * after the callback has run; until then every field is null.
 */
package net.cyvador.client.shader;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.Static;

/**
 * The cosmic shader the sword's item renderer draws with, and the uniforms it sets before each
 * draw. The fields are filled when the shader is loaded.
 */
@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TheLastSwordShaders {
    /**
     * All eight fields are replaced as a group each time the registration callback runs, so a
     * reload swaps them all to the new instance together.
     */
    public static ShaderInstance cosmicShader;
    public static Uniform cosmicOpacity;
    public static Uniform cosmicYaw;
    public static Uniform cosmicPitch;
    public static Uniform cosmicExternalScale;
    public static Uniform cosmicOffsetX;
    public static Uniform cosmicOffsetY;
    public static Uniform cosmicScale;

    /** Item quads on the block atlas, drawn with the cosmic shader. */
    public static final RenderType COSMIC_RENDER_TYPE = RenderType.m_173215_(
            "cyvador_cosmic",
            DefaultVertexFormat.f_85812_,
            VertexFormat.Mode.QUADS,
            2097152,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> cosmicShader))
                    .m_173290_(RenderStateShard.f_110145_)
                    .m_110685_(RenderStateShard.f_110139_)
                    .m_110671_(RenderStateShard.f_110152_)
                    .m_110691_(true));

    private TheLastSwordShaders() {
    }

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
        // An IOException from building the ShaderInstance is not caught here and leaves the event
        // handler; the callback then never runs and the fields keep their earlier values.
        event.registerShader(new ShaderInstance(event.getResourceProvider(), Static.rl("cosmic"), DefaultVertexFormat.f_85812_), shader -> {
            cosmicShader = shader;
            cosmicOpacity = shader.m_173348_("opacity");
            cosmicYaw = shader.m_173348_("yaw");
            cosmicPitch = shader.m_173348_("pitch");
            cosmicExternalScale = shader.m_173348_("externalScale");
            cosmicOffsetX = shader.m_173348_("offsetX");
            cosmicOffsetY = shader.m_173348_("offsetY");
            cosmicScale = shader.m_173348_("scale");
        });
    }
}
