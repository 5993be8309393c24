package net.cyvador.util.reflection;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.entity.EntityInLevelCallback;

/**
 * Named access to the game fields the mod reads and writes past their setters. Each field has a key
 * "Owner.name" (the owner's simple class name and the field's readable name) that maps to its SRG
 * name, which is what the fields are called at run time. Where no field has the SRG name (a
 * deobfuscated development run) the readable name is tried next.
 */
public final class ReflectionMappings {

    /**
     * Key → SRG field name. UnsafeUtil passes these keys to getField; the nested classes below use
     * them for their typed getters and setters.
     */
    private static final Map<String, String> SRG_NAMES = Map.ofEntries(
            // Entity
            Map.entry("Entity.level", "f_19853_"),
            Map.entry("Entity.entityData", "f_19804_"),
            Map.entry("Entity.position", "f_19825_"),
            Map.entry("Entity.blockPosition", "f_19826_"),
            Map.entry("Entity.deltaMovement", "f_19827_"),
            Map.entry("Entity.bb", "f_19828_"),
            Map.entry("Entity.chunkPosition", "f_185933_"),
            Map.entry("Entity.xOld", "f_19790_"),
            Map.entry("Entity.yOld", "f_19791_"),
            Map.entry("Entity.zOld", "f_19792_"),
            Map.entry("Entity.xo", "f_19854_"),
            Map.entry("Entity.yo", "f_19855_"),
            Map.entry("Entity.zo", "f_19856_"),
            Map.entry("Entity.yRot", "f_19857_"),
            Map.entry("Entity.xRot", "f_19858_"),
            Map.entry("Entity.yRotO", "f_19859_"),
            Map.entry("Entity.xRotO", "f_19860_"),
            Map.entry("Entity.removalReason", "f_146795_"),
            Map.entry("Entity.levelCallback", "f_146801_"),
            // SynchedEntityData and its entries
            Map.entry("SynchedEntityData.entity", "f_135344_"),
            Map.entry("SynchedEntityData.itemsById", "f_135345_"),
            Map.entry("SynchedEntityData.isDirty", "f_135348_"),
            Map.entry("DataItem.accessor", "f_135390_"),
            Map.entry("DataItem.value", "f_135391_"),
            Map.entry("DataItem.dirty", "f_135392_"),
            // LivingEntity
            Map.entry("LivingEntity.hurtTime", "f_20916_"),
            Map.entry("LivingEntity.hurtDuration", "f_20917_"),
            Map.entry("LivingEntity.deathTime", "f_20919_"),
            Map.entry("LivingEntity.dead", "f_20890_"),
            Map.entry("LivingEntity.lastHurtByPlayer", "f_20888_"),
            Map.entry("LivingEntity.lastHurtByPlayerTime", "f_20889_"),
            Map.entry("LivingEntity.lastHurtByMob", "f_20949_"),
            Map.entry("LivingEntity.lastHurtByMobTimestamp", "f_20950_"),
            Map.entry("LivingEntity.lastDamageSource", "f_20951_"),
            Map.entry("LivingEntity.lastDamageStamp", "f_20952_")
    );

    /**
     * Found fields by owner class and key. The class is part of the cache key because getField may
     * be asked for the same key on different classes (the runtime class of a data item, say).
     */
    private static final Map<Class<?>, Map<String, Field>> FIELD_CACHE = new ConcurrentHashMap<>();

    private ReflectionMappings() {}

    /**
     * The field the key names, declared on clazz or one of its superclasses, made accessible.
     *
     * @throws NoSuchFieldException for a key with no mapping, or when neither the SRG name nor the
     *                              readable name is declared in the hierarchy
     */
    public static Field getField(Class<?> clazz, String key) throws NoSuchFieldException {
        Map<String, Field> byKey = FIELD_CACHE.computeIfAbsent(clazz, c -> new ConcurrentHashMap<>());
        Field cached = byKey.get(key);
        if (cached != null) {
            return cached;
        }

        String srgName = SRG_NAMES.get(key);
        if (srgName == null) {
            throw new NoSuchFieldException("No field mapping for key " + key);
        }
        String readableName = key.substring(key.lastIndexOf('.') + 1);

        Field field = findInHierarchy(clazz, srgName);
        if (field == null) {
            field = findInHierarchy(clazz, readableName);
        }
        if (field == null) {
            throw new NoSuchFieldException(key + " (" + srgName + ") not found in " + clazz.getName());
        }
        field.setAccessible(true);
        byKey.put(key, field);
        return field;
    }

    private static Field findInHierarchy(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // Try the superclass.
            }
        }
        return null;
    }

    /**
     * Reads a field through its key; failures are rethrown unchecked with the key in the message.
     */
    private static Object read(Object target, String key) {
        try {
            return getField(target.getClass(), key).get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + key, e);
        }
    }

    private static void write(Object target, String key, Object value) {
        try {
            getField(target.getClass(), key).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot write " + key, e);
        }
    }

    /**
     * SynchedEntityData: its item map and dirty flag, and the value and dirty flag of one item.
     * Writing here skips set(), so no change event runs; callers mark the item and the data dirty
     * themselves so the change is still sent to clients.
     */
    public static final class SynchedEntityDataFields {
        private SynchedEntityDataFields() {}

        /**
         * The live map of data items by accessor id (not a copy).
         */
        @SuppressWarnings("unchecked")
        public static Map<Integer, SynchedEntityData.DataItem<?>> getItemsById(SynchedEntityData data) {
            return (Map<Integer, SynchedEntityData.DataItem<?>>) read(data, "SynchedEntityData.itemsById");
        }

        public static Object getDataItemValue(SynchedEntityData.DataItem<?> item) {
            return read(item, "DataItem.value");
        }

        public static void setDataItemValue(SynchedEntityData.DataItem<?> item, Object value) {
            write(item, "DataItem.value", value);
        }

        public static void setDataItemDirty(SynchedEntityData.DataItem<?> item, boolean dirty) {
            write(item, "DataItem.dirty", dirty);
        }

        public static void setDirty(SynchedEntityData data, boolean dirty) {
            write(data, "SynchedEntityData.isDirty", dirty);
        }
    }

    /**
     * LivingEntity: the dead flag and the death animation timer, which revive() leaves alone.
     */
    public static final class LivingEntityFields {
        private LivingEntityFields() {}

        public static void setDead(LivingEntity entity, boolean dead) {
            write(entity, "LivingEntity.dead", dead);
        }

        public static void setDeathTime(LivingEntity entity, int deathTime) {
            write(entity, "LivingEntity.deathTime", deathTime);
        }
    }

    /**
     * Entity: the callback through which its level section manager learns of moves and removal.
     */
    public static final class EntityFields {
        private EntityFields() {}

        public static EntityInLevelCallback getLevelCallback(Entity entity) {
            return (EntityInLevelCallback) read(entity, "Entity.levelCallback");
        }

        public static void setLevelCallback(Entity entity, EntityInLevelCallback callback) {
            write(entity, "Entity.levelCallback", callback);
        }
    }
}
