// Stand-in for Forge's ItemExpireEvent; cancelling it gives the item extra life.
package net.minecraftforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ItemExpireEvent extends ItemEvent {
    private int extraLife;

    public ItemExpireEvent(ItemEntity entity, int extraLife) {
        super(entity);
        this.extraLife = extraLife;
    }

    public int getExtraLife() {
        return extraLife;
    }

    public void setExtraLife(int extraLife) {
        this.extraLife = extraLife;
    }
}
