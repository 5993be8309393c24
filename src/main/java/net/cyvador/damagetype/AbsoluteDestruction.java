package net.cyvador.damagetype;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * Damage of the type "cyvador:absolute_destruction" that also carries the weapon it was dealt
 * with, so the death message can name the weapon even when the attacker no longer holds it.
 * The attacker is both the direct and the causing entity.
 */
public class AbsoluteDestruction extends DamageSource {
    /**
     * The damage type key. Its data file is data/cyvador/damage_type/absolute_destruction.json, with
     * the message id "absolute_destruction" that the death.attack.absolute_destruction keys use.
     */
    public static final ResourceKey<DamageType> ABSOLUTE_DESTRUCTION =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("cyvador", "absolute_destruction"));

    private final ItemStack weapon;

    public AbsoluteDestruction(Holder<DamageType> type, Entity attacker, ItemStack weapon) {
        super(type, attacker, attacker);
        // A copy, so a later change to the attacker's stack does not change what the message shows.
        this.weapon = weapon == null ? ItemStack.f_41583_ : weapon.m_41777_();
    }

    /**
     * The damage type is looked up in the attacker's level; a level whose damage type registry
     * lacks it fails here, as any missing damage type does.
     */
    public static AbsoluteDestruction absoluteDestruction(Entity attacker, ItemStack weapon) {
        Holder<DamageType> type = attacker.m_9236_().m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(ABSOLUTE_DESTRUCTION);
        return new AbsoluteDestruction(type, attacker, weapon);
    }

    //造成伤害的武器（可能为空）
    public ItemStack getWeapon() {
        return weapon;
    }
}
