/*
 * Wraps another baked model and draws its geometry twice: first into the RenderType.m_110463_()
 * consumer, then into TheLastEndRenderTypes.THE_LAST_END_EFFECT. Between the passes it calls
 * m_109911_ when the source is a MultiBufferSource.BufferSource. renderItem also replaces
 * parentState with the sword's perspective set, which getModelState hands to
 * PerspectiveModel.applyTransform. Most BakedModel queries, getQuads included, are forwarded to
 * the wrapped model.
 */
package net.cyvador.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import net.cyvador.client.renderer.TheLastEndRenderTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * TheLastEnd剑的自定义烘焙模型
 * 使用Forge PerspectiveModel实现透视变换和TheLastEnd发光效果
 */
public class TheLastEndBakedModel implements PerspectiveModel {

    /**
     * Source of every quad in both passes and the target of the forwarded queries.
     */
    private final BakedModel wrappedModel;
    private final ResourceLocation starTexture;
    private final ResourceLocation maskTexture;
    /**
     * Stores the caller's array reference, so later writes to that array show through.
     */
    private final float[] bladeUV;
    private final float opacity;
    private final float animationSpeed;

    /**
     * Null until renderItem first runs, so before then getModelState returns null and
     * applyTransform falls back to the BakedModel default. Each renderItem call replaces it with a
     * freshly built sword state, and renderItem applies no transform to pStack itself.
     */
    protected PerspectiveModelState parentState;

    public TheLastEndBakedModel(BakedModel wrapped, ResourceLocation starTex,
                               ResourceLocation maskTex, float[] uv,
                               float opacity, float speed) {
        this.wrappedModel = wrapped;
        this.starTexture = starTex;
        this.maskTexture = maskTex;
        this.bladeUV = uv;
        this.opacity = opacity;
        this.animationSpeed = speed;
    }

    /**
     * 渲染物品的方法
     */
    @Override
    public void renderItem(ItemStack stack, ItemDisplayContext transformType, PoseStack pStack,
                          MultiBufferSource source, int light, int overlay) {
        // 设置默认的透视变换状态
        this.parentState = PerspectiveModelState.createForTheLastEndSword();

        // 步骤1：渲染原模型
        renderWrappedModel(stack, transformType, pStack, source, light, overlay);

        // 刷新buffer确保下层渲染完成
        if (source instanceof MultiBufferSource.BufferSource) {
            ((MultiBufferSource.BufferSource) source).m_109911_();
        }

        // 步骤2：渲染发光效果
        renderTheLastEndEffects(stack, transformType, pStack, source, light, overlay);
    }

    /**
     * 渲染包装的原模型
     */
    private void renderWrappedModel(ItemStack stack, ItemDisplayContext transformType, PoseStack pStack,
                                   MultiBufferSource source, int light, int overlay) {
        // Seven getQuads calls, one per Direction plus one with a null face, gather the whole
        // model; each non-empty list is drawn with the same stack, light and overlay.
        Minecraft mc = Minecraft.m_91087_();
        // Fetched once and reused for every face.
        VertexConsumer vertexConsumer = source.m_6299_(RenderType.m_110463_());

        // 按各个方向渲染模型
        for (Direction direction : Direction.values()) {
            // The random source is read through mc.f_91073_, so that field must be non-null
            // whenever this runs.
            List<BakedQuad> quads = this.wrappedModel.getQuads(
                null, // state
                direction,
                mc.f_91073_.f_46441_, // random
                ModelData.EMPTY,
                null // renderType
            );
            // Empty lists are skipped instead of being passed to m_115162_.
            if (!quads.isEmpty()) {
                mc.m_91291_().m_115162_(pStack, vertexConsumer, quads, stack, light, overlay);
            }
        }

        // 添加无cullface的quads
        List<BakedQuad> quads = this.wrappedModel.getQuads(
            null, // state
            null, // no cull face
            mc.f_91073_.f_46441_, // random
            ModelData.EMPTY,
            null // renderType
        );
        if (!quads.isEmpty()) {
            mc.m_91291_().m_115162_(pStack, vertexConsumer, quads, stack, light, overlay);
        }
    }

