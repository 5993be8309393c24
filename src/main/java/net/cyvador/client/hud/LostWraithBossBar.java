package net.cyvador.client.hud;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.entity.LostWraithEntity;

/**
 * The client's boss bars of awakened Lost Wraiths: name and health share, by wraith, drawn at the
 * top of the HUD as the game's boss bars are.
 */
@Mod.EventBusSubscriber(modid = "cyvador", value = Dist.CLIENT)
public class LostWraithBossBar {
    public record Bar(Component name, float progress) {
    }

    private static final Map<UUID, Bar> BARS = new LinkedHashMap<>();

    public static synchronized void showBossBar(LostWraithEntity wraith) {
        updateBossBar(wraith);
    }

    public static synchronized void updateBossBar(LostWraithEntity wraith) {
        float progress = wraith.m_21233_() <= 0 ? 0 : wraith.m_21223_() / wraith.m_21233_();
        BARS.put(wraith.m_20148_(), new Bar(wraith.m_5446_(), Math.max(0, Math.min(1, progress))));
    }

    public static synchronized void hideBossBar(UUID id) {
        BARS.remove(id);
    }

    /** Each bar: its name centred above a 182 px bar filled by its health share; the next one 19 px lower. */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        int x = event.getWindow().m_85445_() / 2 - 91;
        int y = 12;
        for (Bar bar : getBars().values()) {
            event.getGuiGraphics().m_280653_(mc.f_91062_, bar.name(), x + 91, y - 9, 0xFFFFFFFF);
            event.getGuiGraphics().m_280509_(x, y, x + 182, y + 5, 0xFF2A0A33);
            event.getGuiGraphics().m_280509_(x, y, x + (int) (bar.progress() * 182), y + 5, 0xFFB02EE0);
            y += 10 + mc.f_91062_.f_92710_;
        }
    }

    /** The bars shown now, in the order they appeared. */
    public static synchronized Map<UUID, Bar> getBars() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(BARS));
    }
}
