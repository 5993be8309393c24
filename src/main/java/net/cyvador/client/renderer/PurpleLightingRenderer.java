/*
 * Draws a PurpleLightingEntity as a stack of textured quads whose sideways drift comes from a
 * RandomSource seeded with the entity's seed, so the same entity yields the same shape on every
 * frame. m_7392_ obtains a consumer for the RenderType built from the texture. It passes that
 * consumer, the pose's current matrix and a purple tint to drawBolt. EndPortalRenderer calls the
 * same drawBolt with its own texture and a white tint.
 */
package net.cyvador.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.cyvador.entity.PurpleLightingEntity;

import org.joml.Matrix4f;

/**
 * Draws the bolt as a zig-zag column of purple segments, shaped by the entity's seed so every
 * frame shows the same bolt.
 */
public class PurpleLightingRenderer extends EntityRenderer<PurpleLightingEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("cyvador", "textures/entities/purple_lighting.png");
    /**
     * With SEGMENTS at 8 and SEGMENT_HEIGHT at 16, the bolt spans y from 0 to 128, and HALF_WIDTH
     * 0.25 gives each quad a width of 0.5.
     */
    private static final int SEGMENTS = 8;
    private static final float SEGMENT_HEIGHT = 16.0F;
    private static final float HALF_WIDTH = 0.25F;

    public PurpleLightingRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(PurpleLightingEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        drawBolt(entity.seed, buffer.m_6299_(RenderType.m_110458_(m_5478_(entity))), poseStack.m_85850_().m_252922_(), 0.6F, 0.2F, 1.0F);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /** One quad per segment from the ground up, each end moved sideways by the seeded random. */
    static void drawBolt(long seed, VertexConsumer consumer, Matrix4f matrix, float red, float green, float blue) {
        RandomSource random = RandomSource.m_216335_(seed);
        float x = 0.0F;
        float z = 0.0F;
        for (int i = 0; i < SEGMENTS; i++) {
            // Each step is (n - 5) * 0.2, where n is the random's answer: an answer of 7 moves
            // this end 0.4 to the side, and 5 keeps it straight above the previous one.
            float nextX = x + (random.m_188503_(11) - 5) * 0.2F;
            float nextZ = z + (random.m_188503_(11) - 5) * 0.2F;
            float y = i * SEGMENT_HEIGHT;
            vertex(consumer, matrix, x - HALF_WIDTH, y, z, 0.0F, 1.0F, red, green, blue);
            vertex(consumer, matrix, x + HALF_WIDTH, y, z, 1.0F, 1.0F, red, green, blue);
            vertex(consumer, matrix, nextX + HALF_WIDTH, y + SEGMENT_HEIGHT, nextZ, 1.0F, 0.0F, red, green, blue);
            vertex(consumer, matrix, nextX - HALF_WIDTH, y + SEGMENT_HEIGHT, nextZ, 0.0F, 0.0F, red, green, blue);
            // Carrying the top ends forward makes the next quad start where this one ended, so the
            // segments join without gaps.
            x = nextX;
            z = nextZ;
        }
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float z, float u, float v, float red, float green, float blue) {
        consumer.m_252986_(matrix, x, y, z).m_85950_(red, green, blue, 1.0F).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0xF000F0).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(PurpleLightingEntity entity) {
        return TEXTURE;
    }
}
