/*
 * Reads and writes Minecraft entity and level internals directly through sun.misc.Unsafe, skipping
 * their normal setters: health in the synched-data entry, position and rotation for teleports,
 * death and hurt bookkeeping, the removal reason and level callback, and the entity's place in
 * server and client level collections. Field offsets come from two places. getFieldOffset resolves
 * them by key on every call, and UnsafeFieldOffsets and UnsafeFieldOffsetsClient hold offsets
 * computed ahead of time. Some public methods build on others: UnsafeRevive calls UnsafeSetHealth,
 * UnsafeTeleportToVoid calls UnsafeTeleport, and UnsafeRemove calls UnsafeCallbackRemoveUniversal.
 * On a server level, teleport and death changes are followed by packets to clients.
 */
package net.cyvador.util.unsafe;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.level.entity.EntityLookup;
import net.minecraft.world.level.entity.EntityTickList;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import net.cyvador.util.TheLastSwordLogger;
import net.cyvador.util.reflection.ReflectionMappings;

import sun.misc.Unsafe;

/**
 * Holds only static members, and the private constructor stops anyone from creating an instance.
 */
public final class UnsafeUtil {

    /**
     * Assigned once in the static block. If that block throws, class initialization fails, and
     * every later use of UnsafeUtil fails with the JVM's initialization errors.
     */
    private static final Unsafe UNSAFE;

    // Grab the Unsafe singleton through its private static field
    static {
        try {
            // The field is static, so f.get(null) below reads it without an instance.
            Field f = Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            UNSAFE = (Unsafe) f.get(null);
        } catch (Throwable t) {
            throw new RuntimeException("Failed to initialize Unsafe", t);
        }
    }

    private UnsafeUtil() {}

    /**
     * Does no caching: each call resolves the field through ReflectionMappings again. Any failure,
     * including an unknown key, becomes a RuntimeException that names the key. Callers catch
     * Throwable, so the failure reaches them as false or null.
     */
    private static long getFieldOffset(Class<?> clazz, String fieldKey) {
        try {
            Field field = ReflectionMappings.getField(clazz, fieldKey);
            return UNSAFE.objectFieldOffset(field);
        } catch (Exception e) {
            throw new RuntimeException("Failed to get field offset: " + fieldKey, e);
        }
    }

    // Id of LivingEntity's synched health data entry
    private static int getVanillaHealthDataId() {
        return LivingEntity.f_20961_.m_135015_();
    }

