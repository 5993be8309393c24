package net.cyvador.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.cyvador.event.custom.TheLastSwordHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts LivingSetHealthEvent before every health change; the hook answers whether the change may
 * go ahead.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntitySetHealthMixin {
    @Inject(method = "setHealth", at = @At("HEAD"), cancellable = true)
    private void theLastSword$onSetHealth(float health, CallbackInfo ci) {
        if (!TheLastSwordHooks.onLivingSetHealth((LivingEntity) (Object) this, health)) {
            ci.cancel();
        }
    }
}
