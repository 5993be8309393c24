// Stand-in for Forge's EntityAttributeModificationEvent: adds attributes to the living entity types.
package net.minecraftforge.event.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityAttributeModificationEvent extends Event {
    private final List<EntityType<? extends LivingEntity>> types = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public EntityAttributeModificationEvent() {
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES) {
            if (type.isLiving()) {
                types.add((EntityType<? extends LivingEntity>) type);
            }
        }
    }

    /**
     * Returns the list itself, so callers can change it; Forge hands out an immutable list of the
     * types.
     */
    public List<EntityType<? extends LivingEntity>> getTypes() {
        return types;
    }

    public boolean has(EntityType<? extends LivingEntity> type, Attribute attribute) {
        return type.attributeDefaults().containsKey(attribute);
    }

    public void add(EntityType<? extends LivingEntity> type, Attribute attribute, double value) {
        type.attributeDefaults().put(attribute, value);
    }

    public void add(EntityType<? extends LivingEntity> type, Attribute attribute) {
        add(type, attribute, attribute.m_22082_());
    }
}
