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

    public DamageSource m_269298_(ResourceKey<DamageType> key, net.minecraft.world.entity.Entity direct, net.minecraft.world.entity.Entity causing) {
        return new DamageSource(damageTypes.m_246971_(key), direct, causing);
    }

    /** playerAttack */
    public DamageSource m_269075_(net.minecraft.world.entity.player.Player player) {
        return m_269298_(DamageTypes.f_268464_, player, player);
    }

    /** mobAttack */
    public DamageSource m_269333_(net.minecraft.world.entity.LivingEntity mob) {
        return m_269298_(DamageTypes.f_268566_, mob, mob);
    }

    /** arrow */
    public DamageSource m_269104_(net.minecraft.world.entity.Entity arrow, net.minecraft.world.entity.Entity owner) {
        return m_269298_(DamageTypes.f_268739_, arrow, owner);
    }

    /** fellOutOfWorld */
    public DamageSource m_269341_() {
        // Each call builds a new DamageSource here; Minecraft's DamageSources makes the one for
        // out-of-world, magic and generic once per level and returns that same object.
        return m_269079_(DamageTypes.f_268724_);
    }

    /** magic */
    public DamageSource m_269425_() {
        return m_269079_(DamageTypes.f_268515_);
    }

    /** generic */
    public DamageSource m_269264_() {
        return m_269079_(DamageTypes.f_268433_);
    }
}
