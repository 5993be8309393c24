// Stand-in for Minecraft's KeyMapping: a named control bound to a key, counting its clicks and whether it is held.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new ConcurrentHashMap<>();

    private final String name;
    private final InputConstants.Key defaultKey;
    private final String category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.defaultKey = type.m_84895_(keyCode);
        this.key = defaultKey;
        this.category = category;
        ALL.put(name, this);
    }

    private static List<KeyMapping> boundTo(InputConstants.Key key) {
        List<KeyMapping> out = new ArrayList<>();
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key == key) {
                out.add(mapping);
            }
        }
        return out;
    }

    /** click: one more click for each mapping bound to the key. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping mapping : boundTo(key)) {
            mapping.clickCount++;
        }
    }

    /** set: whether the mappings bound to the key are held. */
    public static void m_90837_(InputConstants.Key key, boolean held) {
        for (KeyMapping mapping : boundTo(key)) {
            mapping.isDown = held;
        }
    }

    /** releaseAll */
    public static void m_90847_() {
        for (KeyMapping mapping : ALL.values()) {
            mapping.isDown = false;
        }
    }

    /** consumeClick: takes one click, if there is one. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** isDown */
    public boolean m_90857_() {
        return isDown;
    }

    /** getName */
    public String m_90860_() {
        return name;
    }

    /** getCategory */
    public String m_90858_() {
        return category;
    }

    /** Forge: the key the mapping is bound to. */
    public InputConstants.Key getKey() {
        return key;
    }

    /** setKey */
    public void m_90848_(InputConstants.Key key) {
        this.key = key;
    }

    /** getTranslatedKeyMessage */
    public Component m_90863_() {
        return key.m_84875_();
    }

    @Override
    public int compareTo(KeyMapping other) {
        int c = category.compareTo(other.category);
        return c != 0 ? c : name.compareTo(other.name);
    }

    @Override
    public String toString() {
        return name + "=" + key;
    }
}
