// Stand-in for Minecraft's ItemRenderer: finds an item's baked model and draws its quads, or hands custom-renderer models to the item's renderer.
package net.minecraft.client.renderer.entity;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemRenderer {
    private final ModelManager modelManager;
    private final BlockEntityWithoutLevelRenderer blockEntityRenderer;

    public ItemRenderer(ModelManager modelManager, BlockEntityWithoutLevelRenderer blockEntityRenderer) {
        this.modelManager = modelManager;
        this.blockEntityRenderer = blockEntityRenderer;
    }

    /** The game's own renderer for custom-renderer item models. */
    public BlockEntityWithoutLevelRenderer blockEntityRenderer() {
        return blockEntityRenderer;
    }

    /** getModel: the item's "inventory" model, through its overrides. */
    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        ResourceLocation id = stack.m_41619_() ? null : ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Reads the inventory model by the item's registry name. The game's renderer asks its item
        // model shaper instead, and swaps in other models for items such as the trident and
        // spyglass.
        BakedModel model = id == null ? modelManager.m_119409_() : modelManager.m_119422_(new ModelResourceLocation(id, "inventory"));
        ClientLevel clientLevel = level instanceof ClientLevel c ? c : null;
        BakedModel resolved = model.m_7343_().m_173464_(model, stack, clientLevel, entity, seed);
        return resolved == null ? modelManager.m_119409_() : resolved;
    }

    /** render: one stack with its model, in a display context. */
    public void m_115143_(ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack,
                          MultiBufferSource buffer, int packedLight, int packedOverlay, BakedModel model) {
        if (stack.m_41619_()) {
            return;
        }
        poseStack.m_85836_();
        model = model.applyTransform(displayContext, poseStack, leftHand);
        poseStack.m_252880_(-0.5F, -0.5F, -0.5F);
        if (model.m_7521_()) {
            IClientItemExtensions.of(stack).getCustomRenderer().m_108829_(stack, displayContext, poseStack, buffer, packedLight, packedOverlay);
        } else {
            // Always draws through this one render type with no glint. The game's renderer takes
            // the render types from the model and adds the glint for foiled stacks.
            VertexConsumer consumer = buffer.m_6299_(RenderType.m_110470_(TextureAtlas.f_118259_));
            m_115189_(model, stack, packedLight, packedOverlay, poseStack, consumer);
        }
        poseStack.m_85849_();
    }

    /** renderStatic: one stack, its model looked up for the level. */
    public void m_269128_(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay, PoseStack poseStack,
                          MultiBufferSource buffer, Level level, int seed) {
        m_115143_(stack, displayContext, false, poseStack, buffer, packedLight, packedOverlay, m_174264_(stack, level, null, seed));
    }

    /** renderModelLists: the model's quads on every side and on none. */
    public void m_115189_(BakedModel model, ItemStack stack, int packedLight, int packedOverlay, PoseStack poseStack, VertexConsumer consumer) {
        RandomSource random = RandomSource.m_216327_();
        for (Direction direction : Direction.values()) {
            m_115162_(poseStack, consumer, model.getQuads(null, direction, random, ModelData.EMPTY, null), stack, packedLight, packedOverlay);
        }
        m_115162_(poseStack, consumer, model.getQuads(null, null, random, ModelData.EMPTY, null), stack, packedLight, packedOverlay);
    }

    /** renderQuadList */
    public void m_115162_(PoseStack poseStack, VertexConsumer consumer, List<BakedQuad> quads, ItemStack stack, int packedLight, int packedOverlay) {
        PoseStack.Pose pose = poseStack.m_85850_();
        for (BakedQuad quad : quads) {
            // Every quad gets white, so tinted quads keep their base colour. The game's renderer
            // colours each one from the item colours by its tint index.
            consumer.m_85987_(pose, quad, 1.0F, 1.0F, 1.0F, packedLight, packedOverlay);
        }
    }
}
