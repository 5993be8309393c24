/*
 * Hides the death screen on the client while the local player's JUSTIFIED_DEFENCE attribute value
 * is at least 1. It does this by cancelling screen opening and pre-render events at highest
 * priority. A static flag lets only the first matching death screen be cancelled. Later death
 * screens then pass until a client tick sees the player alive and clears the flag.
 */
package net.cyvador.defence;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.init.TheLastSwordModAttributes;

@Mod.EventBusSubscriber(Dist.CLIENT)
public final class DefenceClientEvent {
    private DefenceClientEvent() {}

    /**
     * Shared by the screen handlers, which set it, and the tick handler, which clears it.
     */
    private static boolean waiting = false;

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScreenOpening(ScreenEvent.Opening e) {
        // Opening and pre-render both go through the same check, so a death screen that is already
        // open is also caught before it draws.
        handleClientRespawn(e.getScreen() instanceof DeathScreen, e);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScreenRenderPre(ScreenEvent.Render.Pre e) {
        handleClientRespawn(e.getScreen() instanceof DeathScreen, e);
    }

    private static void handleClientRespawn(boolean isDeathScreen, ScreenEvent event) {
        // Once waiting is set, later death screens of the same death are no longer cancelled;
        // onClientTick clears it when the local player is alive again.
        if (isDeathScreen && !waiting) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;
            AttributeInstance attribute = mc.f_91074_.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
            if (attribute == null) return;
            // For example, a value of 0.5 lets the death screen show, while 1.0 cancels it.
            if (attribute.m_22135_() < 1) return;

            // 只取消GUI
            event.setCanceled(true);
            waiting = true;
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        Minecraft mc = Minecraft.m_91087_();
        // Cleared only at the END phase with a living player, so the flag stays set for as long as
        // the player is dead.
        if (e.phase == TickEvent.Phase.END && mc.f_91074_ != null && mc.f_91074_.m_6084_()) waiting = false;
    }
}
