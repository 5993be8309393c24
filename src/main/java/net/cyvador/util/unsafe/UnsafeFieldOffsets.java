package net.cyvador.util.unsafe;

import com.google.common.collect.ImmutableList;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ClassInstanceMultiMap;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.level.entity.EntityLookup;
import net.minecraft.world.level.entity.EntitySection;
import net.minecraft.world.level.entity.EntitySectionStorage;
import net.minecraft.world.level.entity.EntityTickList;
import net.minecraft.world.level.entity.PersistentEntitySectionManager;
import net.minecraft.world.level.entity.TransientEntitySectionManager;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import sun.misc.Unsafe;

/**
 * Unsafe field offsets of Minecraft classes, resolved once at class load
 * by locating fields through their type and index instead of their name.
 */
public final class UnsafeFieldOffsets {
    // ========== Debug mode ==========
    private static final boolean DEBUG = false;
    
    // ==================== Unsafe instance ====================
    
    /** Unsafe instance obtained via reflection */
    public static final Unsafe UNSAFE;
    
    static {
        try {
            // Reads the singleton held in Unsafe's private static field, since the public getter
            // rejects callers outside the boot class path.
            Field f = Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            UNSAFE = (Unsafe) f.get(null);
        } catch (Throwable t) {
            // Thrown from a static initializer, this surfaces as ExceptionInInitializerError on
            // first use, and every later use of the class gets NoClassDefFoundError.
            throw new RuntimeException("Failed to initialize Unsafe", t);
        }
    }
    
    // ==================== Data ID constants (not offsets) ====================
    
    /** Synched data id of LivingEntity health */
    public static final int HEALTH_DATA_ID = 9;
    
    // ==================== Cached field offsets ====================
    
    // ========== SynchedEntityData ==========
    /** Entity.entityData offset */
    public static final long OFF_ENTITY_DATA;
    /** SynchedEntityData.itemsById offset */
    public static final long OFF_SYNCHED_ITEMS;
    /** SynchedEntityData.isDirty offset */
    public static final long OFF_SYNCHED_DIRTY;
    /** SynchedEntityData.DataItem.value offset */
    public static final long OFF_DATAITEM_VALUE;
    /** SynchedEntityData.DataItem.dirty offset */
    public static final long OFF_DATAITEM_DIRTY;
    
    // ========== FastUtil Map support ==========
    /** Internal name of FastUtil Int2ObjectMap, or null if the items field is a plain Map */
    public static final String FASTUTIL_INT2OBJ;
    
    // ========== Data item class ==========
    /** SynchedEntityData.DataItem class */
    public static final Class<?> C_DATAITEM;
    
    // ========== Entity movement ==========
    /** Entity.position (Vec3) offset */
    public static final long OFF_ENTITY_POSITION;
    /** Entity.bb (AABB bounding box) offset */
    public static final long OFF_ENTITY_BOUNDING_BOX;
    /** Entity.blockPosition (BlockPos) offset */
    public static final long OFF_ENTITY_BLOCK_POS;
    /** Entity.chunkPosition (ChunkPos) offset */
    public static final long OFF_ENTITY_CHUNK_POS;
    /** Entity.xo (old X coordinate) offset */
    public static final long OFF_ENTITY_X_OLD;
    /** Entity.yo (old Y coordinate) offset */
    public static final long OFF_ENTITY_Y_OLD;
    /** Entity.zo (old Z coordinate) offset */
    public static final long OFF_ENTITY_Z_OLD;
    /** Entity.yRot (Y rotation) offset */
    public static final long OFF_ENTITY_Y_ROT;
    /** Entity.xRot (X rotation) offset */
    public static final long OFF_ENTITY_X_ROT;
    /** Entity.yRotO (old Y rotation) offset */
    public static final long OFF_ENTITY_Y_ROT_OLD;
    /** Entity.xRotO (old X rotation) offset */
    public static final long OFF_ENTITY_X_ROT_OLD;
    
