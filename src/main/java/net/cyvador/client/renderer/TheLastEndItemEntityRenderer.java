/*
 * Adds an outline to one kind of dropped item. The base item-entity rendering runs first. Then,
 * only for a TheLastEndItemEntity holding a non-empty stack, the pose is scaled by GLOW_SCALE. The
 * outline is then written as four flat quads framing a unit square. The render type for those
 * quads comes from the item's own baked-model sprite, and the vertices take a fixed purple colour
 * and the entity's light.
 */
package net.cyvador.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.cyvador.entity.TheLastEndItemEntity;

import org.joml.Matrix4f;

public class TheLastEndItemEntityRenderer extends ItemEntityRenderer {
    /**
     * Taken from the provider context; used only to resolve the stack's baked model for the
     * outline.
     */
    private final ItemRenderer itemRenderer;
    private static final float GLOW_SCALE = 1.1F;
    private static final int GLOW_COLOR = 0xFFAA00FF;

    public TheLastEndItemEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
    }

    @Override
    public void m_7392_(ItemEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, 
                       MultiBufferSource buffer, int packedLight) {
        // Runs before the outline, so the item is always drawn normally and the outline is added
        // on top.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);

        // Any other ItemEntity gets only the base rendering.
        if (entity instanceof TheLastEndItemEntity theLastEndItemEntity) {
            ItemStack itemStack = theLastEndItemEntity.m_32055_();
            // An empty stack gets no outline.
            if (!itemStack.m_41619_()) {
                poseStack.m_85836_();
                // Scales the outline about the current origin; the band's outer edge at 0.55
                // becomes 0.55 × 1.1 = 0.605.
                poseStack.m_85841_(GLOW_SCALE, GLOW_SCALE, GLOW_SCALE);
                renderGlowOutline(itemStack, poseStack, buffer, packedLight);
                // Pops the scale pushed above so later rendering keeps the original pose.
                poseStack.m_85849_();
            }
        }
    }

    private void renderGlowOutline(ItemStack itemStack, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Resolves the stack's baked model with null for the two middle arguments and 0 as the
        // last; only its sprite is used afterwards.
        BakedModel model = this.itemRenderer.m_174264_(itemStack, null, null, 0);
        TextureAtlasSprite sprite = model.m_6160_();
        
        // The colour is fixed here rather than taken from the stack or entity.
        float r = 0.6666667f, g = 0.0f, b = 1.0f, alpha = 1.0f;
        
        // The render type is chosen from a resource taken from the sprite, so the outline draws
        // against the same texture source as the item.
        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110470_(sprite.m_247685_()));
        
        // All vertices are transformed by the current pose matrix, which includes the 1.1 scale.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        renderItemOutline(matrix, vertexConsumer, r, g, b, alpha, packedLight);
    }

    private void renderItemOutline(Matrix4f matrix, VertexConsumer vertexConsumer, 
                                  float r, float g, float b, float alpha, int packedLight) {
        // Each edge is a band from ±0.5 out to ±0.55 (half-extent plus offset), in the z = 0 plane.
        float size = 0.5f;
        float offset = 0.05f;
        
        // Top band, from (-0.55, 0.5) to (0.55, 0.55). Each vertex sets its attributes in the same
        // fixed order, and every quad runs counter-clockwise when seen from +z, matching the
        // normal (0, 0, 1).
        vertexConsumer.m_252986_(matrix, -size - offset, size, 0.0f).m_85950_(r, g, b, alpha).m_7421_(0.0f, 0.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
        vertexConsumer.m_252986_(matrix, size + offset, size, 0.0f).m_85950_(r, g, b, alpha).m_7421_(1.0f, 0.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
        vertexConsumer.m_252986_(matrix, size + offset, size + offset, 0.0f).m_85950_(r, g, b, alpha).m_7421_(1.0f, 1.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
        vertexConsumer.m_252986_(matrix, -size - offset, size + offset, 0.0f).m_85950_(r, g, b, alpha).m_7421_(0.0f, 1.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
        
        // Bottom band, from (-0.55, -0.55) to (0.55, -0.5); like the top band it spans the full
        // 1.1 width, so it covers both lower corners.
        vertexConsumer.m_252986_(matrix, -size - offset, -size - offset, 0.0f).m_85950_(r, g, b, alpha).m_7421_(0.0f, 0.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
        vertexConsumer.m_252986_(matrix, size + offset, -size - offset, 0.0f).m_85950_(r, g, b, alpha).m_7421_(1.0f, 0.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
        vertexConsumer.m_252986_(matrix, size + offset, -size, 0.0f).m_85950_(r, g, b, alpha).m_7421_(1.0f, 1.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
        vertexConsumer.m_252986_(matrix, -size - offset, -size, 0.0f).m_85950_(r, g, b, alpha).m_7421_(0.0f, 1.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
        
        // Left band, x from -0.55 to -0.5 and y from -0.55 to 0.55; its ends overlap the corner
        // squares already covered by the top and bottom bands.
        vertexConsumer.m_252986_(matrix, -size, -size - offset, 0.0f).m_85950_(r, g, b, alpha).m_7421_(0.0f, 0.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
        vertexConsumer.m_252986_(matrix, -size, size + offset, 0.0f).m_85950_(r, g, b, alpha).m_7421_(1.0f, 0.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
        vertexConsumer.m_252986_(matrix, -size - offset, size + offset, 0.0f).m_85950_(r, g, b, alpha).m_7421_(1.0f, 1.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
        vertexConsumer.m_252986_(matrix, -size - offset, -size - offset, 0.0f).m_85950_(r, g, b, alpha).m_7421_(0.0f, 1.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
        
        // Right band, x from 0.5 to 0.55 over the same height; each quad maps its corners to UV 0
        // to 1 rather than to the sprite's own region.
        vertexConsumer.m_252986_(matrix, size + offset, -size - offset, 0.0f).m_85950_(r, g, b, alpha).m_7421_(0.0f, 0.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
        vertexConsumer.m_252986_(matrix, size + offset, size + offset, 0.0f).m_85950_(r, g, b, alpha).m_7421_(1.0f, 0.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
        vertexConsumer.m_252986_(matrix, size, size + offset, 0.0f).m_85950_(r, g, b, alpha).m_7421_(1.0f, 1.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
        vertexConsumer.m_252986_(matrix, size, -size - offset, 0.0f).m_85950_(r, g, b, alpha).m_7421_(0.0f, 1.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
    }
}
