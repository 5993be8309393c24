// Stand-in for Minecraft's LevelRenderer: draws the sky and the level's entities, with Forge's stage events between the stages.
package net.minecraft.client.renderer;

import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Matrix4f;

public class LevelRenderer {
    private static final ResourceLocation END_SKY_LOCATION = new ResourceLocation("textures/environment/end_sky.png");
    private static final int FULL_BRIGHT = 0xF000F0;

    private final Minecraft minecraft;
    private final RenderBuffers renderBuffers;

    public LevelRenderer(Minecraft minecraft, RenderBuffers renderBuffers) {
        this.minecraft = minecraft;
        this.renderBuffers = renderBuffers;
    }

    /**
     * renderLevel: the sky, AFTER_SKY, the block stages (no blocks are drawn), every entity but the
     * camera's own through the entity render dispatcher, AFTER_ENTITIES, then the remaining stages.
     */
    public void renderLevel(PoseStack poseStack, float partialTick, int renderTick, Camera camera, Matrix4f projection) {
        ClientLevel level = minecraft.f_91073_;
        m_202423_(poseStack, projection, partialTick, camera, false, () -> { });
        for (RenderLevelStageEvent.Stage stage : List.of(RenderLevelStageEvent.Stage.AFTER_SKY, RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS,
                RenderLevelStageEvent.Stage.AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS, RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS)) {
            stage(stage, poseStack, projection, renderTick, partialTick, camera);
        }
        MultiBufferSource.BufferSource buffers = renderBuffers.m_110104_();
        Vec3 cam = camera.m_90583_();
        for (Entity entity : level.allEntities()) {
            // The camera's entity is always skipped here; the game still draws it when the camera
            // is detached, as in third person.
            if (entity == camera.m_90592_() || entity.m_213877_()) {
                continue;
            }
            double x = entity.f_19854_ + (entity.m_20185_() - entity.f_19854_) * partialTick - cam.f_82479_;
            double y = entity.f_19855_ + (entity.m_20186_() - entity.f_19855_) * partialTick - cam.f_82480_;
            double z = entity.f_19856_ + (entity.m_20189_() - entity.f_19856_) * partialTick - cam.f_82481_;
            // Every entity gets full-bright light and its current yaw here, where the game uses
            // the light at the entity and a yaw interpolated by partialTick.
            minecraft.m_91290_().m_114384_(entity, x, y, z, entity.m_146908_(), partialTick, poseStack, buffers, FULL_BRIGHT);
        }
        buffers.m_109911_();
        for (RenderLevelStageEvent.Stage stage : List.of(RenderLevelStageEvent.Stage.AFTER_ENTITIES, RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES,
                RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS,
                RenderLevelStageEvent.Stage.AFTER_PARTICLES, RenderLevelStageEvent.Stage.AFTER_WEATHER, RenderLevelStageEvent.Stage.AFTER_LEVEL)) {
            stage(stage, poseStack, projection, renderTick, partialTick, camera);
        }
    }

    private void stage(RenderLevelStageEvent.Stage stage, PoseStack poseStack, Matrix4f projection, int renderTick, float partialTick, Camera camera) {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, this, poseStack, projection, renderTick, partialTick, camera));
    }

    /**
     * renderSky: in the End, six faces of the end sky texture through the Tesselator; elsewhere one
     * untextured sky plane drawn straight through the uploader.
     */
    public void m_202423_(PoseStack poseStack, Matrix4f projectionMatrix, float partialTick, Camera camera, boolean isFoggy, Runnable skyFogSetup) {
        skyFogSetup.run();
        // isFoggy and the fluid around the camera are ignored here, and the End is picked by
        // dimension key rather than by its sky type as in the game.
        if (Level.f_46430_.equals(minecraft.f_91073_.m_46472_())) {
            renderEndSky(poseStack);
            return;
        }
        RenderSystem.setShader(() -> GameRenderer.builtinShader("position"));
        RenderSystem.setShaderTexture(0, null);
        BufferBuilder builder = new BufferBuilder(256);
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        builder.m_252986_(matrix, -384.0F, 16.0F, -384.0F).m_5752_();
        builder.m_252986_(matrix, 384.0F, 16.0F, -384.0F).m_5752_();
        builder.m_252986_(matrix, 384.0F, 16.0F, 384.0F).m_5752_();
        builder.m_252986_(matrix, -384.0F, 16.0F, 384.0F).m_5752_();
        BufferUploader.m_231202_(builder.m_231175_());
    }

    private void renderEndSky(PoseStack poseStack) {
        RenderSystem.enableBlend();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, END_SKY_LOCATION);
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder builder = tesselator.m_85915_();
        for (int i = 0; i < 6; i++) {
            poseStack.m_85836_();
            switch (i) {
                case 1 -> poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));
                case 2 -> poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
                case 3 -> poseStack.m_252781_(Axis.f_252529_.m_252977_(180.0F));
                case 4 -> poseStack.m_252781_(Axis.f_252403_.m_252977_(90.0F));
                case 5 -> poseStack.m_252781_(Axis.f_252403_.m_252977_(-90.0F));
                default -> { }
            }
            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            // No vertex colour is given here; the game's end sky tints each vertex.
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
            builder.m_252986_(matrix, -100.0F, -100.0F, -100.0F).m_7421_(0.0F, 0.0F).m_5752_();
            builder.m_252986_(matrix, -100.0F, -100.0F, 100.0F).m_7421_(0.0F, 16.0F).m_5752_();
            builder.m_252986_(matrix, 100.0F, -100.0F, 100.0F).m_7421_(16.0F, 16.0F).m_5752_();
            builder.m_252986_(matrix, 100.0F, -100.0F, -100.0F).m_7421_(16.0F, 0.0F).m_5752_();
            tesselator.m_85914_();
            poseStack.m_85849_();
        }
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }
}
