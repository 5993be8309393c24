// Stand-in for Minecraft's DamageSource: a damage type with the direct and causing entities.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    public Holder<DamageType> m_269150_() {
        return type;
    }

    public DamageType m_269415_() {
        return type.m_203334_();
    }

    public String m_19385_() {
        return type.m_203334_().f_268677_();
    }

    /** is(key) */
    public boolean m_276093_(net.minecraft.resources.ResourceKey<DamageType> key) {
        return type.m_203565_(key);
    }

    public Entity m_7640_() {
        return directEntity;
    }

    public Entity m_7639_() {
        return causingEntity;
    }
}