    // ========== Death related ==========
    /** LivingEntity.lastHurtByPlayer offset */
    public static final long OFF_ENTITY_LAST_HURT_BY;
    /** LivingEntity.lastHurtTime offset */
    public static final long OFF_ENTITY_LAST_HURT_TIME;
    /** LivingEntity.hurtTime offset */
    public static final long OFF_ENTITY_HURT_TIME;
    /** LivingEntity.hurtDuration offset */
    public static final long OFF_ENTITY_HURT_DURATION;
    /** LivingEntity.lastHurtByMob offset */
    public static final long OFF_ENTITY_LAST_HURT_BY_MOB;
    /** LivingEntity last-hurt-by-mob time offset */
    public static final long OFF_ENTITY_LAST_HURT_BY_MOB_TIME;
    /** LivingEntity.lastDamageSource offset */
    public static final long OFF_ENTITY_LAST_DAMAGE_SOURCE;
    /** LivingEntity.lastDamageStamp offset */
    public static final long OFF_ENTITY_LAST_DAMAGE_STAMP;
    /** LivingEntity.deathTime offset */ 
    public static final long OFF_ENTITY_DEATH_TIME;
    /** LivingEntity.dead offset */
    public static final long OFF_ENTITY_DEAD;
    
    // ========== Level callback related ==========
    /** Entity.levelCallback offset */
    public static final long OFF_ENTITY_LEVEL_CALLBACK;
    /** Entity.removalReason offset */
    public static final long OFF_ENTITY_REMOVAL_REASON;
    /** Entity.passengers offset */
    public static final long OFF_ENTITY_PASSENGERS;
    
    // ========== ServerLevel list cleanup ==========
    /** ServerLevel.entityManager offset */
    public static final long OFF_SERVER_ENTITY_MANAGER;
    /** ServerLevel.entityTickList offset */
    public static final long OFF_SERVER_ENTITY_TICK_LIST;
    /** ServerLevel.navigatingMobs offset */
    public static final long OFF_SERVER_NAVIGATING_MOBS;
    /** ServerLevel.dragonParts offset */
    public static final long OFF_SERVER_DRAGON_PARTS;
    
    // ========== EntityManager ==========
    /** PersistentEntitySectionManager.knownUuids offset */
    public static final long OFF_MANAGER_KNOWN_UUIDS;
    /** PersistentEntitySectionManager.visibleEntityStorage offset */
    public static final long OFF_MANAGER_VISIBLE_STORAGE;
    /** PersistentEntitySectionManager.sectionStorage offset */
    public static final long OFF_MANAGER_SECTION_STORAGE;
    
    // ========== EntityLookup ==========
    /** EntityLookup.byId offset */
    public static final long OFF_LOOKUP_BY_ID;
    /** EntityLookup.byUuid offset */
    public static final long OFF_LOOKUP_BY_UUID;
    
    // ========== ClientLevel ==========
    /** ClientLevel.tickingEntities offset */
    public static final long OFF_CLIENT_TICKING_ENTITIES;
    /** ClientLevel.entityStorage offset */
    public static final long OFF_CLIENT_ENTITY_STORAGE; 
    /** ClientLevel.players offset */
    public static final long OFF_CLIENT_PLAYERS;
    /** ClientLevel.partEntities offset */
    public static final long OFF_CLIENT_PART_ENTITIES;
    
    // ========== EntitySection ==========
    /** EntitySection.storage offset */
    public static final long OFF_ENTITY_SECTION_STORAGE;
    
    // ========== Loot drop related ==========
    
    /** LivingEntity.lastHandItems offset */
    public static final long OFF_ENTITY_LAST_HAND_ITEMS;
    /** LivingEntity.lastArmorItems offset */
    public static final long OFF_ENTITY_LAST_ARMOR_ITEMS;
    /** LivingEntity.skipDropExperience offset */
    public static final long OFF_ENTITY_SKIP_DROP_EXPERIENCE;
    /** Forge capturedDrops offset (-1 when the field does not exist) */
    public static final long OFF_ENTITY_CAPTURED_DROPS;
    
    // ==================== Static initialization ====================
    
