// Stand-in for Forge's BakedModelWrapper: a baked model that hands every call to the model it wraps.
package net.minecraftforge.client.model;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/**
 * Only the calls below reach the wrapped model; Forge's wrapper also forwards others, such as
 * getRenderTypes and getModelData, which this stub does not override.
 */
public abstract class BakedModelWrapper<T extends BakedModel> implements BakedModel {
    protected final T originalModel;

    public BakedModelWrapper(T originalModel) {
        this.originalModel = originalModel;
    }

    @Override
    public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
        return originalModel.m_213637_(state, side, random);
    }

    @Override
    public boolean m_7541_() {
        return originalModel.m_7541_();
    }

    @Override
    public boolean m_7539_() {
        return originalModel.m_7539_();
    }

    @Override
    public boolean m_7547_() {
        return originalModel.m_7547_();
    }

    @Override
    public boolean m_7521_() {
        return originalModel.m_7521_();
    }

    @Override
    public TextureAtlasSprite m_6160_() {
        return originalModel.m_6160_();
    }

    @Override
    public ItemTransforms m_7442_() {
        return originalModel.m_7442_();
    }

    @Override
    public ItemOverrides m_7343_() {
        return originalModel.m_7343_();
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType renderType) {
        return originalModel.getQuads(state, side, random, data, renderType);
    }

    @Override
    public TextureAtlasSprite getParticleIcon(ModelData data) {
        return originalModel.getParticleIcon(data);
    }

    @Override
    public BakedModel applyTransform(ItemDisplayContext transformType, PoseStack poseStack, boolean applyLeftHandTransform) {
        originalModel.applyTransform(transformType, poseStack, applyLeftHandTransform);
        return this;
    }
}
