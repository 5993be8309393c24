/*
 * Keeps generated Cataclysm recipe configs in step with this mod's config. On a Loading event it
 * caches whether Cataclysm compat is active (Cataclysm loaded and the config option enabled) and
 * always runs recipe generation. On a Reloading event it recomputes that flag and regenerates only
 * when it differs from the cached value, then stores the new value. The cache starts false, so a
 * reload seen before any load compares against false.
 */
package net.cyvador.configuration;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.cyvador.compat.CompatCheck;
import net.cyvador.compat.cataclysm.CataclysmRecipeConfigGenerator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Handles config updates and regenerates recipes when Cataclysm config changes
 */
@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ConfigUpdateHandler {
    
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Holds the combined loaded-and-enabled flag, so toggling the option while Cataclysm is absent
     * never counts as a change.
     */
    private static boolean lastCataclysmConfigState = false;

    
    @SubscribeEvent
    public static void onConfigReloading(ModConfigEvent.Reloading event) {
        // Events for other mod ids are ignored.
        if (event.getConfig().getModId().equals("cyvador")) {
            handleCataclysmConfigChange();
        }
    }
    
    @SubscribeEvent
    public static void onConfigLoading(ModConfigEvent.Loading event) {
        if (event.getConfig().getModId().equals("cyvador")) {
            lastCataclysmConfigState = CompatCheck.isCataclysmLoaded() && TheLastSwordConfiguration.isCataclysmCompatEnabled();
            
            // Generate recipe configs on first load
            CataclysmRecipeConfigGenerator.handleCataclysmRecipeGeneration();
        }
    }
    
    
    /**
     * Handles changes in Cataclysm integration configuration
     */
    private static void handleCataclysmConfigChange() {
        boolean currentState = CompatCheck.isCataclysmLoaded() && TheLastSwordConfiguration.isCataclysmCompatEnabled();
        
        // For example, cached false, then a reload with Cataclysm loaded and the option on gives
        // true, so recipes regenerate; a second reload with nothing changed skips it.
        if (currentState != lastCataclysmConfigState) {
            // Regenerate recipe configs based on new settings
            CataclysmRecipeConfigGenerator.handleCataclysmRecipeGeneration();
            
            // Updated after generation, so repeated reloads with the same state do nothing.
            lastCataclysmConfigState = currentState;

            // Changes are applied with the /reload command
            LOGGER.info("[THE LAST SWORD]: Recipe configuration changed. Use '/reload' command to apply changes.");
        }
    }
    

}