    static {
        // Every offset is final and assigned exactly once here, so one failed lookup aborts
        // loading the whole class rather than leaving a zero offset behind.
        try {
            logDebug("Initializing ASM field offsets...");
            
            // ========== 1. SynchedEntityData ==========
            logDebug("Initializing health-related field offsets...");
            
            // Lookups match by type and position, not name, so each index below depends on the
            // order in which getDeclaredFields reports the fields.
            Field f = findFieldByType(Entity.class, SynchedEntityData.class, 0);
            OFF_ENTITY_DATA = UNSAFE.objectFieldOffset(f);
            
            Class<?> synchedDataClass = SynchedEntityData.class;
            
            // Prefer the FastUtil map, fall back to a plain Map
            String fastUtilName = null;
            Field itemsField;
            try {
                // Only ClassNotFoundException falls back to Map. If FastUtil loads but
                // SynchedEntityData has no matching field, the IllegalStateException reaches the
                // outer catch and fails initialization.
                Class<?> fastUtilMapClass = Class.forName("it.unimi.dsi.fastutil.ints.Int2ObjectMap");
                itemsField = findFieldByType(synchedDataClass, fastUtilMapClass, 0); // first FastUtil map
                // Kept in internal slash form rather than the dotted binary name used for
                // Class.forName above.
                fastUtilName = "it/unimi/dsi/fastutil/ints/Int2ObjectMap";
            } catch (ClassNotFoundException e) {
                itemsField = findFieldByType(synchedDataClass, Map.class, 0);
            }
            
            OFF_SYNCHED_ITEMS = UNSAFE.objectFieldOffset(itemsField);
            // Stays null when the Map fallback was taken, which is what getOffsetStatistics
            // reports as "FastUtil support: No".
            FASTUTIL_INT2OBJ  = fastUtilName;
            
            // Only non-static fields count, so static booleans of SynchedEntityData never shift
            // this index.
            Field dirtyField = findFieldByType(synchedDataClass, boolean.class, 0); // first boolean is the dirty flag
            OFF_SYNCHED_DIRTY = UNSAFE.objectFieldOffset(dirtyField);
            
            // Nested classes are loaded by binary name, with '$' between outer and inner class.
            C_DATAITEM = Class.forName("net.minecraft.network.syncher.SynchedEntityData$DataItem");
            
            // DataItem.value is the second Object-typed field
            Field dataField = findFieldByType(C_DATAITEM, Object.class, 1);
            OFF_DATAITEM_VALUE = UNSAFE.objectFieldOffset(dataField);
            
            // DataItem.dirty is the first boolean field
            Field itemDirtyField = findFieldByType(C_DATAITEM, boolean.class, 0);
            OFF_DATAITEM_DIRTY = UNSAFE.objectFieldOffset(itemDirtyField);
            
            // ========== 2. Entity movement ==========
            logDebug("Initializing teleport-related field offsets...");
            
            Class<?> entityClass = Entity.class;
            // The search starts at Entity and only walks upward, so fields added by subclasses are
            // never seen here.
            OFF_ENTITY_POSITION      = UNSAFE.objectFieldOffset(findFieldByType(entityClass, Vec3.class, 0));
            OFF_ENTITY_BOUNDING_BOX  = UNSAFE.objectFieldOffset(findFieldByType(entityClass, AABB.class, 0));
            OFF_ENTITY_BLOCK_POS     = UNSAFE.objectFieldOffset(findFieldByType(entityClass, BlockPos.class, 0));
            OFF_ENTITY_CHUNK_POS     = UNSAFE.objectFieldOffset(findFieldByType(entityClass, ChunkPos.class, 0));
            // Indices 0 to 2 of Entity's double fields are skipped, so the old coordinates are
            // taken as the fourth, fifth and sixth doubles.
            OFF_ENTITY_X_OLD         = UNSAFE.objectFieldOffset(findFieldByType(entityClass, double.class, 3)); // xo
            OFF_ENTITY_Y_OLD         = UNSAFE.objectFieldOffset(findFieldByType(entityClass, double.class, 4)); // yo  
            OFF_ENTITY_Z_OLD         = UNSAFE.objectFieldOffset(findFieldByType(entityClass, double.class, 5)); // zo
            
            // Rotation fields in declaration order of the float fields
            OFF_ENTITY_Y_ROT         = UNSAFE.objectFieldOffset(findFieldByType(entityClass, float.class, 0)); // yRot
            // Y and X rotation come as the first two floats and the old values as the next two, so
            // reordering Entity's float fields swaps these offsets.
            OFF_ENTITY_X_ROT         = UNSAFE.objectFieldOffset(findFieldByType(entityClass, float.class, 1)); // xRot
            OFF_ENTITY_Y_ROT_OLD     = UNSAFE.objectFieldOffset(findFieldByType(entityClass, float.class, 2)); // yRotO
            OFF_ENTITY_X_ROT_OLD     = UNSAFE.objectFieldOffset(findFieldByType(entityClass, float.class, 3)); // xRotO
            
            // ========== 3. Death related ==========
            logDebug("Initializing death-related field offsets...");
            
            // Searches from LivingEntity count its own fields first and only then Entity's, so
            // every index below counts within LivingEntity before any inherited field.
            Class<?> livingEntityClass = LivingEntity.class;
            
            // Int indices 0 and 1 are skipped, and indices 2 to 6 are read as five consecutive int
            // fields.
            OFF_ENTITY_HURT_TIME        = UNSAFE.objectFieldOffset(findFieldByType(livingEntityClass, int.class, 2));
            OFF_ENTITY_HURT_DURATION    = UNSAFE.objectFieldOffset(findFieldByType(livingEntityClass, int.class, 3));
            OFF_ENTITY_DEATH_TIME       = UNSAFE.objectFieldOffset(findFieldByType(livingEntityClass, int.class, 4));
            OFF_ENTITY_LAST_HURT_TIME   = UNSAFE.objectFieldOffset(findFieldByType(livingEntityClass, int.class, 5));
            OFF_ENTITY_LAST_HURT_BY_MOB_TIME = UNSAFE.objectFieldOffset(findFieldByType(livingEntityClass, int.class, 6));
            
            // This boolean and skipDropExperience at index 1 share one count, so inserting a
            // boolean before them shifts both.
            OFF_ENTITY_DEAD             = UNSAFE.objectFieldOffset(findFieldByType(livingEntityClass, boolean.class, 0));
            
            // Any field of type Player or a subclass of it matches this search.
            OFF_ENTITY_LAST_HURT_BY     = UNSAFE.objectFieldOffset(findFieldByType(livingEntityClass, Player.class, 0));
            // Matching uses isAssignableFrom, so fields typed as any LivingEntity subclass, Player
            // included, count toward this index: the Player field above comes first.
            OFF_ENTITY_LAST_HURT_BY_MOB = UNSAFE.objectFieldOffset(findFieldByType(livingEntityClass, LivingEntity.class, 1));
            OFF_ENTITY_LAST_DAMAGE_SOURCE = UNSAFE.objectFieldOffset(findFieldByType(livingEntityClass, DamageSource.class, 0));
            // Taken as the first non-static long found from LivingEntity upward.
            OFF_ENTITY_LAST_DAMAGE_STAMP = UNSAFE.objectFieldOffset(findFieldByType(livingEntityClass, long.class, 0));
            
            // ========== 4. Level callback / removal ==========
            logDebug("Initializing callback removal field offsets...");
            
            OFF_ENTITY_LEVEL_CALLBACK  = UNSAFE.objectFieldOffset(findFieldByType(entityClass, EntityInLevelCallback.class, 0));
            OFF_ENTITY_REMOVAL_REASON  = UNSAFE.objectFieldOffset(findFieldByType(entityClass, Entity.RemovalReason.class, 0));
            // Matches the first field whose type is ImmutableList or a subclass of it.
            OFF_ENTITY_PASSENGERS      = UNSAFE.objectFieldOffset(findFieldByType(entityClass, ImmutableList.class, 0));
            
            // ========== 5. ServerLevel list cleanup ==========
            logDebug("Initializing ServerLevel list cleanup field offsets...");
            
            Class<?> serverLevelClass = ServerLevel.class;
            OFF_SERVER_ENTITY_MANAGER = UNSAFE.objectFieldOffset(findFieldByType(serverLevelClass, PersistentEntitySectionManager.class, 0));
            OFF_SERVER_ENTITY_TICK_LIST = UNSAFE.objectFieldOffset(findFieldByType(serverLevelClass, EntityTickList.class, 0));
            // The first non-static field of any Set type in ServerLevel or its superclasses.
            OFF_SERVER_NAVIGATING_MOBS = UNSAFE.objectFieldOffset(findFieldByType(serverLevelClass, Set.class, 0));
            // Int2ObjectMap is referenced directly here, so this line needs FastUtil regardless of
            // the Class.forName fallback above.
            OFF_SERVER_DRAGON_PARTS = UNSAFE.objectFieldOffset(findFieldByType(serverLevelClass, Int2ObjectMap.class, 0));
            
            // ========== 6. EntityManager ==========
            logDebug("Initializing PersistentEntitySectionManager field offsets...");
            
            Class<?> entityManagerClass = PersistentEntitySectionManager.class;
            // Index 0 among Set-typed fields of the manager, counting its superclasses after its
            // own fields.
            OFF_MANAGER_KNOWN_UUIDS = UNSAFE.objectFieldOffset(findFieldByType(entityManagerClass, Set.class, 0));
            OFF_MANAGER_VISIBLE_STORAGE = UNSAFE.objectFieldOffset(findFieldByType(entityManagerClass, EntityLookup.class, 0));
            OFF_MANAGER_SECTION_STORAGE = UNSAFE.objectFieldOffset(findFieldByType(entityManagerClass, EntitySectionStorage.class, 0));
            
            // ========== 7. EntityLookup ==========
            logDebug("Initializing EntityLookup field offsets...");
            
            Class<?> entityLookupClass = EntityLookup.class;
            OFF_LOOKUP_BY_ID = UNSAFE.objectFieldOffset(findFieldByType(entityLookupClass, Int2ObjectMap.class, 0));
            // The Int2ObjectMap byId is a Map as well and comes first.
            OFF_LOOKUP_BY_UUID = UNSAFE.objectFieldOffset(findFieldByType(entityLookupClass, Map.class, 1));
            
            // ========== 8. ClientLevel ==========
            logDebug("Initializing ClientLevel field offsets...");
            
            Class<?> clientLevelClass = ClientLevel.class;
            OFF_CLIENT_TICKING_ENTITIES = UNSAFE.objectFieldOffset(findFieldByType(clientLevelClass, EntityTickList.class, 0));
            OFF_CLIENT_ENTITY_STORAGE = UNSAFE.objectFieldOffset(findFieldByType(clientLevelClass, TransientEntitySectionManager.class, 0));
            // Any field whose type implements List counts, so the first such field in ClientLevel
            // is taken.
            OFF_CLIENT_PLAYERS = UNSAFE.objectFieldOffset(findFieldByType(clientLevelClass, List.class, 0));
            OFF_CLIENT_PART_ENTITIES = UNSAFE.objectFieldOffset(findFieldByType(clientLevelClass, Int2ObjectMap.class, 0));
            
            // ========== 9. EntitySection ==========
            logDebug("Initializing EntitySection field offsets...");
            
            Class<?> entitySectionClass = EntitySection.class;
            // EntitySection is searched by the raw ClassInstanceMultiMap type, since generic
            // parameters are erased.
            OFF_ENTITY_SECTION_STORAGE = UNSAFE.objectFieldOffset(findFieldByType(entitySectionClass, ClassInstanceMultiMap.class, 0));
            
            // ========== 10. Loot drops ==========
            logDebug("Initializing loot drop field offsets...");
            
            // LivingEntity.lastHandItems - NonNullList<ItemStack>
            OFF_ENTITY_LAST_HAND_ITEMS = UNSAFE.objectFieldOffset(findFieldByType(livingEntityClass, NonNullList.class, 0));
            // LivingEntity.lastArmorItems - NonNullList<ItemStack>  
            OFF_ENTITY_LAST_ARMOR_ITEMS = UNSAFE.objectFieldOffset(findFieldByType(livingEntityClass, NonNullList.class, 1));
            // LivingEntity.skipDropExperience - boolean
            OFF_ENTITY_SKIP_DROP_EXPERIENCE = UNSAFE.objectFieldOffset(findFieldByType(livingEntityClass, boolean.class, 1));
            
            // Forge capturedDrops - Collection<ItemEntity>, only present with Forge
            long capturedDropsOffset = -1L;
            // A separate try block lets a missing field leave the sentinel -1 instead of failing
            // the outer initializer.
            try {
                // Looked up by Forge's name: the passengers list before it is a Collection as well.
                Field capturedDropField = entityClass.getDeclaredField("captureDrops");
                capturedDropsOffset = UNSAFE.objectFieldOffset(capturedDropField);
                logDebug("Found capturedDrops field (Forge environment)");
            } catch (Exception e) {
                logDebug("No capturedDrops field found (vanilla environment)");
            }
            OFF_ENTITY_CAPTURED_DROPS = capturedDropsOffset;
            
            logDebug("ASM field offsets initialization completed successfully!");
            
        } catch (Throwable t) {
            // Wraps checked and unchecked failures alike, so callers only ever see one failure
            // type from class initialization.
            throw new RuntimeException("Failed to initialize ASM field offsets", t);
        }
    }
    
