// Stand-in for Minecraft's MobEffect.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory m_19483_() {
        return category;
    }

    /** getDescriptionId */
    public String m_19481_() {
        net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getKey(this);
        return "effect." + (id == null ? "unregistered" : id.m_135827_() + "." + id.m_135815_());
    }

    public int m_19484_() {
        return color;
    }

    /** isDurationEffectTick */
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    /** applyEffectTick */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    /** Forge: hands the effect's client extensions (icon rendering) to the client. */
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientMobEffectExtensions> consumer) {
    }

    /** addAttributeModifiers: called when the effect starts on an entity. */
    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
    }

    /** removeAttributeModifiers: called when the effect ends or is removed. */
    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
    }
}
