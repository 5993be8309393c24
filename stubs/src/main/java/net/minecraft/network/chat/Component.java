// Stand-in for Minecraft's chat Component: literal or translatable text with appended siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent m_237119_() {
        return new MutableComponent("", null, new Object[0]);
    }

    /** The plain text, translations resolved through the loaded language. */
    String getString();

    List<Component> m_7360_();

    MutableComponent m_6881_();
}
