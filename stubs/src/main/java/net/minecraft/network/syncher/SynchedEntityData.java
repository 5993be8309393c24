// Stand-in for Minecraft's SynchedEntityData: an entity's synched values by id, with f_135392_ flags.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ENTITY_ID_POOL = new ConcurrentHashMap<>();
    private final Entity f_135344_;
    private final Int2ObjectMap<DataItem<?>> f_135345_ = new Int2ObjectOpenHashMap<>();
    private boolean f_135348_;

    public SynchedEntityData(Entity entity) {
        this.f_135344_ = entity;
    }

    /** defineId: the next free id for a class, after those of its superclasses. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id;
        if (ENTITY_ID_POOL.containsKey(owner)) {
            id = ENTITY_ID_POOL.get(owner) + 1;
        } else {
            int parent = 0;
            Class<?> c = owner;
            while (c != Entity.class) {
                c = c.getSuperclass();
                if (ENTITY_ID_POOL.containsKey(c)) {
                    parent = ENTITY_ID_POOL.get(c) + 1;
                    break;
                }
            }
            id = parent;
        }
        if (id > 254) {
            throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        }
        ENTITY_ID_POOL.put(owner, id);
        return serializer.m_135021_(id);
    }

    /** define */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        // Only duplicate ids are rejected here, while Minecraft's define also throws for an id
        // above 254 and for a serializer that is not registered.
        int id = key.m_135015_();
        if (f_135345_.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        }
        f_135345_.put(id, new DataItem<>(key, value));
    }


    @SuppressWarnings("unchecked")
    private <T> DataItem<T> getItem(EntityDataAccessor<T> key) {
        DataItem<T> item = (DataItem<T>) f_135345_.get(key.m_135015_());
        if (item == null) {
            throw new IllegalArgumentException("Unknown data item " + key.m_135015_() + " of " + f_135344_.getClass().getName());
        }
        return item;
    }

    /** get */
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        return getItem(key).f_135391_;
    }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        m_276349_(key, value, false);
    }

    public <T> void m_276349_(EntityDataAccessor<T> key, T value, boolean force) {
        DataItem<T> item = getItem(key);
        // A change only marks the item and the whole set dirty here, while Minecraft also calls
        // the entity's onSyncedDataUpdated with the key.
        if (force || !java.util.Objects.equals(value, item.f_135391_)) {
            item.f_135391_ = value;
            item.f_135392_ = true;
            f_135348_ = true;
        }
    }

    public boolean m_135352_() {
        return f_135348_;
    }

    /** packDirty */
    public List<DataValue<?>> m_135378_() {
        List<DataValue<?>> out = new ArrayList<>();
        if (f_135348_) {
            for (DataItem<?> item : f_135345_.values()) {
                if (item.f_135392_) {
                    item.f_135392_ = false;
                    out.add(item.value());
                }
            }
            f_135348_ = false;
        }
        return out.isEmpty() ? null : out;
    }

    /** getNonDefaultValues */
    public List<DataValue<?>> m_252804_() {
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : f_135345_.values()) {
            if (!java.util.Objects.equals(item.initialValue, item.f_135391_)) {
                out.add(item.value());
            }
        }
        return out.isEmpty() ? null : out;
    }

    public static class DataItem<T> {
        final EntityDataAccessor<T> f_135390_;
        T f_135391_;
        private final T initialValue;
        private boolean f_135392_;

        public DataItem(EntityDataAccessor<T> accessor, T value) {
            this.f_135390_ = accessor;
            this.f_135391_ = value;
            this.initialValue = value;
        }

        public EntityDataAccessor<T> m_135396_() {
            return f_135390_;
        }

        public T m_135403_() {
            return f_135391_;
        }

        public DataValue<T> value() {
            // The value is passed on as it is here, while Minecraft's DataValue.create first runs
            // it through the serializer's copy.
            return new DataValue<>(f_135390_.m_135015_(), f_135390_.m_135016_(), f_135391_);
        }
    }

    public record DataValue<T>(int f_252469_, EntityDataSerializer<T> f_252511_, T f_252525_) {
    }
}
