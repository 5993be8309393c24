// Stand-in for Minecraft's MobEffects: the vanilla effects the mod gives, registered under minecraft:; regeneration heals as in the game.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffects {
    /**
     * Speed and strength here are plain effects with no attribute modifiers, so they change
     * nothing on the entity; Minecraft's raise movement speed and attack damage.
     */
    public static final MobEffect f_19596_ = register("movement_speed", MobEffectCategory.BENEFICIAL, 3402751);
    public static final MobEffect f_19600_ = register("damage_boost", MobEffectCategory.BENEFICIAL, 16762624);
    public static final MobEffect f_19603_ = register("jump", MobEffectCategory.BENEFICIAL, 16646020);
    /** regeneration: heals one point on each tick of its duration that is a multiple of 50 >> amplifier. */
    public static final MobEffect f_19605_ = register("regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 13458603) {
        @Override
        public boolean m_6584_(int duration, int amplifier) {
            int interval = 50 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        }

        @Override
        public void m_6742_(net.minecraft.world.entity.LivingEntity entity, int amplifier) {
            if (entity.m_21223_() < entity.m_21233_()) {
                entity.m_5634_(1.0F);
            }
        }
    });
    public static final MobEffect f_19606_ = register("damage_resistance", MobEffectCategory.BENEFICIAL, 9520880);
    public static final MobEffect f_19607_ = register("fire_resistance", MobEffectCategory.BENEFICIAL, 16750848);
    public static final MobEffect f_19608_ = register("water_breathing", MobEffectCategory.BENEFICIAL, 10017472);
    public static final MobEffect f_19611_ = register("night_vision", MobEffectCategory.BENEFICIAL, 12779366);

    private static MobEffect register(String name, MobEffectCategory category, int color) {
        return register(name, new MobEffect(category, color));
    }

    private static MobEffect register(String name, MobEffect effect) {
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation(name), effect);
        return effect;
    }
}
