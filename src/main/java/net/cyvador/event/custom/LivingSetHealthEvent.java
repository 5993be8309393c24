package net.cyvador.event.custom;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Cancelable;

/**
 * Posted by TheLastSwordHooks.onLivingSetHealth before a living entity's health is set, on the
 * server side only. Cancelling it keeps the current health; changing the amount makes the hook set
 * that value instead of the requested one.
 */
@Cancelable
public class LivingSetHealthEvent extends LivingEvent {

    private float amount;

    public LivingSetHealthEvent(LivingEntity entity, float amount) {
        super(entity);
        this.amount = amount;
    }

    /**
     * The health about to be set.
     */
    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