    /**
     * Finds the index-th non-static field assignable to the given type,
     * walking from the owner class up through its superclasses.
     * 
     * @param ownerClass class to start searching from
     * @param fieldType field type
     * @param index index among matching fields (0-based)
     * @return the field, made accessible
     */
    public static Field findFieldByType(Class<?> ownerClass, Class<?> fieldType, int index) {
        // One counter runs across the whole hierarchy, so an index can land in a superclass once
        // the subclass runs out of matches.
        int count = 0;
        Class<?> target = ownerClass;
        while (target != null) {
            // The owner class is always scanned before its superclasses, and within a class the
            // order is the one getDeclaredFields reports.
            for (Field field : target.getDeclaredFields()) {
                // Skip static fields
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                
                // Type compatibility check
                if (fieldType.isAssignableFrom(field.getType())) {
                    if (count == index) {
                        // Only the returned field is made accessible. Fields that are skipped are
                        // never touched.
                        field.setAccessible(true);
                        logDebug(String.format("Found field: %s.%s (type: %s, index: %d)", 
                            ownerClass.getSimpleName(), field.getName(), fieldType.getSimpleName(), index));
                        return field;
                    }
                    count++;
                }
            }
            // getSuperclass returns null past Object, and also for interfaces, so interfaces are
            // never searched.
            target = target.getSuperclass();
        }
        
        // Reached when fewer than index + 1 fields match. A negative index never equals count, so
        // it always ends here.
        throw new IllegalStateException(String.format("Field not found: %s (type: %s, index: %d)", 
            ownerClass.getName(), fieldType.getName(), index));
    }
    
