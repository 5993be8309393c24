package net.cyvador.mixin;

import com.mojang.blaze3d.vertex.Tesselator;

import net.cyvador.util.AntiRenderEntityManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tesselator混入 - 拦截Tesselator.end()
 *
 * 通过拦截Tesselator的end方法，防止天空渲染的几何提交
 */
@Mixin(Tesselator.class)
public class TesselatorMixin {

    /**
     * 拦截Tesselator.end()方法
     */
    @Inject(method = "end", at = @At("HEAD"), cancellable = true)
    private void interceptSkyGeometry(CallbackInfo ci) {
        // 这个方法太底层，需要通过其他方式判断是否是天空渲染
        // 使用调用栈检查
        if (AntiRenderEntityManager.shouldInterceptRender()) {
            // 检查调用栈是否包含天空渲染相关
            if (theLastSword$isCalledFromSkyRendering()) {
                // The batch is ended and its geometry thrown away instead of submitted, so the
                // shared builder is free for the next begin. Only for sky callers while interception is on.
                ((Tesselator) (Object) this).m_85915_().m_231175_();
                ci.cancel();
            }
        }
    }

    /**
     * 检查是否从天空渲染调用
     */
    @Unique
    private static boolean theLastSword$isCalledFromSkyRendering() {
        // Only the first 15 frames are checked, so a sky caller deeper in the stack is not
        // detected. A frame matches if its method is renderSky, or if it is execute on a class
        // whose name contains Sky.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // 检查调用栈中的关键方法
        for (int i = 0; i < Math.min(stack.length, 15); i++) {
            String methodName = stack[i].getMethodName();
            if ("renderSky".equals(methodName) ||
                ("execute".equals(methodName) && stack[i].getClassName().contains("Sky"))) {
                return true;
            }
        }
        return false;
    }
}
