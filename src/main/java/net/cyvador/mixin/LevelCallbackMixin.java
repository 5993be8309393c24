/*
 * Stops the server level from destroying a TheLastEndEntity while its m_21223_ value is still
 * above zero. Every other entity, and a TheLastEndEntity at zero or below, goes through the normal
 * destroy callback.
 */
package net.cyvador.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.cyvador.entity.TheLastEndEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerLevel.EntityCallbacks.class)
public class LevelCallbackMixin {

    @Inject(
            method = "onDestroyed*",
            at = @At("HEAD"),
            cancellable = true
    )
    public void onDestroyed(Entity entity, CallbackInfo ci) {
        if (entity instanceof TheLastEndEntity target) {
            // 血量仍大于 0 时阻止销毁

            if (target.m_21223_() > 0) {
                // Cancelling at HEAD means none of the original callback body runs, so the entity
                // stays tracked by the level.
                ci.cancel();
            }
        }
    }
}
