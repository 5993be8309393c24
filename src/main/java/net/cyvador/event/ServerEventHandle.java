/*
 * Ties the TheLastEndDeath automatic decrease task to the server lifecycle. The task starts once
 * the server has finished starting and stops after the server has stopped, and each step writes a
 * log line.
 */
package net.cyvador.event;

import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.damagetype.TheLastEndDeath;
import net.cyvador.util.TheLastSwordLogger;

@Mod.EventBusSubscriber
public class ServerEventHandle {

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event){
        TheLastEndDeath.stopAutoDecrease();
        TheLastSwordLogger.getLogger().info("ReviveBan Task is stop");
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event){
        TheLastEndDeath.startAutoDecrease();
        TheLastSwordLogger.getLogger().info("ReviveBan Task is start");
    }
}
