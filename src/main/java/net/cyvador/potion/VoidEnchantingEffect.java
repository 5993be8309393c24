package net.cyvador.potion;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.cyvador.configuration.TheLastSwordConfiguration;

/**
 * Void enchanting: once a second the target loses the configured share of its max health for each
 * effect level, with portal particles when the config shows them.
 */
public class VoidEnchantingEffect extends MobEffect {
    public VoidEnchantingEffect() {
        super(MobEffectCategory.HARMFUL, 0x2B0F4C);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 20 == 0;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        float damage = (float) (entity.m_21233_() * TheLastSwordConfiguration.VOID_ENCHANTMENT_DAMAGE_PERCENTAGE.get() * (amplifier + 1));
        entity.m_6469_(entity.m_269291_().m_269425_(), damage);
        if (TheLastSwordConfiguration.VOID_ENCHANTMENT_PARTICLE_EFFECTS.get() && entity.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123760_, entity.m_20185_(), entity.m_20186_() + entity.m_20206_() / 2, entity.m_20189_(), 10, 0.3, 0.5, 0.3, 0.1);
        }
    }
}
