/*
 * Registers two custom geometry loaders and one custom shader on the client mod event bus, and
 * keeps static handles to that shader and three of its uniforms. The shader is built from the
 * event's resource provider and passed to Forge with a callback. The callback stores the loaded
 * instance and looks up its uniforms by name. The static fields stay null until that callback
 * runs, so renderers must not read them earlier.
 */
package net.cyvador.event;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.client.model.CosmicModelLoader;
import net.cyvador.client.model.TheLastEndModelLoader;
import net.cyvador.client.renderer.TheLastEndShaderInstance;

@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientEventHandler {
    public static TheLastEndShaderInstance THE_LAST_END_SHADER;
    public static Uniform THE_LAST_END_TIME;
    public static Uniform THE_LAST_END_OPACITY;
    public static Uniform THE_LAST_END_SCALE;
    

    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void onRegisterGeometryLoaders(ModelEvent.RegisterGeometryLoaders event) {
        // The string keys are the loader names that model JSON files refer to.
        event.register("the_last_end", TheLastEndModelLoader.INSTANCE);
        event.register("cosmic", new CosmicModelLoader());
    }
    
    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent evt) throws IOException {
        THE_LAST_END_SHADER = TheLastEndShaderInstance.create(
                evt.getResourceProvider(),
                new ResourceLocation("cyvador", "the_last_end"),
                DefaultVertexFormat.f_85811_);
        
        evt.registerShader(THE_LAST_END_SHADER, ClientEventHandler::theLastEndShader);
    }

    public static void theLastEndShader(ShaderInstance shader) {
        // The cast relies on Forge passing back the instance registered above.
        THE_LAST_END_SHADER = (TheLastEndShaderInstance) shader;
        // These names must match uniforms declared by the shader resource.
        THE_LAST_END_TIME = shader.m_173348_("TheLastEndTime");
        THE_LAST_END_OPACITY = shader.m_173348_("TheLastEndOpacity");
        THE_LAST_END_SCALE = shader.m_173348_("TheLastEndScale");
    }

    /**
     * Prevents instantiation, since the class holds only static state.
     */
    private ClientEventHandler() {
    }
}
