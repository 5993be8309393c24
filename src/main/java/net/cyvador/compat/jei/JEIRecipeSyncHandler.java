package net.cyvador.compat.jei;

import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.cyvador.compat.CompatCheck;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.util.TheLastSwordLogger;

/**
 * Tracks config changes that affect JEI recipes
 */
@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class JEIRecipeSyncHandler {

    /**
     * Null until setJeiRuntime runs. While null, state changes are still tracked and logged, but
     * the main-thread notice is skipped.
     */
    private static IJeiRuntime jeiRuntime = null;
    private static boolean lastCataclysmConfigState = false;

    /**
     * Stores the JEI runtime and caches the current Cataclysm config state
     */
    public static void setJeiRuntime(IJeiRuntime runtime) {
        jeiRuntime = runtime;
        // True only when Cataclysm is loaded and its compat option is enabled. This is the
        // baseline that later reloads compare against.
        lastCataclysmConfigState = CompatCheck.isCataclysmLoaded() && TheLastSwordConfiguration.isCataclysmCompatEnabled();
    }

    /**
     * Listens for config reload events to report JEI-relevant changes
     */
    @SubscribeEvent
    public static void onConfigReloading(ModConfigEvent.Reloading event) {
        // Reload events for other mods' configs are ignored.
        if (event.getConfig().getModId().equals("cyvador")) {
            handleConfigChangeForJEI();
        }
    }

    /**
     * Listens for config loading events
     */
    @SubscribeEvent
    public static void onConfigLoading(ModConfigEvent.Loading event) {
        // Initial load resets the baseline without logging, so the first load never counts as a
        // change.
        if (event.getConfig().getModId().equals("cyvador")) {
            // Update our cached state
            lastCataclysmConfigState = CompatCheck.isCataclysmLoaded() && TheLastSwordConfiguration.isCataclysmCompatEnabled();
        }
    }

    /**
     * Handles config changes that affect JEI recipes
     */
    private static void handleConfigChangeForJEI() {
        // Only a net flip since the last baseline is reported. Toggling twice between reloads logs
        // nothing.
        boolean currentState = CompatCheck.isCataclysmLoaded() && TheLastSwordConfiguration.isCataclysmCompatEnabled();
        
        // Check if Cataclysm config changed
        if (currentState != lastCataclysmConfigState) {
            // Only report the change if JEI is available
            if (jeiRuntime != null) {
                // The outer catch covers failures when scheduling; the inner one covers the queued
                // logging task.
                try {
                    // Schedule the notice on the main thread
                    Minecraft.m_91087_().execute(() -> {
                        try {
                            TheLastSwordLogger.info("Config changed, recipes will be updated on next JEI refresh");
                        } catch (Exception e) {
                            TheLastSwordLogger.error("Failed to handle config change", e);
                        }
                    });
                } catch (Exception e) {
                    TheLastSwordLogger.error("Failed to handle JEI recipe refresh", e);
                }
            }
            
            // Update our cached state
            lastCataclysmConfigState = currentState;
            
            // Logged on every flip, even when no JEI runtime is stored.
            TheLastSwordLogger.info("Cataclysm compatibility {} - JEI should reflect changes after restart", 
                                   currentState ? "enabled" : "disabled");
        }
    }

    /**
     * Logs on the main thread that JEI recipes will update on the next refresh
     */
    public static void forceJEIRecipeReload() {
        // Does nothing until a JEI runtime has been stored.
        if (jeiRuntime != null) {
            // Queued to run later on the client main thread, not immediately.
            Minecraft.m_91087_().execute(() -> {
                try {
                    TheLastSwordLogger.info("JEI recipes will be updated on next refresh");
                } catch (Exception e) {
                    TheLastSwordLogger.error("Failed to handle JEI update", e);
                }
            });
        }
    }
}
