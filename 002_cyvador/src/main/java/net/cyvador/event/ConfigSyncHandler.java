package net.cyvador.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.TheLastSwordMod;
import net.cyvador.util.TheLastSwordLogger;

/**
 * Handles automatic configuration synchronization to clients when they join the server.
 */
@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ConfigSyncHandler {

    /**
     * Automatically sync configuration to players when they log in
     * Uses a delayed sync of one tick
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return; // Only sync on server side
        }

        // The sync is deferred one tick through queueServerWork instead of running inside the
        // login event, and only ServerPlayer instances are queued.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            // Use server work queue for delayed sync (1 tick delay)
            TheLastSwordMod.queueServerWork(1, () -> {
                try {
                    TheLastSwordMod.syncConfigToPlayer(serverPlayer);
                    TheLastSwordLogger.info("Configuration automatically synced to joining player: {}",
                            serverPlayer.m_7755_().getString());
                } catch (Exception e) {
                    TheLastSwordLogger.error("Failed to sync config to joining player {}: {}",
                            serverPlayer.m_7755_().getString(), e.getMessage());
                }
            });
        }
    }
}
