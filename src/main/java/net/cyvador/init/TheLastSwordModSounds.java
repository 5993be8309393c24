/*
 * Holds the mod's deferred sound registry under the cyvador namespace, with no sounds registered
 * on it here.
 */
package net.cyvador.init;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class TheLastSwordModSounds {
    public static final DeferredRegister<SoundEvent> REGISTRY = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "cyvador");
}
