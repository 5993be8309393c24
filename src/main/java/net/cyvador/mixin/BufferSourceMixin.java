/*
 * Makes getBuffer on MultiBufferSource.BufferSource return a do-nothing VertexConsumer whenever
 * AntiRenderEntityManager.shouldInterceptRender agrees, so callers still get a consumer to write
 * into but their vertices are dropped. The check runs at the head of every call, so each call is
 * decided on its own, using the call stack at that moment.
 */
package net.cyvador.mixin;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.cyvador.util.AntiRenderEntityManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * BufferSource混入 - 拦截BufferSource.getBuffer
 *
 * 拦截RenderType获取，返回不产生实际渲染的虚拟VertexConsumer
 */
@Mixin(MultiBufferSource.BufferSource.class)
public class BufferSourceMixin {

    /**
     * Mixin binds this shadow to the target's own m_6299_; the null body is only a placeholder so
     * the class compiles.
     */
    @Shadow
    public VertexConsumer m_6299_(RenderType renderType) {
        return null;
    }

    /**
     * 创建虚拟VertexConsumer来替代真实的VertexConsumer
     * 所有方法均为空实现，链式方法直接返回this
     */
    @Unique
    private VertexConsumer theLastSword$createDummyVertexConsumer() {
        // A new anonymous consumer is built per call; methods that return VertexConsumer hand back
        // the same object so chained vertex calls keep going, and the void ones do nothing, so
        // every value written is discarded.
        return new VertexConsumer() {
            @Override
            public VertexConsumer m_5483_(double x, double y, double z) { return this; }

            @Override
            public VertexConsumer m_6122_(int red, int green, int blue, int alpha) { return this; }

            @Override
            public VertexConsumer m_7421_(float u, float v) { return this; }

            @Override
            public VertexConsumer m_7122_(int u, int v) { return this; }

            @Override
            public VertexConsumer m_7120_(int u, int v) { return this; }

            @Override
            public VertexConsumer m_5601_(float x, float y, float z) { return this; }

            @Override
            public void m_5752_() { }

            @Override
            public void m_7404_(int red, int green, int blue, int alpha) { }

            @Override
            public void m_141991_() { }
        };
    }

    /**
     * 拦截RenderType获取
     */
    @Inject(method = "getBuffer", at = @At("HEAD"), cancellable = true)
    private void interceptGetBuffer(RenderType renderType, CallbackInfoReturnable<VertexConsumer> cir) {
        // 如果启用了反渲染，返回一个虚拟的VertexConsumer让渲染继续但不产生实际渲染
        if (AntiRenderEntityManager.shouldInterceptRender()) {
            // Setting a return value cancels the original getBuffer, so the real buffer for
            // renderType is never fetched for this call.
            cir.setReturnValue(theLastSword$createDummyVertexConsumer());
        }
    }
}
