/*
 * Defines a harmful mob effect with colour 0 that answers true from m_6584_ for every duration and
 * amplifier. It registers no client extensions and keeps the inherited m_19481_ result.
 */
package net.cyvador.potion;

import java.util.function.Consumer;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;

import org.jetbrains.annotations.NotNull;

public class HealNegationEffect extends MobEffect {
    public HealNegationEffect() {
        super(MobEffectCategory.HARMFUL, 0);
    }

    @Override
    public void initializeClient(@NotNull Consumer<IClientMobEffectExtensions> consumer) {

    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }

    @Override
    public @NotNull String m_19481_() {
        return super.m_19481_();
    }
}
