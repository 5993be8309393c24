// Stand-in for Minecraft's GameRules: boolean rules by key.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    /**
     * Only these two rules exist here; Minecraft's GameRules holds every vanilla rule.
     */
    public static final Key<BooleanValue> f_46135_ = new Key<>("doMobLoot", true);
    public static final Key<BooleanValue> f_46142_ = new Key<>("showDeathMessages", true);

    public static final class Key<T> {
        final String id;
        final boolean defaultValue;

        Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }
    }

    public static class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean m_46223_() {
            return value;
        }

        public void set(boolean value) {
            this.value = value;
        }
    }

    private final Map<Key<?>, BooleanValue> values = new HashMap<>();

    public BooleanValue m_46170_(Key<BooleanValue> key) {
        return values.computeIfAbsent(key, k -> new BooleanValue(k.defaultValue));
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).m_46223_();
    }
}
