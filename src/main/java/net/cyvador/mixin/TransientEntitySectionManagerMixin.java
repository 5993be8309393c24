/*
 * Changes how TransientEntitySectionManager tracks particular entities, in two places. Adding is
 * refused for entities that AttackEffectManager marks as revive-banned. The per-entity Callback
 * ignores removal for living entities whose DefenceManager level is 3 or more.
 */
package net.cyvador.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.level.entity.TransientEntitySectionManager;
import net.cyvador.attack.AttackEffectManager;
import net.cyvador.defence.DefenceManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TransientEntitySectionManager.class)
public class TransientEntitySectionManagerMixin {
    
    /**
     * 拦截添加到section
     */
    @Inject(method = "addEntity", at = @At("HEAD"), cancellable = true)
    private void theLastSword$interceptAddEntity(EntityAccess entity, CallbackInfo ci) {
        // Only real Entity instances are checked; any other EntityAccess is added normally.
        if (entity instanceof Entity realEntity) {
            // 检查是否处于禁止复活状态
            if (AttackEffectManager.isReviveBan(realEntity)) {
                // 阻止实体被添加到section中
                ci.cancel();
            }
        }
    }
    
    /**
     * 拦截 Callback 的 onRemove
     */
    @Mixin(TransientEntitySectionManager.Callback.class)
    public static class CallbackMixin {
        /**
         * The entity this Callback tracks, shadowed so the removal hook can see which entity is
         * being removed.
         */
        @Final 
        @Shadow
        private EntityAccess f_157668_;
        
        /**
         * 拦截实体被标记为移除
         */
        @Inject(method = "onRemove", at = @At("HEAD"), cancellable = true)
        private void theLastSword$preventCallbackRemoval(Entity.RemovalReason reason, CallbackInfo ci) {
            // 检查实体等级
            if (f_157668_ instanceof LivingEntity livingEntity) {
                int level = DefenceManager.getLevel(livingEntity);
                
                // Levels up to 2 are removed as usual; at 3 or above the whole onRemove body is
                // skipped for every removal reason, so the entity stays tracked in its section.
                if (level >= 3) {
                    // 阻止移除
                    ci.cancel();
                }
            }
        }
    }
}
