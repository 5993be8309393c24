// Stand-in for Minecraft's DamageSources: the damage sources of a level, from its damage type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess access) {
        this.damageTypes = access.m_175515_(Registries.f_268580_);
    }

    public DamageSource m_269079_(ResourceKey<DamageType> key) {
        return new DamageSource(damageTypes.m_246971_(key));
    }

    /** magic */
    public DamageSource m_269425_() {
        return m_269079_(DamageTypes.f_268515_);
    }

    /** generic */
    public DamageSource m_269264_() {
        return m_269079_(DamageTypes.f_268724_);
    }
}