    /**
     * Tries a raw Unsafe write at the field's offset first. If getting or writing the offset
     * throws, it falls back to setAccessible plus reflective setDouble. It returns false only for
     * a null argument or when both paths fail. The Unsafe path does not check types, so the field
     * must be a double field declared on target's class or a superclass.
     */
    public static boolean setDoubleField(Object target, Field field, double value) {
        if (target == null || field == null) return false;
        try {
            long offset = UNSAFE.objectFieldOffset(field);
            UNSAFE.putDouble(target, offset, value);
            return true;
        } catch (Throwable t) {
            try {
                field.setAccessible(true);
                field.setDouble(target, value);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Uses the same two-step write as setDoubleField, for a float field; the same type rule
     * applies.
     */
    public static boolean setFloatField(Object target, Field field, float value) {
        if (target == null || field == null) return false;
        try {
            long offset = UNSAFE.objectFieldOffset(field);
            UNSAFE.putFloat(target, offset, value);
            return true;
        } catch (Throwable t) {
            try {
                field.setAccessible(true);
                field.setFloat(target, value);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Uses the same two-step write as setDoubleField, for an int field; the same type rule
     * applies.
     */
    public static boolean setIntField(Object target, Field field, int value) {
        if (target == null || field == null) return false;
        try {
            long offset = UNSAFE.objectFieldOffset(field);
            UNSAFE.putInt(target, offset, value);
            return true;
        } catch (Throwable t) {
            try {
                field.setAccessible(true);
                field.setInt(target, value);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * setEntityHealthDirect catches its own throwables and returns false without logging. So this
     * log line only runs for a throwable that gets past that inner catch.
     */
    public static boolean UnsafeSetHealth(LivingEntity entity, float health) {
        if (entity == null) return false;
        try {
            return setEntityHealthDirect(entity, health);
        } catch (Throwable t) {
            TheLastSwordLogger.error("UnsafeSetHealth failed: {}", t.getMessage());
            return false;
        }
    }

    /**
     * A null result covers several cases: a null entity, a missing data container or entry, a
     * non-Float stored value, or a thrown error.
     */
    public static Float UnsafeGetHealth(LivingEntity entity) {
        if (entity == null) return null;
        try {
            return getEntityHealthDirect(entity);
        } catch (Throwable t) {
            TheLastSwordLogger.error("UnsafeGetHealth failed: {}", t.getMessage());
            return null;
        }
    }

    /**
     * Follows the chain entity, then entityData, then itemsById, then the entry under the health
     * id, then the entry's value field. Any null link returns false before anything is written.
     * The value is written as given, with no clamp: 50.0 on an entity whose maximum is 20 stays
     * 50.0.
     */
    private static boolean setEntityHealthDirect(LivingEntity entity, float health) {
        if (entity == null) return false;

        try {
            long entityDataOffset = getFieldOffset(Entity.class, "Entity.entityData");
            Object synchedData = UNSAFE.getObject(entity, entityDataOffset);
            if (synchedData == null) return false;

            long itemsByIdOffset = getFieldOffset(SynchedEntityData.class, "SynchedEntityData.itemsById");
            Object itemsMap = UNSAFE.getObject(synchedData, itemsByIdOffset);
            if (itemsMap == null) return false;

            int vanillaHealthId = getVanillaHealthDataId();

            // getMapEntry handles both the fastutil int map and a plain Map, so the lookup does
            // not depend on which one itemsById holds.
            Object dataItem = getMapEntry(itemsMap, vanillaHealthId);
            if (dataItem == null) return false;

            // The value, accessor and dirty offsets are resolved against the entry's runtime class
            // rather than a fixed class.
            Class<?> dataItemClass = dataItem.getClass();

            long valueOffset = getFieldOffset(dataItemClass, "DataItem.value");

            Object currentValue = UNSAFE.getObject(dataItem, valueOffset);
            // Checks the stored value before writing, so a Float is never put into an entry that
            // holds some other type.
            if (!(currentValue instanceof Float)) {
                TheLastSwordLogger.error("Health DataItem value type mismatch: expected Float, got {}",
                        currentValue != null ? currentValue.getClass().getSimpleName() : "null");
                return false;
            }

            long accessorOffset = getFieldOffset(dataItemClass, "DataItem.accessor");
            Object accessor = UNSAFE.getObject(dataItem, accessorOffset);
            // If the accessor is not an EntityDataAccessor (null included), the serializer check
            // is skipped. The write then goes ahead on the strength of the Float value check
            // alone.
            if (accessor instanceof EntityDataAccessor) {
                EntityDataSerializer<?> serializer = ((EntityDataAccessor<?>) accessor).m_135016_();
                if (serializer != EntityDataSerializers.f_135029_) {
                    TheLastSwordLogger.error("Health DataItem serializer type mismatch: expected FLOAT, got {}",
                            serializer.getClass().getSimpleName());
                    return false;
                }
            }

            // This offset is resolved before the value write, so an unknown key fails while the
            // entry is still untouched.
            long dataItemDirtyOffset = getFieldOffset(dataItemClass, "DataItem.dirty");

            // Write the value and mark both the item and the container dirty so it gets synced
            UNSAFE.putObject(dataItem, valueOffset, health);
            UNSAFE.putBoolean(dataItem, dataItemDirtyOffset, true);

            long synchedDirtyOffset = getFieldOffset(SynchedEntityData.class, "SynchedEntityData.isDirty");
            UNSAFE.putBoolean(synchedData, synchedDirtyOffset, true);

            return true;

        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Follows the same chain as setEntityHealthDirect but skips the serializer check. Unlike the
     * setter, it logs when a throwable is caught.
     */
    private static Float getEntityHealthDirect(LivingEntity entity) {
        if (entity == null) return null;

        try {
            long entityDataOffset = getFieldOffset(Entity.class, "Entity.entityData");
            Object synchedData = UNSAFE.getObject(entity, entityDataOffset);
            if (synchedData == null) return null;

            long itemsByIdOffset = getFieldOffset(SynchedEntityData.class, "SynchedEntityData.itemsById");
            Object itemsMap = UNSAFE.getObject(synchedData, itemsByIdOffset);
            if (itemsMap == null) return null;

            int vanillaHealthId = getVanillaHealthDataId();

            Object dataItem = getMapEntry(itemsMap, vanillaHealthId);
            if (dataItem == null) return null;

            Class<?> dataItemClass = dataItem.getClass();
            long valueOffset = getFieldOffset(dataItemClass, "DataItem.value");
            Object value = UNSAFE.getObject(dataItem, valueOffset);
            return (value instanceof Float) ? (Float) value : null;
        } catch (Throwable t) {
            TheLastSwordLogger.error("Failed to get health directly: " + t.getMessage());
            return null;
        }
    }

    public static boolean UnsafeTeleport(Entity entity, double x, double y, double z) {
        if (entity == null) return false;
        // Keeps the current rotation by passing the results of m_146908_ and m_146909_ as yaw and
        // pitch.
        return UnsafeTeleport(entity, x, y, z, entity.m_146908_(), entity.m_146909_());
    }

    public static boolean UnsafeTeleport(Entity entity, double x, double y, double z, float yaw, float pitch) {
        if (entity == null) return false;

        try {
            // All eleven offsets are resolved before the first write. An unknown key therefore
            // returns false while the entity is still unchanged.
            long positionOffset = getFieldOffset(Entity.class, "Entity.position");
            long xOldOffset = getFieldOffset(Entity.class, "Entity.xOld");
            long yOldOffset = getFieldOffset(Entity.class, "Entity.yOld");
            long zOldOffset = getFieldOffset(Entity.class, "Entity.zOld");
            long yRotOffset = getFieldOffset(Entity.class, "Entity.yRot");
            long xRotOffset = getFieldOffset(Entity.class, "Entity.xRot");
            long yRotOldOffset = getFieldOffset(Entity.class, "Entity.yRotO");
            long xRotOldOffset = getFieldOffset(Entity.class, "Entity.xRotO");
            long blockPosOffset = getFieldOffset(Entity.class, "Entity.blockPosition");
            long chunkPosOffset = getFieldOffset(Entity.class, "Entity.chunkPosition");
            long bbOffset = getFieldOffset(Entity.class, "Entity.bb");

            Vec3 newPosition = new Vec3(x, y, z);
            UNSAFE.putObject(entity, positionOffset, newPosition);

            // The old coordinates are set equal to the new ones, so the last-tick values no longer
            // point at the spot the entity left.
            UNSAFE.putDouble(entity, xOldOffset, x);
            UNSAFE.putDouble(entity, yOldOffset, y);
            UNSAFE.putDouble(entity, zOldOffset, z);

            UNSAFE.putFloat(entity, yRotOffset, yaw);
            UNSAFE.putFloat(entity, xRotOffset, pitch);

            // The old rotations get the same yaw and pitch as the current ones. No wrapping or
            // clamping is applied to either angle.
            UNSAFE.putFloat(entity, yRotOldOffset, yaw);
            UNSAFE.putFloat(entity, xRotOldOffset, pitch);

            BlockPos newBlockPos = BlockPos.m_274561_(x, y, z);
            // The chunk position is built from the new block position rather than from the
            // doubles, so the two stored positions stay in agreement.
            ChunkPos newChunkPos = new ChunkPos(newBlockPos);
            UNSAFE.putObject(entity, blockPosOffset, newBlockPos);
            UNSAFE.putObject(entity, chunkPosOffset, newChunkPos);

            // The bounding box is rebuilt at x, y, z, so the stored box moves together with the
            // position fields written above.
            AABB newBoundingBox = entity.m_6972_(entity.m_20089_()).m_20384_(x, y, z);
            UNSAFE.putObject(entity, bbOffset, newBoundingBox);

            // Clients are only told when the level's f_46443_ flag is false and the level is a
            // ServerLevel. On other levels, only the local fields change.
            if (!entity.m_9236_().f_46443_ && entity.m_9236_() instanceof ServerLevel serverLevel) {
                syncTeleportToClients(entity, serverLevel, x, y, z, yaw, pitch);
            }

            return true;
        } catch (Throwable t) {
            TheLastSwordLogger.error("Unsafe Teleport failed: {}", t.getMessage());
            return false;
        }
    }

    /**
     * Exceptions stop here and are only logged, so UnsafeTeleport still returns true when this
     * sync fails.
     */
    private static void syncTeleportToClients(Entity entity, ServerLevel serverLevel, double x, double y, double z, float yaw, float pitch) {
        if (entity == null) return;

        try {
            // The packet is built from the entity after its fields were overwritten, so it carries
            // the new position and rotation.
            ClientboundTeleportEntityPacket teleportPacket = new ClientboundTeleportEntityPacket(entity);
            serverLevel.m_7726_().m_8445_(entity, teleportPacket);

            if (entity instanceof ServerPlayer player) {
                // A ServerPlayer also gets its connection's m_9774_ call with the exact
                // coordinates and angles given.
                player.f_8906_.m_9774_(x, y, z, yaw, pitch);
            }

        } catch (Exception e) {
            TheLastSwordLogger.error("Failed to sync teleport to clients: " + e.getMessage());
        }
    }

    /**
     * Sets the dead flag and the hurt timers but leaves health, the removal reason and the level
     * callback alone.
     */
    public static boolean UnsafeSetDead(LivingEntity entity, DamageSource damageSource) {
        if (entity == null) return false;

        try {
            long deadOffset = getFieldOffset(LivingEntity.class, "LivingEntity.dead");
            long hurtTimeOffset = getFieldOffset(LivingEntity.class, "LivingEntity.hurtTime");
            long hurtDurationOffset = getFieldOffset(LivingEntity.class, "LivingEntity.hurtDuration");

            UNSAFE.putBoolean(entity, deadOffset, true);
            // hurtTime and hurtDuration both get the fixed value 10.
            UNSAFE.putInt(entity, hurtTimeOffset, 10);
            UNSAFE.putInt(entity, hurtDurationOffset, 10);

            // With a null source, the last-damage and attacker fields are left as they were.
            if (damageSource != null) {
                long lastDamageSourceOffset = getFieldOffset(LivingEntity.class, "LivingEntity.lastDamageSource");
                long lastDamageStampOffset = getFieldOffset(LivingEntity.class, "LivingEntity.lastDamageStamp");

                UNSAFE.putObject(entity, lastDamageSourceOffset, damageSource);
                // The damage stamp is the current value of the level's m_46467_.
                UNSAFE.putLong(entity, lastDamageStampOffset, entity.m_9236_().m_46467_());

                Entity directEntity = damageSource.m_7640_();
                // Player is a subclass of LivingEntity, so a player attacker passes this check and
                // the next one. Such an attacker is stored both as lastHurtByPlayer, with time
                // 100, and as lastHurtByMob.
                if (directEntity instanceof Player player) {
                    long lastHurtByPlayerOffset = getFieldOffset(LivingEntity.class, "LivingEntity.lastHurtByPlayer");
                    long lastHurtByPlayerTimeOffset = getFieldOffset(LivingEntity.class, "LivingEntity.lastHurtByPlayerTime");
                    UNSAFE.putObject(entity, lastHurtByPlayerOffset, player);
                    UNSAFE.putInt(entity, lastHurtByPlayerTimeOffset, 100);
                }

                if (directEntity instanceof LivingEntity livingAttacker) {
                    long lastHurtByMobOffset = getFieldOffset(LivingEntity.class, "LivingEntity.lastHurtByMob");
                    long lastHurtByMobTimeOffset = getFieldOffset(LivingEntity.class, "LivingEntity.lastHurtByMobTimestamp");
                    UNSAFE.putObject(entity, lastHurtByMobOffset, livingAttacker);
                    // The mob timestamp is the victim's own f_19797_ counter, not the level value
                    // used for the damage stamp above.
                    UNSAFE.putInt(entity, lastHurtByMobTimeOffset, entity.f_19797_);
                }
            }

            // Death is only synced when the level's f_46443_ flag is false and the level is a
            // ServerLevel.
            if (!entity.m_9236_().f_46443_ && entity.m_9236_() instanceof ServerLevel serverLevel) {
                syncDeathToClients(entity, serverLevel);
            }

            return true;
        } catch (Throwable t) {
            TheLastSwordLogger.error("UnsafeSetDead failed: {}", t.getMessage());
            return false;
        }
    }

    /**
     * Exceptions are only logged here. UnsafeSetDead still returns true if this sync fails.
     */
    private static void syncDeathToClients(LivingEntity entity, ServerLevel serverLevel) {
        if (entity == null) return;
        try {
            long entityDataOffset = getFieldOffset(Entity.class, "Entity.entityData");
            Object synchedData = UNSAFE.getObject(entity, entityDataOffset);
            // If the data container is null, the dirty flag is skipped, but the packet below is
            // still sent.
            if (synchedData != null) {
                long isDirtyOffset = getFieldOffset(SynchedEntityData.class, "SynchedEntityData.isDirty");
                UNSAFE.putBoolean(synchedData, isDirtyOffset, true);
            }

            if (entity instanceof ServerPlayer player) {
            }

            // Sends a data packet built from the entity id (m_19879_) and the list that
            // m_20088_().m_252804_() returns.
            serverLevel.m_7726_().m_8394_(entity,
                    new ClientboundSetEntityDataPacket(entity.m_19879_(), entity.m_20088_().m_252804_()));

        } catch (Exception e) {
            TheLastSwordLogger.error("Failed to sync death to clients: " + e.getMessage());
        }
    }

    // Looks up a data item in either a fastutil int map or a plain Map
    private static Object getMapEntry(Object map, int key) {
        if (map == null) return null;
        try {
            // Int2ObjectMap is tested first. It is also a java.util.Map, and checking it first
            // lets the int key go to get(int) without boxing.
            if (map instanceof Int2ObjectMap) {
                return ((Int2ObjectMap<?>) map).get(key);
            }
            if (!(map instanceof Map)) return null;
            // On the plain Map path, the int key is boxed to Integer, so a map with other key
            // types finds nothing. Any other container type, or a get that throws, gives null.
            return ((Map<?, ?>) map).get(key);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Writes the removal reason straight into the entity, then tells its level through the
     * level callback, as a normal removal would.
     */
    public static boolean UnsafeRemove(Entity entity, Entity.RemovalReason reason) {
        if (entity == null) return false;
        try {
            // The reason is stored first, and then the result of the callback step becomes this
            // method's result. A null reason is stored as it is.
            UNSAFE.putObject(entity, UnsafeFieldOffsets.OFF_ENTITY_REMOVAL_REASON, reason);
            return UnsafeCallbackRemoveUniversal(entity, reason);
        } catch (Throwable t) {
            TheLastSwordLogger.error("Unsafe Remove failed: {}", t.getMessage());
            return false;
        }
    }

    /**
     * Calls the entity's level callback with the reason, whatever kind of level holds it, and
     * leaves the entity with the empty callback.
     */
    public static boolean UnsafeCallbackRemoveUniversal(Entity entity, Entity.RemovalReason reason) {
        if (entity == null) return false;
        try {
            // If the stored callback is not an EntityInLevelCallback (null included), no call is
            // made, but the field is still replaced.
            Object callback = UNSAFE.getObject(entity, UnsafeFieldOffsets.OFF_ENTITY_LEVEL_CALLBACK);
            if (callback instanceof EntityInLevelCallback levelCallback) {
                levelCallback.m_142472_(reason);
            }
            // After the replacement, a second call on the same entity reaches only f_156799_, not
            // the level's original callback.
            UNSAFE.putObject(entity, UnsafeFieldOffsets.OFF_ENTITY_LEVEL_CALLBACK, EntityInLevelCallback.f_156799_);
            return true;
        } catch (Throwable t) {
            TheLastSwordLogger.error("Unsafe callback removal failed: {}", t.getMessage());
            return false;
        }
    }

    /**
     * Moves the entity far below the level's floor, keeping its x and z.
     */
    public static boolean UnsafeTeleportToVoid(Entity entity) {
        if (entity == null) return false;
        // The target y is the result of the level's m_141937_ minus 1000; for a result of -64, y
        // becomes -1064. The four-argument overload keeps the rotation.
        return UnsafeTeleport(entity, entity.m_20185_(), entity.m_9236_().m_141937_() - 1000.0, entity.m_20189_());
    }

    /**
     * Drops the entity from every server-level list that still holds it: the manager's known
     * UUIDs and lookup maps, the tick list and the navigating mobs.
     */
    @SuppressWarnings("unchecked")
    public static boolean UnsafeDeepListCleanupServer(Entity entity, ServerLevel level) {
        if (entity == null || level == null) return false;
        try {
            // The steps run in order with no rollback. A failure partway, such as a null field
            // causing a NullPointerException, leaves the earlier removals in place and returns
            // false.
            Object manager = UNSAFE.getObject(level, UnsafeFieldOffsets.OFF_SERVER_ENTITY_MANAGER);
            ((java.util.Set<java.util.UUID>) UNSAFE.getObject(manager, UnsafeFieldOffsets.OFF_MANAGER_KNOWN_UUIDS)).remove(entity.m_20148_());
            Object lookup = UNSAFE.getObject(manager, UnsafeFieldOffsets.OFF_MANAGER_VISIBLE_STORAGE);
            // The same entity is removed from the visible storage by both id and UUID.
            removeFromLookup(lookup, entity);
            ((EntityTickList) UNSAFE.getObject(level, UnsafeFieldOffsets.OFF_SERVER_ENTITY_TICK_LIST)).m_156912_(entity);
            ((java.util.Set<Object>) UNSAFE.getObject(level, UnsafeFieldOffsets.OFF_SERVER_NAVIGATING_MOBS)).remove(entity);
            return true;
        } catch (Throwable t) {
            TheLastSwordLogger.error("Unsafe server list cleanup failed: {}", t.getMessage());
            return false;
        }
    }

    /**
     * Drops the entity from the client level's tick list, entity storage and player list.
     */
    @SuppressWarnings("unchecked")
    public static boolean UnsafeDeepListCleanupClient(Entity entity, ClientLevel level) {
        if (entity == null || level == null) return false;
        try {
            ((EntityTickList) UNSAFE.getObject(level, UnsafeFieldOffsetsClient.OFF_CLIENT_TICKING_ENTITIES)).m_156912_(entity);
            Object storage = UNSAFE.getObject(level, UnsafeFieldOffsetsClient.OFF_CLIENT_ENTITY_STORAGE);
            // removeFromLookup reads with UnsafeFieldOffsets lookup offsets. The nested object
            // read here must therefore be of the class those offsets were taken from.
            removeFromLookup(UNSAFE.getObject(storage, UnsafeFieldOffsetsClient.OFF_TESM_ENTITY_STORAGE), entity);
            ((java.util.List<Object>) UNSAFE.getObject(level, UnsafeFieldOffsetsClient.OFF_CLIENT_PLAYERS)).remove(entity);
            return true;
        } catch (Throwable t) {
            TheLastSwordLogger.error("Unsafe client list cleanup failed: {}", t.getMessage());
            return false;
        }
    }

    /**
     * Without known offsets: removes the entity from every collection or map field of the client
     * level that holds it.
     */
    public static boolean UnsafeRemoveFromClientLevelGeneric(Entity entity, ClientLevel level) {
        // Walks from the level's runtime class up to Object, looking at every instance field. It
        // searches one level deep only, so collections nested inside a field's object are not
        // touched.
        if (entity == null || level == null) return false;
        boolean removed = false;
        for (Class<?> c = level.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
                try {
                    Object value = UNSAFE.getObject(level, UNSAFE.objectFieldOffset(field));
                    // Collection.remove matches by equals. Any collection field holding the entity
                    // loses it, whatever its role.
                    if (value instanceof java.util.Collection<?> collection) {
                        removed |= collection.remove(entity);
                    } else if (value instanceof Int2ObjectMap<?> map) {
                        removed |= map.remove(entity.m_19879_()) != null;
                    } else if (value instanceof Map<?, ?> map) {
                        removed |= map.remove(entity.m_20148_()) != null;
                    }
                } catch (Throwable ignored) {
                    // A field that cannot be read holds nothing to remove.
                }
            }
        }
        // Returns true if at least one field changed. For example, if a player list holds the
        // entity and an int map holds its id, both lose it and the result is true.
        return removed;
    }

    /**
     * This method has no try block. A null lookup, or a field of the wrong type, throws into the
     * caller, where it is caught and turned into false.
     */
    private static void removeFromLookup(Object lookup, Entity entity) {
        ((Int2ObjectMap<?>) UNSAFE.getObject(lookup, UnsafeFieldOffsets.OFF_LOOKUP_BY_ID)).remove(entity.m_19879_());
        ((Map<?, ?>) UNSAFE.getObject(lookup, UnsafeFieldOffsets.OFF_LOOKUP_BY_UUID)).remove(entity.m_20148_());
    }

    /**
     * Brings a dying or removed player back: the removal reason, dead flag and death and hurt
     * timers are cleared and health is set to full. The source only goes to the log.
     */
    public static boolean UnsafeRevive(Player player, String source) {
        if (player == null) return false;
        try {
            // These four writes use offsets computed ahead of time and happen before the health
            // step. So if healing fails, they stay done even though the method returns false.
            UNSAFE.putObject(player, UnsafeFieldOffsets.OFF_ENTITY_REMOVAL_REASON, null);
            UNSAFE.putBoolean(player, UnsafeFieldOffsets.OFF_ENTITY_DEAD, false);
            UNSAFE.putInt(player, UnsafeFieldOffsets.OFF_ENTITY_DEATH_TIME, 0);
            UNSAFE.putInt(player, UnsafeFieldOffsets.OFF_ENTITY_HURT_TIME, 0);
            // Health goes through UnsafeSetHealth, which writes the m_21233_ value into the
            // synched entry and marks it dirty.
            boolean healed = UnsafeSetHealth(player, player.m_21233_());
            // The log line is written whether or not healing succeeded. The name comes from
            // m_7755_().getString().
            TheLastSwordLogger.info("Revived {} ({})", player.m_7755_().getString(), source);
            // The result reflects only the health write; the flag and timer resets above do not
            // affect it.
            return healed;
        } catch (Throwable t) {
            TheLastSwordLogger.error("Unsafe Revive failed: {}", t.getMessage());
            return false;
        }
    }
}