    /**
     * 渲染TheLastEnd特效
     */
    private void renderTheLastEndEffects(ItemStack stack, ItemDisplayContext transformType, PoseStack pStack,
                                        MultiBufferSource source, int light, int overlay) {
        // 设置TheLastEnd着色器参数
        setupTheLastEndShaderUniforms(transformType);

        // 使用TheLastEnd渲染类型
        VertexConsumer theLastEndConsumer = source.m_6299_(TheLastEndRenderTypes.THE_LAST_END_EFFECT);

        // 渲染包装的原模型（使用TheLastEnd着色器）
        Minecraft mc = Minecraft.m_91087_();

        // 按各个方向渲染模型
        for (Direction direction : Direction.values()) {
            // Same seven quad lists as the first pass, so every quad is emitted a second time, now
            // into the THE_LAST_END_EFFECT consumer.
            List<BakedQuad> quads = this.wrappedModel.getQuads(
                null, // state
                direction,
                mc.f_91073_.f_46441_, // random
                ModelData.EMPTY,
                null // renderType
            );
            if (!quads.isEmpty()) {
                // 使用自定义的顶点消费者进行渲染
                mc.m_91291_().m_115162_(pStack, theLastEndConsumer, quads, stack, light, overlay);
            }
        }

        // 添加无cullface的quads
        List<BakedQuad> quads = this.wrappedModel.getQuads(
            null, // state
            null, // no cull face
            mc.f_91073_.f_46441_, // random
            ModelData.EMPTY,
            null // renderType
        );
        if (!quads.isEmpty()) {
            // 使用自定义的顶点消费者进行渲染
            mc.m_91291_().m_115162_(pStack, theLastEndConsumer, quads, stack, light, overlay);
        }
    }

    /**
     * 设置TheLastEnd着色器参数
     */
    private void setupTheLastEndShaderUniforms(ItemDisplayContext transformType) {
        // 目前通过渲染类型传递参数，实际参数设置在着色器中处理
    }

    /**
     * 绑定TheLastEnd纹理（暂未实际绑定）
     */
    private void bindTheLastEndTextures() {
        try {
            Minecraft.m_91087_();

            if (starTexture != null) {
            }

            if (maskTexture != null) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * Whatever parentState holds when applyTransform calls this decides the transform.
     */
    @Override
    public PerspectiveModelState getModelState() {
        return this.parentState;
    }

    /**
     * These three boolean queries follow the wrapped model, but m_7521_ and m_7343_ are not
     * overridden and keep the PerspectiveModel defaults.
     */
    @Override
    public boolean m_7541_() {
        return wrappedModel.m_7541_();
    }

    @Override
    public boolean m_7539_() {
        return wrappedModel.m_7539_();
    }

    @Override
    public boolean m_7547_() {
        return wrappedModel.m_7547_();
    }

    /**
     * Replaces the interface's missingno default with the wrapped model's sprite.
     */
    @Override
    public @NotNull TextureAtlasSprite getParticleIcon(@NotNull ModelData data) {
        return wrappedModel.getParticleIcon(data);
    }

    @Override
    public @NotNull TextureAtlasSprite m_6160_() {
        return wrappedModel.m_6160_();
    }

    @Override
    public @NotNull List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction direction, @NotNull RandomSource rand) {
        return wrappedModel.m_213637_(state, direction, rand);
    }

    /**
     * Replaces the interface's empty-list default, so callers of getQuads see the wrapped
     * geometry; the render passes above call wrappedModel directly.
     */
    @Override
    public @NotNull List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction direction,
                                             @NotNull RandomSource rand, @NotNull ModelData data, @Nullable RenderType renderType) {
        return wrappedModel.getQuads(state, direction, rand, data, renderType);
    }
}
