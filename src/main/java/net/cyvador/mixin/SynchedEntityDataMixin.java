/*
 * Intercepts reads and writes of one synched data key, LivingEntity.f_20961_, on living entities.
 * A TheLastEndEntity accepts writes only while EntityUtil's write flag marks an internal write,
 * and its reads return the value held by TheEndEntityHealthManager. Any other living entity whose
 * absolute destruction health is not NaN has its writes and reads capped at that value. Writes are
 * capped by re-issuing the write under the flag, so the hook does not clamp the same write twice.
 */
package net.cyvador.mixin;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.cyvador.entity.TheLastEndEntity;
import net.cyvador.entity.health.TheEndEntityHealthManager;
import net.cyvador.util.EntityUtil;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SynchedEntityData.class, priority = 1)
public abstract class SynchedEntityDataMixin {

    @Shadow @Final
    private Entity f_135344_;

    @Shadow @Final
    private Int2ObjectMap<SynchedEntityData.DataItem<?>> f_135345_;

    // 血量 set 拦截：TheLastEndEntity 只接受内部写入，其他实体的血量被限制在毁灭血量以下
    @Inject(
            method = "set(Lnet/minecraft/network/syncher/EntityDataAccessor;Ljava/lang/Object;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    public <T> void onSet(EntityDataAccessor<T> key, T value, CallbackInfo ci) {
        if (key == LivingEntity.f_20961_ && this.f_135344_ instanceof LivingEntity living) {
            if (living instanceof TheLastEndEntity) {
                // An internal write is not cancelled, so the original set stores the value
                // unchanged.
                if (!EntityUtil.WriteFlag.isInternalWrite()) ci.cancel();
                return;
            }

            float destructionHealth = EntityUtil.getAbsoluteDestructionHealth(living);
            // A NaN destruction health means there is no cap, and the write proceeds untouched.
            if (!Float.isNaN(destructionHealth) && value instanceof Float incomingHealth) {
                float forcedHealth = Math.min(incomingHealth, destructionHealth);
                // An internal write skips this block and stores the incoming value as given,
                // without applying the cap.
                if (!EntityUtil.WriteFlag.isInternalWrite()) {
                    // The flag is raised before the nested write so that any set hook checking
                    // isInternalWrite lets it through. The finally block lowers the flag even if
                    // the write throws. For example, incoming 100 with a cap of 20 stores 20.
                    EntityUtil.WriteFlag.beginWrite();
                    try {
                        living.m_20088_().m_135381_(LivingEntity.f_20961_, forcedHealth);
                    } finally {
                        EntityUtil.WriteFlag.endWrite();
                    }
                    // The original write is dropped because the capped value has already been
                    // written.
                    ci.cancel();
                }
            }
        }
    }

    // 血量 get 拦截：TheLastEndEntity 返回自定义血量，其他实体返回不超过毁灭血量的值
    @Inject(
            method = "get(Lnet/minecraft/network/syncher/EntityDataAccessor;)Ljava/lang/Object;",
            at = @At("HEAD"),
            cancellable = true
    )
    public <T> void onGet(EntityDataAccessor<T> key, CallbackInfoReturnable<T> cir) {
        if (key == LivingEntity.f_20961_ && this.f_135344_ instanceof LivingEntity living) {
            if (living instanceof TheLastEndEntity) {
                // The stored synched value is ignored entirely for this entity type.
                float customHealth = TheEndEntityHealthManager.getHealth((TheLastEndEntity) living);
                cir.setReturnValue((T) (Float) customHealth);
                return;
            }

            float destructionHealth = EntityUtil.getAbsoluteDestructionHealth(living);
            if (!Float.isNaN(destructionHealth)) {
                // Reads the raw value straight from the item map by the key's id instead of
                // calling get, which would re-enter this hook.
                float actual = (Float) this.f_135345_.get(key.m_135015_()).m_135403_();
                // For example, a stored 50 with a cap of 20 reads as 20, while a stored 10 reads
                // as 10.
                float forcedView = Math.min(actual, destructionHealth);
                cir.setReturnValue((T) (Float) forcedView);
            }
        }
    }
}
