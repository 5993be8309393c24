package net.cyvador.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.entity.TheLastEndSwordWraithEntity;
import net.cyvador.entity.ai.TheLastEndSwordWraithAI;

import org.joml.Matrix4f;

/**
 * Renderer per trasformare il cielo durante l'effetto All Things End di The Last End Sword Wraith
 */
@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
@OnlyIn(Dist.CLIENT)
public class AllThingsEndSkyRenderer {
    
    private static final ResourceLocation END_PORTAL_TEXTURE = new ResourceLocation("textures/entity/end_portal.png");
    private static final ResourceLocation END_SKY_TEXTURE = new ResourceLocation("textures/environment/end_sky.png");
    private static float skyTime = 0.0f;
    private static boolean forceReset = false;
    
    /**
     * Every stage other than AFTER_SKY returns at once, so the sky work runs at most once per
     * frame.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) {
            return;
        }
        
        Minecraft minecraft = Minecraft.m_91087_();
        // Both of these must be present before the search and camera lookups below can use them.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }
        
        // Reset forzato richiesto tramite forceSkyboxReset()
        if (forceReset) {
            // The flag is cleared right after the reset, so one request resets the animation once.
            // This happens before the wraith check, so it runs even with no wraith nearby.
            resetSkyEffects();
            forceReset = false;
        }
        
        // Controlla se c'è un'istanza di All Things End attiva vicino al player
        if (hasActiveAllThingsEndNearby(minecraft.f_91073_, minecraft.f_91074_.m_20182_())) {
            renderAllThingsEndSky(event.getPoseStack(), 
                                event.getProjectionMatrix(), 
                                event.getPartialTick(),
                                minecraft.f_91063_.m_109153_());
        }
    }
    
    /**
     * The box reaches 64 blocks each way from the player, a 128-block cube. The first wraith with
     * the effect active ends the search, and an empty list gives false.
     */
    private static boolean hasActiveAllThingsEndNearby(Level level, Vec3 playerPos) {
        // Cerca entità wraith con All Things End attivo nelle vicinanze
        List<TheLastEndSwordWraithEntity> nearbyWraiths = level.m_45976_(
            TheLastEndSwordWraithEntity.class,
            new AABB(playerPos.m_82492_(64, 64, 64), playerPos.m_82520_(64, 64, 64))
        );
        
        for (TheLastEndSwordWraithEntity wraith : nearbyWraiths) {
            if (isAllThingsEndActive(wraith)) {
                return true;
            }
        }
        
        return false;
    }
    
    private static boolean isAllThingsEndActive(TheLastEndSwordWraithEntity wraith) {
        return TheLastEndSwordWraithAI.hasActiveAllThingsEndEffect(wraith);
    }
    
    private static void renderAllThingsEndSky(PoseStack poseStack, Matrix4f projectionMatrix, float partialTick, Camera camera) {
        // skyTime grows by partialTick * 0.01 on every rendered frame, so its rate follows frame
        // rate. For example, partialTick 0.5 adds 0.005. It is only set back to zero through the
        // forced reset.
        skyTime += partialTick * 0.01f; // Aggiorna il tempo per l'animazione
        
        // Abilita blending per l'effetto cielo
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth writes stay off while the sky quads are drawn and are turned back on after the
        // draw.
        RenderSystem.depthMask(false);
        
        RenderSystem.setShader(GameRenderer::m_172817_);
        
        // Renderizza una skybox molto grande
        // The stage's pose stack is already relative to the camera, so the box stays centred on it.
        poseStack.m_85836_();
        
        // Rotazione continua per effetto dinamico
        poseStack.m_252781_(Axis.f_252436_.m_252977_(skyTime * 0.5f));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(skyTime * 0.3f));
        
        // Renderizza la skybox del portale
        renderEndPortalSkybox(poseStack, projectionMatrix);
        
        poseStack.m_85849_();
        
