/*
 * Declares the mod's status effects through a deferred register, which adds them to the game's
 * effect registry once it is attached to the mod event bus.
 */
package net.cyvador.init;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.cyvador.potion.PhasingEffect;
import net.cyvador.potion.VoidEnchantingEffect;

public class TheLastSwordModMobEffects {
    /**
     * The namespace is prefixed to each id, so the full ids become cyvador:void_enchanting and
     * cyvador:phasing.
     */
    public static final DeferredRegister<MobEffect> REGISTRY =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "cyvador");

    /**
     * Saved data uses the id "void_enchanting", not the field name.
     */
    public static final RegistryObject<MobEffect> VOID_ENCHANTMENT = REGISTRY.register("void_enchanting", VoidEnchantingEffect::new);
    public static final RegistryObject<MobEffect> PHASING = REGISTRY.register("phasing", PhasingEffect::new);

    /**
     * This must run while the mod is being constructed, before the registry events fire. Until it
     * has run, the RegistryObject fields stay empty and their get() calls fail.
     */
    public static void register(IEventBus eventBus) {
        REGISTRY.register(eventBus);
    }
}
