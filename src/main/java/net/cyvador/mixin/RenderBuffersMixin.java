/*
 * While AntiRenderEntityManager reports interception, calls to bufferSource on RenderBuffers
 * return a freshly built BufferSource around a new BufferBuilder instead of the instance the
 * target holds. Otherwise the original method runs unchanged. The decision is made at the head of
 * each call, so callers that hold on to an earlier result keep whatever they got then.
 */
package net.cyvador.mixin;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.cyvador.util.AntiRenderEntityManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * RenderBuffers混入 - 拦截BufferSource获取
 *
 * 通过拦截RenderBuffers.bufferSource()，在获取缓冲区时返回虚拟对象
 */
@Mixin(RenderBuffers.class)
public class RenderBuffersMixin {

    /**
     * 缓存的BufferSource实例
     */
    @Shadow
    @Final
    private MultiBufferSource.BufferSource f_110094_;

    /**
     * 拦截BufferSource获取，直接返回虚拟的BufferSource
     */
    @Inject(method = "bufferSource", at = @At("HEAD"), cancellable = true)
    private void interceptBufferSource(CallbackInfoReturnable<MultiBufferSource.BufferSource> cir) {
        // shouldInterceptRender is false outside an active window, or when every checked stack
        // frame belongs to a whitelisted package; in those cases the original method returns its
        // usual source.
        if (AntiRenderEntityManager.shouldInterceptRender()) {
            // 创建一个虚拟的BufferSource包装器
            cir.setReturnValue(theLastSword$createDummyBufferSource());
        }
    }

    /**
     * 创建虚拟BufferSource包装器
     */
    @Unique
    private MultiBufferSource.BufferSource theLastSword$createDummyBufferSource() {
        // 返回一个新的BufferBuilder并包装成BufferSource
        BufferBuilder dummyBuffer = new BufferBuilder(256);
        // A builder with initial capacity 256 is created and passed to
        // MultiBufferSource.m_109898_, whose result is returned; each intercepted call allocates a
        // new builder and wrapper, separate from the cached f_110094_, so nothing written through
        // it lands in that cached source.
        return MultiBufferSource.m_109898_(dummyBuffer);
    }

    /**
     * 创建虚拟VertexConsumer - 静态方法
     * 所有方法均为空实现，链式方法直接返回this
     */
    @Unique
    private static VertexConsumer theLastSword$createDummyVertexConsumer() {
        // Same shape as the consumer in BufferSourceMixin: chaining methods return this and void
        // ones are empty; being static, it touches no state of the target.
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
}
