/*
 * Cancels the removal callback of an entity held by the server's persistent section manager, at
 * the callback's start, so that its own removal work never runs. This happens only for a living
 * entity tracked at defence level three or above whose health stored in DefenceManager is
 * positive.
 */
package net.cyvador.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.level.entity.PersistentEntitySectionManager;
import net.cyvador.defence.DefenceManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PersistentEntitySectionManager.Callback.class, priority = 1024)
public class PersistentEntitySectionManagerCallbackMixin<T extends EntityAccess> {
    /**
     * The entity this callback belongs to, shadowed from the callback class.
     */
    @Shadow
    @Final
    private T f_157609_;

    @Inject(
        at = @At("HEAD"),
        method = "onRemove",
        cancellable = true
    )

    public void preventRemoval(Entity.RemovalReason reason, CallbackInfo ci) {
        if (f_157609_ instanceof LivingEntity livingEntity) {
            if (!DefenceManager.isTracked(livingEntity) || DefenceManager.getLevel(livingEntity) < 3) return;
            float managerHealth = DefenceManager.getStoredHealth(livingEntity);
            
            // A stored health of zero or less lets removal go ahead, even at level three.
            if (managerHealth > 0) {
                ci.cancel();
            }
        }

    }
}
