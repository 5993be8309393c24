/*
 * Makes TamableAnimal instances that WraithSummonManager reports as wraiths answer ownership
 * queries from that manager instead of their own tame data. Each handler runs at the head of its
 * target method and sets a return value only for wraiths, so any other animal falls through to the
 * unchanged method.
 */
package net.cyvador.mixin;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.cyvador.summon.WraithSummonManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TamableAnimal.class)
public class TamableAnimalMixin {
    @Inject(method = "getOwnerUUID", at = @At("HEAD"), cancellable = true)
    private void onGetOwnerUUID(CallbackInfoReturnable<UUID> cir) {
        // The double cast lets the mixin treat itself as the entity it is applied to, which is a
        // TamableAnimal and therefore a LivingEntity.
        LivingEntity entity = (LivingEntity) (Object) this;
        if (WraithSummonManager.isWraith(entity)) {
            Player owner = WraithSummonManager.getOwner(entity, entity.m_9236_());
            // When no owner player is resolved, no return value is set and the regular
            // getOwnerUUID body runs.
            if (owner != null) {
                cir.setReturnValue(owner.m_20148_());
            }
        }
    }

    @Inject(method = "isOwnedBy", at = @At("HEAD"), cancellable = true)
    private void onIsOwnedBy(LivingEntity owner, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity entity = (LivingEntity) (Object) this;
        if (WraithSummonManager.isWraith(entity)) {
            Player wraithOwner = WraithSummonManager.getOwner(entity, entity.m_9236_());
            // Unlike getOwnerUUID, a wraith with no resolved owner never falls through to the
            // regular check: the result is then false for every candidate.
            boolean isOwned = wraithOwner != null && wraithOwner.equals(owner);
            cir.setReturnValue(isOwned);
        }
    }

    @Inject(method = "isTame", at = @At("HEAD"), cancellable = true)
    private void onIsTame(CallbackInfoReturnable<Boolean> cir) {
        LivingEntity entity = (LivingEntity) (Object) this;
        if (WraithSummonManager.isWraith(entity)) {
            // Every wraith counts as tame, even when getOwner resolves no player.
            cir.setReturnValue(true);
        }
    }
}
