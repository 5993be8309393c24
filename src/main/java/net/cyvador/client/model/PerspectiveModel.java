/*
 * Interface for baked models that draw through renderItem and position themselves with a
 * PerspectiveModelState. Its defaults expose no quads, a missingno particle sprite and the shared
 * ItemOverrides.f_111734_ instance. applyTransform asks getModelState for the Transformation of
 * the current display context and applies it to the PoseStack. Implementers must supply
 * getModelState and renderItem, and they can override any default.
 */
package net.cyvador.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.mojang.math.Transformation;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * 透视变换模型接口 - 支持物品在不同视角下的变换
 */
public interface PerspectiveModel extends BakedModel {

    /**
     * 获取模型状态配置
     */
    @Nullable
    PerspectiveModelState getModelState();

    /**
     * 渲染物品的方法
     */
    void renderItem(ItemStack stack, ItemDisplayContext transformType, PoseStack pStack,
                   MultiBufferSource source, int light, int overlay);

    /**
     * 默认实现
     */
    @Override
    default @NotNull List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side,
                                              @NotNull RandomSource rand, @NotNull ModelData data,
                                              @Nullable RenderType renderType) {
        // Implementers that keep this default expose no geometry for any face or render type, so
        // anything built only from getQuads comes out empty.
        return Collections.emptyList();
    }

    @Override
    default boolean m_7521_() {
        return true;
    }

    @Override
    default @NotNull TextureAtlasSprite getParticleIcon(@NotNull ModelData data) {
        // Looks up minecraft:missingno in the atlas keyed by InventoryMenu.f_39692_ on every call.
        return Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_)
                .apply(new ResourceLocation("minecraft", "missingno"));
    }

    @Override
    default @NotNull ItemOverrides m_7343_() {
        // Every implementer that keeps this default shares the single ItemOverrides.f_111734_
        // instance.
        return ItemOverrides.f_111734_;
    }

    /**
     * 透视变换
     */
    @Override
    default BakedModel applyTransform(ItemDisplayContext transformType, PoseStack pStack, boolean applyLeftHandTransform) {
        // A null state means no custom perspective, and the BakedModel default at the end handles
        // the context instead.
        PerspectiveModelState state = getModelState();
        if (state != null) {
            // getTransform returns null for NONE, or for any context built with a null
            // Transformation; then nothing is applied, yet this is still returned and the
            // BakedModel default is skipped.
            Transformation transform = state.getTransform(transformType);
            if (transform != null) {
                // 应用变换
                Vector3f translation = transform.m_252829_();
                Vector3f scale = transform.m_252900_();
                // Order matters: each step post-multiplies the pose, so a vertex is first turned
                // by the right rotation, then scaled, then turned by the left rotation and finally
                // translated; if scale and a rotation were swapped, non-uniform scales would skew
                // the model.
                pStack.m_252880_(translation.x(), translation.y(), translation.z());
                pStack.m_252781_(transform.m_253244_()); // leftRotation
                pStack.m_85841_(scale.x(), scale.y(), scale.z());
                pStack.m_252781_(transform.m_252848_()); // rightRotation

                // 左手镜像
                if (applyLeftHandTransform) {
                    // Appended after the right rotation, so this extra rotation built from 180
                    // acts on the model before every other step.
                    pStack.m_252781_(Axis.f_252392_.m_252977_(180));
                }
            }
            // Returns this whether or not a transform was found.
            return this;
        }
        return BakedModel.super.applyTransform(transformType, pStack, applyLeftHandTransform);
    }
}
