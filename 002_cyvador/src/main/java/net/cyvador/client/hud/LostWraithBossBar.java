package net.cyvador.client.hud;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.cyvador.entity.LostWraithEntity;

/**
 * The client's boss bars of awakened Lost Wraiths: name and health share, by wraith.
 */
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

    /** The bars shown now, in the order they appeared. */
    public static synchronized Map<UUID, Bar> getBars() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(BARS));
    }
}
