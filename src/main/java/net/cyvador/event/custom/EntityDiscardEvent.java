/*
 * A cancelable Forge event that carries the entity about to be discarded; when TheLastSwordHooks
 * posts it and the post is canceled, the entity is kept.
 */
package net.cyvador.event.custom;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

// 可取消的事件
@Cancelable
public class EntityDiscardEvent extends Event {

    private final Entity entity;

    public EntityDiscardEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    @Override
    public boolean isCancelable() {
        return true; // 允许取消事件
    }
}
