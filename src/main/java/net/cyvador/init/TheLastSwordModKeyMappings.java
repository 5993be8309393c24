/*
 * Declares two client key bindings, V for the sword mode and H for the HUD settings screen, and
 * registers them on the mod bus. A nested listener on the game bus polls them at the end of each
 * client tick. A mode press only sends a ChangeModeMessage, and an H press opens HudConfigScreen.
 */
package net.cyvador.init;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.TheLastSwordMod;
import net.cyvador.client.hud.HudConfigScreen;
import net.cyvador.network.ChangeModeMessage;

/**
 * The sword mode key. Each press asks the server to switch the held sword's mode.
 */
@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.MOD, value = {Dist.CLIENT})
public class TheLastSwordModKeyMappings {
    public static final KeyMapping CHANGE_SWORD_MODE = new KeyMapping("key.cyvador.change_sword_mode", GLFW.GLFW_KEY_V, "key.categories.cyvador");
    public static final KeyMapping HUD_CONFIG = new KeyMapping("key.cyvador.hud_config", GLFW.GLFW_KEY_H, "key.categories.cyvador");

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(CHANGE_SWORD_MODE);
        event.register(HUD_CONFIG);
    }

    // No bus is named here, so this nested class listens on the game event bus, where tick events
    // are posted, unlike the outer class on the mod bus.
    @Mod.EventBusSubscriber(modid = "cyvador", value = {Dist.CLIENT})
    public static class KeyEventListener {
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Acting only in the end phase handles each tick once. Acting only while no screen is
            // open means V or H typed into chat or another GUI does nothing.
            if (event.phase == TickEvent.Phase.END && Minecraft.m_91087_().f_91080_ == null) {
                // A while, not an if, so each press queued since the last tick sends its own
                // message. The HUD key below uses if and takes one press per tick.
                while (CHANGE_SWORD_MODE.m_90859_()) {
                    TheLastSwordMod.PACKET_HANDLER.sendToServer(new ChangeModeMessage());
                }
                if (HUD_CONFIG.m_90859_()) {
                    Minecraft.m_91087_().m_91152_(new HudConfigScreen());
                }
            }
        }
    }
}