    /**
     * Like {@link #findFieldByType}, but returns null instead of throwing.
     * 
     * @param ownerClass class to start searching from
     * @param fieldType field type
     * @param index index among matching fields (0-based)
     * @return the field, or null if not found
     */
    public static Field findFieldByTypeSafe(Class<?> ownerClass, Class<?> fieldType, int index) {
        try {
            return findFieldByType(ownerClass, fieldType, index);
        } catch (Exception e) {
            logDebug(String.format("Safe field search failed: %s.%s[%d] - %s", 
                ownerClass.getSimpleName(), fieldType.getSimpleName(), index, e.getMessage()));
            return null;
        }
    }
    
    // ==================== Helpers ====================
    
    /**
     * Checks whether an offset is valid (positive).
     */
    public static boolean isValidOffset(long offset) {
        // Zero and the -1 sentinel both count as invalid. For example, OFF_ENTITY_CAPTURED_DROPS =
        // -1 yields false.
        return offset > 0 && offset != -1L;
    }
    
    /**
     * Debug logging hook (currently a no-op).
     */
    private static void logDebug(String message) {
    }
    
    /**
     * Builds a human-readable summary of the cached offsets.
     */
    public static String getOffsetStatistics() {
        StringBuilder stats = new StringBuilder();
        stats.append("ASM Field Offsets Statistics:\n");
        
        // These counts are fixed numbers that do not follow the declarations above, so adding or
        // removing an offset means editing the matching count by hand.
        int healthOffsets = 7; // OFF_ENTITY_DATA, OFF_SYNCHED_ITEMS, etc.
        int teleportOffsets = 11; // OFF_ENTITY_POSITION, OFF_ENTITY_X_OLD, etc.
        int deathOffsets = 10;   // OFF_ENTITY_DEAD, OFF_ENTITY_HURT_TIME, etc.
        int callbackOffsets = 3; // OFF_ENTITY_LEVEL_CALLBACK, etc.
        int serverListOffsets = 4; // OFF_SERVER_ENTITY_MANAGER, etc.
        int managerOffsets = 3;  // OFF_MANAGER_KNOWN_UUIDS, etc.
        int lookupOffsets = 2;   // OFF_LOOKUP_BY_ID, etc.
        int clientOffsets = 4;   // OFF_CLIENT_TICKING_ENTITIES, etc.
        int sectionOffsets = 1;  // OFF_ENTITY_SECTION_STORAGE
        int lootOffsets = 4;     // OFF_ENTITY_LAST_HAND_ITEMS, etc.
        
        // With the numbers above the total is 7 + 11 + 10 + 3 + 4 + 3 + 2 + 4 + 1 + 4 = 49.
        int totalOffsets = healthOffsets + teleportOffsets + deathOffsets + callbackOffsets + 
                          serverListOffsets + managerOffsets + lookupOffsets + clientOffsets + 
                          sectionOffsets + lootOffsets;
        
        stats.append("- Health related: ").append(healthOffsets).append(" offsets\n");
        stats.append("- Teleport related: ").append(teleportOffsets).append(" offsets\n");
        stats.append("- Death related: ").append(deathOffsets).append(" offsets\n");
        stats.append("- Callback related: ").append(callbackOffsets).append(" offsets\n");
        stats.append("- Server list related: ").append(serverListOffsets).append(" offsets\n");
        stats.append("- Manager related: ").append(managerOffsets).append(" offsets\n");
        stats.append("- Lookup related: ").append(lookupOffsets).append(" offsets\n");
        stats.append("- Client related: ").append(clientOffsets).append(" offsets\n");
        stats.append("- Section related: ").append(sectionOffsets).append(" offsets\n");
        stats.append("- Loot related: ").append(lootOffsets).append(" offsets\n");
        stats.append("- Total: ").append(totalOffsets).append(" offsets\n");
        
        stats.append("Key offsets status:\n");
        // Reads null as "No", meaning the items field was located through the plain Map fallback.
        stats.append("- FastUtil support: ").append(FASTUTIL_INT2OBJ != null ? "Yes" : "No").append("\n");
        stats.append("- Entity data offset: ").append(isValidOffset(OFF_ENTITY_DATA) ? "Valid" : "Invalid").append("\n");
        stats.append("- Health data offset: ").append(isValidOffset(OFF_DATAITEM_VALUE) ? "Valid" : "Invalid").append("\n");
        stats.append("- Position offset: ").append(isValidOffset(OFF_ENTITY_POSITION) ? "Valid" : "Invalid").append("\n");
        stats.append("- Death offset: ").append(isValidOffset(OFF_ENTITY_DEAD) ? "Valid" : "Invalid").append("\n");
        stats.append("- Callback offset: ").append(isValidOffset(OFF_ENTITY_LEVEL_CALLBACK) ? "Valid" : "Invalid").append("\n");
        stats.append("- Section storage offset: ").append(isValidOffset(OFF_ENTITY_SECTION_STORAGE) ? "Valid" : "Invalid").append("\n");
        // -1 fails isValidOffset, so an absent capturedDrops field is reported as "Invalid
        // (Vanilla)".
        stats.append("- Captured drops offset: ").append(isValidOffset(OFF_ENTITY_CAPTURED_DROPS) ? "Valid (Forge)" : "Invalid (Vanilla)").append("\n");
        
        return stats.toString();
    }
    
