package net.cyvador.mixin;

import net.minecraft.world.entity.Entity;
import net.cyvador.event.custom.TheLastSwordHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts EntityDiscardEvent before an entity is discarded; the hook answers whether it may go.
 */
@Mixin(Entity.class)
public abstract class EntityDiscardMixin {
    @Inject(method = "discard", at = @At("HEAD"), cancellable = true)
    private void theLastSword$onDiscard(CallbackInfo ci) {
        if (!TheLastSwordHooks.onEntityDiscard((Entity) (Object) this)) {
            ci.cancel();
        }
    }
}
