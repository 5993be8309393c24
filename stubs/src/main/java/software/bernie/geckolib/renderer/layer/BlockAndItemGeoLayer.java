// Stand-in for GeckoLib's BlockAndItemGeoLayer: draws an item stack at the bones that ask for one.
package software.bernie.geckolib.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

public class BlockAndItemGeoLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    public BlockAndItemGeoLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    /** The stack to draw at this bone, or null for none. */
    protected ItemStack getStackForBone(GeoBone bone, T animatable) {
        return null;
    }

    protected ItemDisplayContext getTransformTypeForStack(GeoBone bone, ItemStack stack, T animatable) {
        return ItemDisplayContext.NONE;
    }

    @Override
    public void renderForBone(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType, MultiBufferSource bufferSource,
                              VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        // This stub looks up only an item stack for the bone, so no block is ever drawn here,
        // unlike GeckoLib's BlockAndItemGeoLayer, which can also draw a block state at a bone.
        ItemStack stack = getStackForBone(bone, animatable);
        if (stack == null) {
            return;
        }
        poseStack.m_85836_();
        renderStackForBone(poseStack, bone, stack, animatable, bufferSource, partialTick, packedLight, packedOverlay);
        poseStack.m_85849_();
    }

    /** Draws the stack with the bone's display context, as held by the animatable when it is a living entity. */
    protected void renderStackForBone(PoseStack poseStack, GeoBone bone, ItemStack stack, T animatable, MultiBufferSource bufferSource,
                                      float partialTick, int packedLight, int packedOverlay) {
        ItemRenderer itemRenderer = Minecraft.m_91087_().m_91291_();
        Entity entity = animatable instanceof Entity e ? e : null;
        LivingEntity living = animatable instanceof LivingEntity l ? l : null;
        itemRenderer.m_115143_(stack, getTransformTypeForStack(bone, stack, animatable), false, poseStack, bufferSource, packedLight, packedOverlay,
                itemRenderer.m_174264_(stack, entity == null ? Minecraft.m_91087_().f_91073_ : entity.m_9236_(), living,
                        entity == null ? 0 : entity.m_19879_()));
    }
}