    /**
     * Checks that the key offsets are valid.
     */
    public static boolean validateOffsets() {
        try {
            // Non-short-circuit &= checks every listed offset even after one has failed.
            boolean valid = true;
            
            // Health data chain
            valid &= isValidOffset(OFF_ENTITY_DATA);
            // Only this subset is checked. The dirty flags, rotations and loot offsets are not
            // part of the result.
            valid &= isValidOffset(OFF_SYNCHED_ITEMS);
            valid &= isValidOffset(OFF_DATAITEM_VALUE);
            
            // Position and death state
            valid &= isValidOffset(OFF_ENTITY_POSITION);
            valid &= isValidOffset(OFF_ENTITY_BOUNDING_BOX);
            valid &= isValidOffset(OFF_ENTITY_DEAD);
            valid &= isValidOffset(OFF_ENTITY_DEATH_TIME);
            
            // Callback, removal and section storage
            valid &= isValidOffset(OFF_ENTITY_LEVEL_CALLBACK);
            valid &= isValidOffset(OFF_ENTITY_REMOVAL_REASON);
            // The captured drops offset is left out, so its -1 sentinel never makes validation
            // fail.
            valid &= isValidOffset(OFF_ENTITY_SECTION_STORAGE);
            
            return valid;
        } catch (Exception e) {
            return false;
        }
    }
    
    // ==================== Not instantiable ====================
    
    private UnsafeFieldOffsets() {
    }
}