        // Ripristina le impostazioni
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }
    
    private static void renderEndPortalSkybox(PoseStack poseStack, Matrix4f projectionMatrix) {
        // Bind della texture del portale dell'End
        RenderSystem.setShaderTexture(0, END_PORTAL_TEXTURE);
        
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        
        // Renderizza 6 facce del cubo per la skybox
        for (int i = 0; i < 6; i++) {
            // Face 0 keeps the base orientation, and the other five are reached by turning the
            // same quad, so all six share one set of vertex code.
            poseStack.m_85836_();
            
            // Ruota per ogni faccia del cubo
            switch (i) {
                case 0: // North
                    break;
                case 1: // South
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f));
                    break;
                case 2: // East
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0f));
                    break;
                case 3: // West
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(90.0f));
                    break;
                case 4: // Up
                    poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0f));
                    break;
                case 5: // Down
                    poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0f));
                    break;
            }
            
            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
            
            // All four corners sit at z = -size, so each face is a square 100 units out with UVs
            // from 0 to 1 plus the offset.
            float size = 100.0f; // Skybox molto grande
            // Each face is shifted a further 0.1 so neighbouring faces show different texture
            // regions. For example, skyTime 10 on face 3 gives 0.1 + 0.3 = 0.4.
            float uvOffset = skyTime * 0.01f + i * 0.1f; // Offset UV per animazione
            
            // Quad per la faccia
            buffer.m_252986_(matrix, -size, -size, -size).m_7421_(0.0f + uvOffset, 0.0f + uvOffset).m_5752_();
            buffer.m_252986_(matrix, size, -size, -size).m_7421_(1.0f + uvOffset, 0.0f + uvOffset).m_5752_();
            buffer.m_252986_(matrix, size, size, -size).m_7421_(1.0f + uvOffset, 1.0f + uvOffset).m_5752_();
            buffer.m_252986_(matrix, -size, size, -size).m_7421_(0.0f + uvOffset, 1.0f + uvOffset).m_5752_();
            
            tesselator.m_85914_();
            poseStack.m_85849_();
        }
        
        // Renderizza anche una seconda passata con blend mode additivo per l'effetto portale
        renderPortalParticleLayer(poseStack, projectionMatrix);
    }
    
    private static void renderPortalParticleLayer(PoseStack poseStack, Matrix4f projectionMatrix) {
        // Cambia al blend mode additivo per l'effetto particelle
        RenderSystem.blendFunc(770, 1); // SRC_ALPHA, ONE
        
        poseStack.m_85836_();
        poseStack.m_85841_(1.1f, 1.1f, 1.1f); // Leggermente più grande
        
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        
        poseStack.m_85850_().m_252922_();
        
        // Renderizza con offset diversi per creare l'effetto parallax
        for (int layer = 0; layer < 3; layer++) {
            poseStack.m_85836_();
            // Outer layers spin faster. Layer 0 turns at 0.5 and 0.3 times skyTime, and layer 2 at
            // 0.9 and 0.5.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(skyTime * (0.5f + layer * 0.2f)));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(skyTime * (0.3f + layer * 0.1f)));
            
            Matrix4f layerMatrix = poseStack.m_85850_().m_252922_();
            
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
            
            // Layer sizes come out to 80, 90 and 100.
            float size = 80.0f + layer * 10.0f;
            float alpha = 0.3f - layer * 0.1f; // Trasparenza decrescente
            // UV speeds come out to 0.02, 0.03 and 0.04 for layers 0 to 2.
            float uvSpeed = 0.02f + layer * 0.01f; // Velocità UV diversa per layer
            float uvOffset = skyTime * uvSpeed;
            
            // Quad per il layer
            buffer.m_252986_(layerMatrix, -size, -size, -size).m_7421_(0.0f + uvOffset, 0.0f + uvOffset).m_5752_();
            buffer.m_252986_(layerMatrix, size, -size, -size).m_7421_(1.0f + uvOffset, 0.0f + uvOffset).m_5752_();
            buffer.m_252986_(layerMatrix, size, size, -size).m_7421_(1.0f + uvOffset, 1.0f + uvOffset).m_5752_();
            buffer.m_252986_(layerMatrix, -size, size, -size).m_7421_(0.0f + uvOffset, 1.0f + uvOffset).m_5752_();
            
            tesselator.m_85914_();
            poseStack.m_85849_();
        }
        
        poseStack.m_85849_();
        RenderSystem.defaultBlendFunc(); // Ripristina blend mode normale
    }
    
    private static void resetSkyEffects() {
        // Reset del tempo e degli effetti del cielo
        skyTime = 0.0f;
    }
    
    // Metodo per forzare il reset al prossimo frame
    public static void forceSkyboxReset() {
        // Only sets a flag. The reset itself runs in the next AFTER_SKY pass that finds both a
        // player and a level.
        forceReset = true;
    }
}
