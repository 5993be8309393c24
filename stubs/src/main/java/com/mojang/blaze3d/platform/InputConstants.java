// Stand-in for Minecraft's InputConstants: keys and mouse buttons, and which of them are held down.
package com.mojang.blaze3d.platform;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;

public class InputConstants {
    private static final Set<Integer> HELD_KEYS = ConcurrentHashMap.newKeySet();
    private static final Map<Integer, String> KEY_NAMES = Map.ofEntries(
            Map.entry(32, "space"), Map.entry(256, "escape"), Map.entry(257, "enter"), Map.entry(258, "tab"),
            Map.entry(259, "backspace"), Map.entry(340, "left.shift"), Map.entry(341, "left.control"),
            Map.entry(342, "left.alt"), Map.entry(344, "right.shift"), Map.entry(345, "right.control"),
            Map.entry(346, "right.alt"));

    /** UNKNOWN */
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);

    /** isKeyDown: whether the key is held in the (only) window. */
    public static boolean m_84830_(long window, int key) {
        // The window argument is ignored and the answer comes from the keys the host marked with
        // setKeyHeld, unlike Minecraft, which asks GLFW for the key's state in that window.
        return HELD_KEYS.contains(key);
    }

    /** getKey: the keyboard key with this code. */
    public static Key m_84827_(int keyCode, int scanCode) {
        // The scan code is ignored and a keyboard key is always returned, even for key code -1,
        // where Minecraft returns the scancode-type key for the scan code.
        return Type.KEYSYM.m_84895_(keyCode);
    }

    /** The host presses (true) or releases (false) a keyboard key. */
    public static void setKeyHeld(int keyCode, boolean held) {
        if (held) {
            HELD_KEYS.add(keyCode);
        } else {
            HELD_KEYS.remove(keyCode);
        }
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new ConcurrentHashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        /** getOrCreate */
        public Key m_84895_(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v, prefix + "." + suffix(v)));
        }

        private String suffix(int value) {
            if (value < 0) {
                return "unknown";
            }
            if (this == MOUSE) {
                return switch (value) {
                    case 0 -> "left";
                    case 1 -> "right";
                    case 2 -> "middle";
                    default -> String.valueOf(value + 1);
                };
            }
            if (value >= 'A' && value <= 'Z' || value >= '0' && value <= '9') {
                return String.valueOf((char) value).toLowerCase(Locale.ROOT);
            }
            return KEY_NAMES.getOrDefault(value, String.valueOf(value));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;
        private final String name;

        private Key(Type type, int value, String name) {
            this.type = type;
            this.value = value;
            this.name = name;
        }

        /** getType */
        public Type m_84868_() {
            return type;
        }

        /** getValue */
        public int m_84873_() {
            return value;
        }

        /** getName */
        public String m_84874_() {
            return name;
        }

        /** getDisplayName: letters and digits show as themselves, other keys by their translation. */
        public Component m_84875_() {
            if (type == Type.KEYSYM && (value >= 'A' && value <= 'Z' || value >= '0' && value <= '9')) {
                return Component.m_237113_(String.valueOf((char) value));
            }
            return Component.m_237115_(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
