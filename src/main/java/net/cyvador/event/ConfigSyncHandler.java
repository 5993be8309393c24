package net.cyvador.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.TheLastSwordMod;
import net.cyvador.recipe.ConfigDragonCrystalSmithingManager;
import net.cyvador.util.TheLastSwordLogger;

/**
 * Handles configuration and recipe synchronization when players join the server.
 * Automatically syncs all configuration values and dragon crystal smithing recipes
 * to the client when they connect.
 */
@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ConfigSyncHandler {
    
    /**
     * Event handler for when a player joins the world.
     * Syncs all configuration values and recipes to the joining player.
     * 
     * @param event The PlayerLoggedInEvent
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only handle server-side events
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        
        // Only server players are synced, and the sync runs on the queued tick rather than inside
        // the login event itself.
        if (event.getEntity() instanceof ServerPlayer) {
            ServerPlayer serverPlayer = (ServerPlayer) event.getEntity();
            
            // Defer the sync by one server tick
            TheLastSwordMod.queueServerWork(1, () -> {
                // Both syncs share one try block, so if the config sync throws, the recipe sync is
                // skipped for this login. Only the exception message is logged, not the stack
                // trace.
                try {
                    TheLastSwordMod.syncConfigToPlayer(serverPlayer);
                    ConfigDragonCrystalSmithingManager.syncRecipesToPlayer(serverPlayer);
                    
                    TheLastSwordLogger.info("Configuration and recipes automatically synced to joining player: {}", 
                        serverPlayer.m_7755_().getString());
                } catch (Exception e) {
                    TheLastSwordLogger.error("Failed to sync config and recipes to joining player {}: {}", 
                        serverPlayer.m_7755_().getString(), e.getMessage());
                }
            });
        }
    }

    /**
     * After /reload (the sync to all players, with no player) the recipes are read again from the
     * config folder and sent to everyone, as ConfigUpdateHandler tells the admin to do.
     */
    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        if (event.getPlayer() == null) {
            ConfigDragonCrystalSmithingManager.reloadRecipes();
            ConfigDragonCrystalSmithingManager.syncRecipesToAllPlayers();
        }
    }
}
