/*
 * Static helpers for the mod's attacks: they read and force entity health, kill and remove
 * entities, zero other mods' synced data, pick targets and aim. Most write paths choose between
 * UnsafeUtil calls and reflection or plain calls through
 * TheLastSwordConfiguration.getEnableUnsafeCodeSafely(). Health reads fall back to reflection when
 * the unsafe read fails. Clearing synced data relies on shared static state. A whitelist of ids
 * from the mod's own entity classes is filled lazily, and a source cache set from outside decides
 * which ids above 15 count as external. TheLastEndSetDead chains the rest: kill, revive ban,
 * advancement, zero health, dead flag, loot, experience, message and removal.
 */
package net.cyvador.util;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.cyvador.attack.AttackEffectManager;
import net.cyvador.compat.CompatCheck;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.defence.DefenceManager;
import net.cyvador.entity.TheLastEndEntity;
import net.cyvador.entity.TheLastEndSwordWraithEntity;
import net.cyvador.util.reflection.ReflectionMappings;
import net.cyvador.util.unsafe.UnsafeFieldOffsets;
import net.cyvador.util.unsafe.UnsafeUtil;

/**
 * Every member is static. The state lives in the concurrent sets and volatile flags below and is
 * shared by every thread that calls in.
 */
public final class EntityUtil {

    /**
     * Maps a synced data id to the source string given to setEntityDataSourceCache. It is emptied
     * and refilled on each call and read back only through getEntityDataSource.
     */
    private static final Map<Integer, String> ENTITY_DATA_SOURCE_CACHE = new ConcurrentHashMap<>();
    /**
     * Ids above 15 whose source isExternalModSource accepts. Once the cache is ready,
     * isExternalModData clears only these.
     */
    private static final Set<Integer> EXTERNAL_MOD_DATA_IDS = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Ids already logged, so each id's protect or clear message prints once: Set.add returning
     * true marks the first sighting. The protect and clear logs share this set, and
     * setEntityDataSourceCache empties it.
     */
    private static final Set<Integer> LOGGED_DATA_IDS = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Ids of the static accessors declared on TheLastEndEntity and TheLastEndSwordWraithEntity.
     * The set is also the lock that initializeProtectedDataIds synchronizes on.
     */
    private static final Set<Integer> PROTECTED_DATA_IDS_BY_NAME = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Volatile, so the unlocked check in initializeProtectedDataIds sees a true written by another
     * thread. It is set only after both classes are scanned without an exception reaching the
     * outer catch.
     */
    private static volatile boolean isProtectedDataInitialized = false;

    /**
     * Uses double-checked locking. If the outer catch runs, the flag stays false.
     * isExternalModData calls this again whenever the flag is false, so a failed initialization is
     * retried on the next clear.
     */
    public static void initializeProtectedDataIds() {
        if (isProtectedDataInitialized) {
            return;
        }

        // The second check under the lock stops two threads that both passed the first check from
        // scanning and logging twice.
        synchronized (PROTECTED_DATA_IDS_BY_NAME) {
            if (isProtectedDataInitialized) {
                return;
            }

            try {
                populateProtectedDataIdsFromClass(TheLastEndEntity.class);
                populateProtectedDataIdsFromClass(TheLastEndSwordWraithEntity.class);

                TheLastSwordLogger.info("[EntityUtil] Protected data IDs initialized: {} IDs protected", PROTECTED_DATA_IDS_BY_NAME.size());
                isProtectedDataInitialized = true;

            } catch (Exception e) {
                TheLastSwordLogger.error("[EntityUtil] Failed to initialize protected data IDs: {}", e.getMessage());
            }
        }
    }

    // 遍历类的所有静态 EntityDataAccessor 字段
    private static void populateProtectedDataIdsFromClass(Class<?> clazz) {
        if (clazz == null) return;

        // Only fields declared directly on clazz are read, so accessors inherited from
        // superclasses are not whitelisted here. A field that fails is logged and skipped, and the
        // remaining fields are still scanned.
        for (Field field : clazz.getDeclaredFields()) {
            try {
                // field.get(null) works only for static fields, so the static test has to come
                // before the read.
                if (Modifier.isStatic(field.getModifiers()) && EntityDataAccessor.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    EntityDataAccessor<?> accessor = (EntityDataAccessor<?>) field.get(null);
                    if (accessor != null) {
                        // The accessor's m_135015_() value is what gets stored. isExternalModData
                        // later compares it against the keys of the entity's data map.
                        int id = accessor.m_135015_();
                        PROTECTED_DATA_IDS_BY_NAME.add(id);
                        TheLastSwordLogger.info("[EntityUtil] Protected EntityData ID {} from field {} in class {}", id, field.getName(), clazz.getSimpleName());
                    }
                }
            } catch (Exception e) {
                // 记录无法访问的字段
                TheLastSwordLogger.warn("[EntityUtil] Unable to add protected data ID from field {} in class {}: {}", field.getName(), clazz.getName(), e.getMessage());
            }
        }
    }

    /**
     * Names of the mod's entity classes. detectEntityDataSourceImproved scans the same list first.
     */
    private static final Set<String> PROTECTED_ENTITY_CLASSES = Set.of(
            "net.cyvador.entity.TheLastEndSwordWraithEntity",
            "net.cyvador.entity.TheLastEndEntity",
            "net.cyvador.entity.TheLastSwordProjectile",
            "net.cyvador.entity.DragonSwordProjectile",
            "net.cyvador.entity.DragonCrystalSwordProjectile",
            "net.cyvador.test.TestEntity"
    );
    /**
     * Turns true on the first setEntityDataSourceCache call and never goes back. Until then,
     * isExternalModData treats every id above 15 that is not whitelisted as external.
     */
    private static volatile boolean isCacheInitialized = false;

    /**
     * Replaces all three sets from sourceMap, and resets the log set so ids are logged again.
     * Example: {10: null, 20: "net.minecraft.A", 30: "com.other.B"} leaves EXTERNAL_MOD_DATA_IDS
     * as {30}. Id 10 is skipped for being 15 or below despite its null source, and 20 is a game
     * source.
     */
    public static void setEntityDataSourceCache(Map<Integer, String> sourceMap) {
        ENTITY_DATA_SOURCE_CACHE.clear();
        EXTERNAL_MOD_DATA_IDS.clear();
        LOGGED_DATA_IDS.clear();

        for (Map.Entry<Integer, String> entry : sourceMap.entrySet()) {
            int id = entry.getKey();
            String source = entry.getValue();
            ENTITY_DATA_SOURCE_CACHE.put(id, source);

            // Ids of 15 or below never enter the external set, whatever their source.
            // isExternalModData also rejects them first.
            if (id > 15 && isExternalModSource(source)) {
                EXTERNAL_MOD_DATA_IDS.add(id);
            }
        }

        isCacheInitialized = true;
        TheLastSwordLogger.info("[TheLastSword] EntityData cache updated: {} sources, {} external MODs will be cleared", sourceMap.size(), EXTERNAL_MOD_DATA_IDS.size());
    }

    /**
     * A null source counts as external. Game classes, this mod's package, anything containing
     * TheLastSword, and geckolib in either casing are kept. Example: "com.example.Foo" returns
     * true and "software.bernie.geckolib.X" returns false.
     */
    private static boolean isExternalModSource(String source) {
        if (source == null) {
            return true;
        }

        if (source.startsWith("net.minecraft.")) {
            return false;
        }

        if (source.startsWith("net.cyvador.") || source.contains("TheLastSword")) {
            return false;
        }
        if (source.contains("geckolib") || source.contains("GeckoLib")) {
            return false;
        }

        return true;
    }

    /**
     * Returns null for an id the cache has never seen.
     */
    public static String getEntityDataSource(int dataId) {
        return ENTITY_DATA_SOURCE_CACHE.get(dataId);
    }

    /**
     * Returns a copy, so changes by the caller do not reach the set that isExternalModData reads.
     */
    public static Set<Integer> getExternalModDataIds() {
        return new HashSet<>(EXTERNAL_MOD_DATA_IDS);
    }

    public static boolean isCacheReady() {
        return isCacheInitialized;
    }

    /* ===================== Health ===================== */
    public static float TheLastEndGetHealth(LivingEntity entity) {
        // A null entity reads as 0 health.
        if (entity == null) return 0.0f;

        try {
            // Reflection is used when CompatCheck.UnsafeGetHealthCompatCheck() returns true or
            // unsafe code is disabled. Otherwise the unsafe read is tried, with its own fallback.
            boolean forceReflection = CompatCheck.UnsafeGetHealthCompatCheck() || !TheLastSwordConfiguration.getEnableUnsafeCodeSafely();

            if (forceReflection) {
                return getVanillaHealthDirectly(entity);
            }
            return getHealthWithUnsafeFallback(entity);

        } catch (Exception e) {
            TheLastSwordLogger.error("[TheLastSword] Failed to get health for entity {}: {}", entity.m_7755_().getString(), e.getMessage());
            // If anything above throws, the result is m_21223_() from the entity itself.
            return entity.m_21223_();
        }
    }

    private static float getHealthWithUnsafeFallback(LivingEntity entity) {
        try {
            float unsafeResult = UnsafeUtil.UnsafeGetHealth(entity);

            // Rejects negatives, NaN (NaN fails >= 0) and exactly 122.0. Example: -3.0 or NaN goes
            // to getVanillaHealthDirectly, while 20.0 is returned as is.
            if (!(unsafeResult >= 0) || unsafeResult == -122.0f || unsafeResult == 122.0f) {
                TheLastSwordLogger.warn("[TheLastSword] Unsafe health returned invalid value {}, falling back to reflection", unsafeResult);
                return getVanillaHealthDirectly(entity);
            }
            return unsafeResult;

        } catch (Throwable t) {
            TheLastSwordLogger.warn("[TheLastSword] Unsafe health operation failed, falling back to reflection: {}", t.getMessage());
            return getVanillaHealthDirectly(entity);
        }
    }

    /**
     * Reads the stored value of the data item keyed by LivingEntity.f_20961_'s id straight from
     * the container map through ReflectionMappings. It falls back to m_21223_() when that item is
     * missing, its value is not a Float, or the reflection throws.
     */
    private static float getVanillaHealthDirectly(LivingEntity entity) {
        try {
            var entityData = entity.m_20088_();

            Map<Integer, SynchedEntityData.DataItem<?>> map = ReflectionMappings.SynchedEntityDataFields.getItemsById(entityData);

            SynchedEntityData.DataItem<?> healthItem = map.get(LivingEntity.f_20961_.m_135015_());
            if (healthItem != null) {
                Object value = ReflectionMappings.SynchedEntityDataFields.getDataItemValue(healthItem);
                if (value instanceof Float) {
                    return (Float) value;
                }
            }
            return entity.m_21223_();
        } catch (Exception e) {
            TheLastSwordLogger.error("[TheLastSword] Reflection health access failed: {}", e.getMessage());
            return entity.m_21223_();
        }
    }

    /**
     * Writes in up to three stages. First the health item is written, through unsafe or
     * setVanillaHealthDirectly. Next, every static numeric accessor close to the current health is
     * written. Last, if a re-read still misses the target, every numeric static accessor is
     * written. Errors anywhere are logged, and the remaining stages are skipped.
     */
    public static void TheLastEndSetHealth(LivingEntity entity, float expectedHealth) {
        if (entity == null) return;
        try {
            if (TheLastSwordConfiguration.getEnableUnsafeCodeSafely()) {
                UnsafeUtil.UnsafeSetHealth(entity, expectedHealth);
            } else {
                setVanillaHealthDirectly(entity, expectedHealth);
            }

            // The nearby match uses m_21223_() as read after the first write. Any accessor within
            // 2 of that value gets expectedHealth, converted to its own type.
            List<EntityDataAccessor<?>> nearbyAccessors = findNearbyNumericAccessors(entity);
            for (EntityDataAccessor<?> acc : nearbyAccessors) {
                setAccessorValue(entity, acc, expectedHealth);
            }

            // The check re-reads through TheLastEndGetHealth. Example: target 0 but a read of 5.0
            // is off by 5 > 0.1, so every numeric static accessor in the class chain is
            // overwritten, not just the nearby ones. A read of 0.05 is within 0.1 and stops here.
            float currentHealth = TheLastEndGetHealth(entity);
            if (Math.abs(currentHealth - expectedHealth) > 0.1f) {
                setAllNumericAccessors(entity, expectedHealth);
            }
        } catch (Exception e) {
            TheLastSwordLogger.error("[TheLastSword] Failed to setHealth entity {}: {}", entity.m_7755_().getString(), e.getMessage());
        }
    }

    /* ===================== Revive ===================== */
    public static void TheLastEndRevive(LivingEntity entity) {
        if (entity == null) return;
        try {
            // Resets the dead flag and death time through ReflectionMappings before revive(), and
            // server players also get m_7583_(). A throw at any step skips the steps after it and
            // is only logged.
            ReflectionMappings.LivingEntityFields.setDead(entity, false);
            ReflectionMappings.LivingEntityFields.setDeathTime(entity, 0);
            entity.revive();
            if (entity instanceof ServerPlayer serverPlayer) {
                serverPlayer.m_7583_();
            }
        } catch (Exception e) {
            TheLastSwordLogger.error("[TheLastSword] Failed to revive entity {}: {}", entity.m_7755_().getString(), e.getMessage());
        }
    }

    /* ===================== Data Clearing with Whitelist ===================== */
    public static void TheLastEndClearDataFromOutside(LivingEntity entity) {
        if (entity == null) return;
        // Entities from this package are still cleared here; the call only logs for them. Their
        // own accessors are spared through the protected-id whitelist and the source cache.
        if (entity.getClass().getName().startsWith("net.cyvador.")) {
            TheLastSwordLogger.info("[EntityUtil] Clearing external data from our entity: {}", entity.getClass().getSimpleName());
        }

        try {
            // Both paths zero the numeric items that isExternalModData selects, mark them dirty,
            // and resend entity data when on a ServerLevel.
            if (TheLastSwordConfiguration.getEnableUnsafeCodeSafely()) {
                clearExternalDataUnsafe(entity);
            } else {
                clearExternalDataReflection(entity);
            }
        } catch (Exception e) {
            TheLastSwordLogger.error("[TheLastSword] Failed to clear external data for entity {}: {}", entity.m_7755_().getString(), e.getMessage());
        }
    }

    /* ===================== Death & Removal ===================== */
    public static void TheLastEndSetDead(LivingEntity entity, DamageSource ds) {
        if (entity == null) return;

        try {
            // m_6074_() runs first. The f_20890_ read on the next line then shows whether that run
            // already dropped loot, which decides whether dropLoot runs later.
            entity.m_6074_();
            // The kill runs the entity's own death, which drops the loot once it sets the dead flag.
            boolean lootDropped = ObfuscationReflectionHelper.getPrivateValue(LivingEntity.class, entity, "f_20890_");
            DefenceManager.clear(entity);
            addReviveBan(entity);
            triggerKillAdvancement(entity, ds);

            // Health is forced to 0 through the full TheLastEndSetHealth path even after the kill,
            // including its accessor sweeps.
            TheLastEndSetHealth(entity, 0.0f);

            if (TheLastSwordConfiguration.getEnableUnsafeCodeSafely()) {
                UnsafeUtil.UnsafeSetDead(entity, ds);
            } else {
                ReflectionMappings.LivingEntityFields.setDead(entity, true);
            }

            // Uses the flag read straight after m_6074_(), so loot is dropped here only when that
            // earlier run left f_20890_ false.
            if (!lootDropped) dropLoot(entity, ds);
            dropExperience(entity);
            sendDeathMessage(entity, ds);
            // Removal comes last because the experience orbs and death message still use the
            // entity's level and position.
            TheLastEndRemove(entity, Entity.RemovalReason.KILLED);

        } catch (Exception e) {
            TheLastSwordLogger.error("[TheLastSword] Failed to setDead entity {}: {}", entity.m_7755_().getString(), e.getMessage());
        }
    }

    /**
     * Null-safe. With unsafe code on, a false result from UnsafeRemove is only logged. The server
     * remove packets below are sent after either branch.
     */
    public static void TheLastEndRemove(Entity entity, Entity.RemovalReason reason) {
        try {
            if (entity == null) return;

            if (TheLastSwordConfiguration.getEnableUnsafeCodeSafely()) {
                boolean unsafeSuccess = UnsafeUtil.UnsafeRemove(entity, reason);
                if (!unsafeSuccess) {
                    TheLastSwordLogger.warn("[TheLastSword] Warning: Unsafe removal failed for entity {}", entity.m_19879_());
                }
            } else {
                // Runs m_142467_(reason) and then the callback notification, passenger dismount
                // and capability invalidation explicitly. Each helper catches and logs its own
                // errors, so one failing does not stop the next.
                entity.m_142467_(reason);
                LevelCallbackRemove(entity, reason);
                HandlePassengerRemoval(entity);
                InvalidateCaps(entity);

                // Only when f_46443_ is set and the level is a ClientLevel is the entity also
                // removed from that level's containers.
                if (entity.m_9236_().f_46443_) {
                    if (entity.m_9236_() instanceof ClientLevel clientLevel) {
                        RemoveFromClientLevel(clientLevel, entity);
                    }
                }
            }

            // Applies to both branches above. When f_46443_ is false and the level is a
            // ServerLevel, every player in the list gets a remove packet.
            if (!entity.m_9236_().f_46443_ && entity.m_9236_() instanceof ServerLevel serverLevel) {
                sendForceRemovePackets(entity, serverLevel);
            }

        } catch (Exception e) {
            TheLastSwordLogger.error("[TheLastSword] Terminal removal failed: {}", e.getMessage());
        }
    }

    /**
     * Sends the packet now to each player with a non-null f_8906_. It also queues a TickTask at
     * m_129921_() + 1 that sends the same packet again if the player still passes m_6084_() and
     * still has f_8906_. One packet instance is reused for every send.
     */
    private static void sendForceRemovePackets(Entity entity, ServerLevel serverLevel) {
        try {
            int entityId = entity.m_19879_();
            ClientboundRemoveEntitiesPacket removePacket = new ClientboundRemoveEntitiesPacket(entityId);

            for (ServerPlayer player : serverLevel.m_7654_().m_6846_().m_11314_()) {
                if (player.f_8906_ != null) {
                    player.f_8906_.m_9829_(removePacket);
                    serverLevel.m_7654_().m_6937_(new TickTask(
                            serverLevel.m_7654_().m_129921_() + 1,
                            () -> {
                                if (player.m_6084_() && player.f_8906_ != null) {
                                    player.f_8906_.m_9829_(removePacket);
                                }
                            }
                    ));
                }
            }
        } catch (Exception e) {
            TheLastSwordLogger.error("[TheLastSword] Failed to send force remove packets: {}", e.getMessage());
        }
    }

    /* ===================== Loot & Advancement ===================== */
    private static void dropExperience(LivingEntity entity) {
        try {
            // Skipped when the game rule f_46135_ is off. The total from m_213860_() is split into
            // orbs: each pass takes ExperienceOrb.m_20782_ of what remains and subtracts it, until
            // nothing is left. Any exception is swallowed with no log.
            if (entity.m_9236_().m_46469_().m_46207_(GameRules.f_46135_)) {
                int experiencePoints = entity.m_213860_();
                while (experiencePoints > 0) {
                    int xpDrop = ExperienceOrb.m_20782_(experiencePoints);
                    experiencePoints -= xpDrop;
                    entity.m_9236_().m_7967_(new ExperienceOrb(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), xpDrop));
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static void sendDeathMessage(LivingEntity entity, DamageSource ds) {
        try {
            // Runs only where f_46443_ is false and m_7654_() is present. Failures anywhere in
            // here are swallowed with no log.
            if (!entity.m_9236_().f_46443_ && entity.m_9236_().m_7654_() != null) {
                Level level = entity.m_9236_();
                ItemStack weapon = ItemStack.f_41583_;
                // Only a living m_7639_() supplies a weapon, taken from its m_21205_(). Other
                // sources keep the empty stack, which skips the item message.
                if (ds.m_7639_() instanceof LivingEntity attacker) {
                    weapon = attacker.m_21205_();
                }
                Component deathMessage;

                // The first matching case picks the message. The item form is used when the weapon
                // stack fails m_41619_(). Otherwise the player form is used with m_7640_() when
                // that is a Player, else the player form with m_7639_()'s name, else the bare key.
                if (!weapon.m_41619_()) {
                    deathMessage = Component.m_237110_("death.attack.absolute_destruction.item", entity.m_5446_(), ds.m_7639_() != null ? ds.m_7639_().m_5446_() : Component.m_237113_("Unknown"), weapon.m_41611_());
                } else if (ds.m_7640_() instanceof Player) {
                    deathMessage = Component.m_237110_("death.attack.absolute_destruction.player", entity.m_5446_(), ds.m_7640_().m_5446_());
                } else if (ds.m_7639_() != null) {
                    deathMessage = Component.m_237110_("death.attack.absolute_destruction.player", entity.m_5446_(), ds.m_7639_().m_5446_());
                } else {
                    deathMessage = Component.m_237110_("death.attack.absolute_destruction", entity.m_5446_());
                }
                // Broadcast to all players only while game rule f_46142_ holds, and the message is
                // built either way.
                if (level.m_46469_().m_46207_(GameRules.f_46142_)) {
                    PlayerList playerList = level.m_7654_().m_6846_();
                    playerList.m_240416_(deathMessage, false);
                }
            }
        } catch (Exception e) {
        }
    }

    public static boolean isReviveBan(Entity entity) {
        try {
            // Delegates to AttackEffectManager, and any exception reads as not banned.
            return AttackEffectManager.isReviveBan(entity);
        } catch (Exception e) {
            return false;
        }
    }

    public static void addReviveBan(Entity entity) {
        try {
            // Exceptions are swallowed, so a failed ban leaves the entity unbanned with nothing
            // logged.
            AttackEffectManager.addReviveBan(entity);
        } catch (Exception e) {
        }
    }

    public static void dropLoot(LivingEntity entity, DamageSource ds) {
        try {
            // Looks up LivingEntity's m_6668_(DamageSource) on every call and invokes it on the
            // entity. A failure only prints a stack trace.
            Method dropAllDeathLootMethod = ObfuscationReflectionHelper.findMethod(LivingEntity.class, "m_6668_", DamageSource.class);
            dropAllDeathLootMethod.invoke(entity, ds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two players are allies when m_5647_() returns the same object; the test is a reference ==,
     * so two null results also count. A tamable animal and a player are allies when m_21830_ holds
     * for that player, in either argument order. Every other pair is false.
     */
    public static boolean areAllies(Entity a, Entity b) {
        if (a instanceof Player pa && b instanceof Player pb) {
            return pa.m_5647_() == pb.m_5647_();
        }
        if (a instanceof TamableAnimal ta && b instanceof Player pb) {
            return ta.m_21830_(pb);
        }
        if (b instanceof TamableAnimal tb && a instanceof Player pa) {
            return tb.m_21830_(pa);
        }
        return false;
    }

    /**
     * True for the owner itself by UUID, for a tamable animal whose m_21805_() equals ownerUUID,
     * or for any entity areAllies pairs with owner. A null in any argument gives false.
     */
    public static boolean isOwnerOrAllyOrPet(Entity e, UUID ownerUUID, Entity owner) {
        if (e == null || ownerUUID == null || owner == null) return false;

        if (e.m_20148_().equals(ownerUUID)) return true;

        if (e instanceof TamableAnimal ta) {
            UUID taOwnerUUID = ta.m_21805_();
            if (ownerUUID.equals(taOwnerUUID)) return true;
        }
        return areAllies(e, owner);
    }

    /**
     * The checks run top to bottom and the first matching type decides, so an entity fitting
     * several types takes the earliest one's setting; a tamed animal is left to the tamed setting.
     * Entities matching none are always attacked.
     */
    public static boolean shouldAttack(Entity entity) {
        if (entity instanceof Player) {
            return TheLastSwordConfiguration.getAttackPlayersSafely();
        }
        if (entity instanceof Villager) {
            return TheLastSwordConfiguration.getAttackVillagersSafely();
        }
        // A tamable animal failing m_21824_() counts as a plain animal and follows the animal
        // setting. One that passes goes on to the tamed check below.
        if (entity instanceof Animal && !(entity instanceof TamableAnimal ta && ta.m_21824_())) {
            return TheLastSwordConfiguration.getAttackAnimalsSafely();
        }
        if (entity instanceof TamableAnimal) {
            return TheLastSwordConfiguration.getAttackTamedSafely();
        }
        if (entity instanceof IronGolem) {
            return TheLastSwordConfiguration.getAttackGolemsSafely();
        }
        if (entity instanceof NeutralMob) {
            return TheLastSwordConfiguration.getAttackNeutralSafely();
        }
        return true;
    }

    public static List<Entity> getEntitiesInRange(Level lvl, LivingEntity src, double range) {
        // The area is a cube of half-width range, not a sphere. With range 5, an entity 5 off on
        // every axis is included although it is about 8.7 away.
        AABB box = new AABB(src.m_20185_() - range, src.m_20186_() - range, src.m_20189_() - range, src.m_20185_() + range, src.m_20186_() + range, src.m_20189_() + range);
        // Item entities, experience orbs, and anything isOwnerOrAllyOrPet links to src are
        // dropped. src itself fails this filter too, since its UUID equals ownerUUID.
        return lvl.m_6249_(src, box, e -> !(e instanceof ItemEntity) && !(e instanceof ExperienceOrb) && !isOwnerOrAllyOrPet(e, src.m_20148_(), src));
    }

    public static List<Entity> getAttackTargets(Level lvl, LivingEntity src, double range) {
        // Takes the same cube and filter, then keeps only entities shouldAttack accepts, in the
        // order the level returned them.
        return getEntitiesInRange(lvl, src, range).stream().filter(EntityUtil::shouldAttack).collect(Collectors.toList());
    }

    /**
     * Searches the player's box grown by 64 in every direction and returns the first entity passing
     * m_21824_() that is owned by player, or null.
     */
    public static TheLastEndSwordWraithEntity findSummonedEntity(Player player) {
        // When several wraiths match, the order of m_6443_'s result decides which one is returned.
        return player.m_9236_().m_6443_(TheLastEndSwordWraithEntity.class, player.m_20191_().m_82400_(64.0), e -> e.m_21824_() && player.m_20148_().equals(e.m_21805_())).stream().findFirst().orElse(null);
    }

    public static void triggerKillAdvancement(LivingEntity entity, DamageSource source) {
        try {
            ServerPlayer killerPlayer = null;

            // A ServerPlayer attacker is credited directly. A non-player living attacker is
            // credited to the first player findOwnerOrAllyPlayer finds. Nothing happens when no
            // player matches or anything throws.
            if (source.m_7639_() instanceof ServerPlayer player) {
                killerPlayer = player;
            } else if (source.m_7639_() instanceof LivingEntity sourceEntity) {
                killerPlayer = findOwnerOrAllyPlayer(sourceEntity);
            }

            if (killerPlayer != null) {
                CriteriaTriggers.f_10568_.m_48104_(killerPlayer, entity, source);
            }
        } catch (Exception e) {
        }
    }

    private static ServerPlayer findOwnerOrAllyPlayer(LivingEntity entity) {
        try {
            if (entity.m_9236_() instanceof ServerLevel serverLevel) {
                // Players are checked in list order and the first one areAllies accepts wins. The
                // result is null off a ServerLevel or on any exception.
                for (ServerPlayer player : serverLevel.m_7654_().m_6846_().m_11314_()) {
                    if (areAllies(entity, player)) {
                        return player;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static UUID getEntityUUID(Entity entity) {
        // Returns null for a null entity instead of throwing.
        return entity == null ? null : entity.m_20148_();
    }

    public static void faceTarget(LivingEntity source, LivingEntity entity) {
        // Nothing is changed for a null source or target, or a target failing m_6084_().
        if (source == null || entity == null || !entity.m_6084_()) {
            return;
        }

        double deltaX = entity.m_20185_() - source.m_20185_();
        double deltaZ = entity.m_20189_() - source.m_20189_();
        // Both heights add half of m_20206_() to the base y, so aim runs from middle to middle.
        double deltaY = (entity.m_20186_() + entity.m_20206_() * 0.5) - (source.m_20186_() + source.m_20206_() * 0.5);

        double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);

        // Yaw is atan2(-dx, dz) in degrees. Example: a target 3 east (dx = 3, dz = 0) gives -90. A
        // target 4 higher at horizontal distance 4 gives pitch atan2(-4, 4) = -45.
        float yaw = (float) (Math.atan2(-deltaX, deltaZ) * (180.0 / Math.PI));
        float pitch = (float) (Math.atan2(-deltaY, horizontalDistance) * (180.0 / Math.PI));

        source.m_146922_(yaw);
        source.m_146926_(pitch);

        // f_20885_ and f_20883_ get the same yaw as m_146922_, so all three agree after the call.
        source.f_20885_ = yaw;
        source.f_20883_ = yaw;
    }

    public static boolean isInFrontHemisphere(LivingEntity source, Entity entity, double maxAngle) {
        if (source == null || entity == null) {
            return false;
        }

        // Only the horizontal plane counts, and height differences are ignored. Facing is (-sin
        // yaw, cos yaw), so yaw 0 faces +z.
        float yaw = source.m_146908_();
        double yawRad = Math.toRadians(yaw);

        double dirX = -Math.sin(yawRad);
        double dirZ = Math.cos(yawRad);

        double dx = entity.m_20185_() - source.m_20185_();
        double dz = entity.m_20189_() - source.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        // An entity at the same x and z has no horizontal direction, so it is accepted whatever
        // maxAngle is.
        if (distance < 1e-6) {
            return true;
        }

        double normX = dx / distance;
        double normZ = dz / distance;

        double dot = dirX * normX + dirZ * normZ;
        // The dot product is clamped to [-1, 1] so rounding cannot push acos to NaN. Example: yaw
        // 0 with dx = 1, dz = 1 gives dot 0.707, about 45 degrees, which passes for maxAngle 60.
        // maxAngle 90 accepts the whole front half.
        double angle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, dot))));

        return angle <= maxAngle;
    }

    public static List<LivingEntity> getTargetsInHemisphere(LivingEntity source, double range, double maxAngle) {
        if (source == null) {
            return new ArrayList<>();
        }

        List<LivingEntity> validTargets = new ArrayList<>();
        // The box spans range horizontally but only 1 below to 3 above source's y, so taller or
        // deeper entities are missed.
        AABB area = new AABB(source.m_20185_() - range, source.m_20186_() - 1, source.m_20189_() - range, source.m_20185_() + range, source.m_20186_() + 3, source.m_20189_() + range);

        List<Entity> candidates = source.m_9236_().m_45933_(source, area);

        for (Entity entity : candidates) {
            // Keeps living entities that pass m_6084_() and shouldAttack. Unlike
            // getEntitiesInRange, owners, allies and pets are not filtered out here.
            if (!(entity instanceof LivingEntity livingTarget) || !livingTarget.m_6084_()) continue;

            if (!shouldAttack(entity)) continue;

            // Square box corners reach range times the square root of 2 horizontally, and this
            // check against m_20270_ trims them back to range.
            double distance = source.m_20270_(entity);
            if (distance > range) continue;

            if (isInFrontHemisphere(source, entity, maxAngle)) {
                validTargets.add(livingTarget);
            }
        }

        return validTargets;
    }

    public static boolean validateTargetAndDistance(LivingEntity source, LivingEntity entity, double maxDistance) {
        // source is not null-checked, so callers must pass one. Null or m_6084_()-false targets
        // give false.
        if (entity == null || !entity.m_6084_()) return false;

        double distance = source.m_20270_(entity);
        return distance <= maxDistance;
    }

    public static Entity[] findAllEntitiesWithHealth(Entity source, double range) {
        Vec3 vec3 = new Vec3(source.m_20185_(), source.m_20186_(), source.m_20189_());
        AABB boundingBox = new AABB(vec3.f_82479_ - range, vec3.f_82480_ - range, vec3.f_82481_ - range, vec3.f_82479_ + range, vec3.f_82480_ + range, vec3.f_82481_ + range);

        // Takes living entities in the cube of half-width range, minus source and all players,
        // sorted by m_21223_() from highest to lowest. Example: healths 40, 10 and 25 come back as
        // 40, 25, 10.
        List<LivingEntity> list = source.f_19853_.m_6443_(LivingEntity.class, boundingBox, e -> true).stream().filter(entity -> entity != source && !(entity instanceof Player)).sorted(Comparator.comparingDouble(LivingEntity::m_21223_).reversed()).toList();
        return list.toArray(new Entity[0]);
    }

    /**
     * 直接修改原版生命值数据项，并将其与实体数据标记为脏
     * Directly writes the vanilla health data item and marks it and the entity data dirty.
     */
    private static void setVanillaHealthDirectly(LivingEntity entity, float expectedHealth) {
        try {
            var entityData = entity.m_20088_();
            Map<Integer, SynchedEntityData.DataItem<?>> map = ReflectionMappings.SynchedEntityDataFields.getItemsById(entityData);

            SynchedEntityData.DataItem<?> healthItem = map.get(LivingEntity.f_20961_.m_135015_());
            // When the map has no item for that id, nothing is written and nothing is logged.
            if (healthItem != null) {
                ReflectionMappings.SynchedEntityDataFields.setDataItemValue(healthItem, expectedHealth);
                ReflectionMappings.SynchedEntityDataFields.setDataItemDirty(healthItem, true);
                ReflectionMappings.SynchedEntityDataFields.setDirty(entityData, true);
            }
        } catch (Exception e) {
            TheLastSwordLogger.error("[TheLastSword] Direct vanilla health modification failed: {}", e.getMessage());
        }
    }

    private static List<EntityDataAccessor<?>> findNearbyNumericAccessors(LivingEntity entity) {
        List<EntityDataAccessor<?>> result = new ArrayList<>();
        float entityHealth = entity.m_21223_();

        // Walks the class chain from the entity's own class up to, but not including, Object.
        // Every static accessor is read against this entity's data, and any field whose access or
        // read throws is skipped.
        for (Class<?> clazz = entity.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                try {
                    field.setAccessible(true);
                    if (EntityDataAccessor.class.isAssignableFrom(field.getType()) && Modifier.isStatic(field.getModifiers())) {
                        EntityDataAccessor<?> accessor = (EntityDataAccessor<?>) field.get(null);
                        Object value = entity.m_20088_().m_135370_((EntityDataAccessor) accessor);
                        if (value instanceof Number) {
                            float numericValue = ((Number) value).floatValue();
                            // The window is strictly under 2. Example: with health 20, accessors
                            // holding 19 or 21.5 are picked, and one holding 22 is not.
                            if (Math.abs(numericValue - entityHealth) < 2.0f) {
                                result.add(accessor);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    private static void setAccessorValue(LivingEntity entity, EntityDataAccessor<?> accessor, float expectedHealth) {
        try {
            // The target is converted to the item's current boxed type: Float as is, Integer by
            // truncation (19.7 becomes 19), Double by widening. Other types, such as Byte or Long,
            // are left untouched. Exceptions are swallowed.
            Object currentValue = entity.m_20088_().m_135370_((EntityDataAccessor) accessor);

            if (currentValue instanceof Float) {
                EntityDataAccessor<Float> floatAccessor = (EntityDataAccessor<Float>) accessor;
                entity.m_20088_().m_135381_(floatAccessor, expectedHealth);
            } else if (currentValue instanceof Integer) {
                EntityDataAccessor<Integer> intAccessor = (EntityDataAccessor<Integer>) accessor;
                entity.m_20088_().m_135381_(intAccessor, (int) expectedHealth);
            } else if (currentValue instanceof Double) {
                EntityDataAccessor<Double> doubleAccessor = (EntityDataAccessor<Double>) accessor;
                entity.m_20088_().m_135381_(doubleAccessor, (double) expectedHealth);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 将实体类层级中所有数值型的静态 EntityDataAccessor 都设为目标血量
     * Sets every numeric static EntityDataAccessor in the entity's class hierarchy to the target health.
     */
    private static void setAllNumericAccessors(LivingEntity entity, float expectedHealth) {
        for (Class<?> clazz = entity.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                try {
                    field.setAccessible(true);
                    if (EntityDataAccessor.class.isAssignableFrom(field.getType()) && Modifier.isStatic(field.getModifiers())) {
                        EntityDataAccessor<?> accessor = (EntityDataAccessor<?>) field.get(null);
                        Object value = entity.m_20088_().m_135370_((EntityDataAccessor) accessor);
                        // Numeric items of types other than Float, Integer and Double pass this
                        // check, but setAccessorValue leaves them unchanged.
                        if (value instanceof Number) {
                            setAccessorValue(entity, accessor, expectedHealth);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }


    public static void HandlePassengerRemoval(Entity entity) {
        try {
            List<Entity> passengers = entity.m_20197_();
            // Going from the last index down keeps the earlier indices valid if a call takes the
            // current entry out of the list.
            for (int i = passengers.size() - 1; i >= 0; i--) {
                Entity passenger = passengers.get(i);
                if (passenger != null) {
                    passenger.m_8127_();
                }
            }
        } catch (Exception e) {
            TheLastSwordLogger.error("[TheLastSword] Failed to handle passenger removal: {}", e.getMessage());
        }
    }

    /**
     * Removes the entity from the client-side containers held in the level's instance fields
     */
    public static boolean RemoveFromClientLevel(ClientLevel level, Entity entity) {
        if (level == null || entity == null) return false;

        try {
            boolean success = false;
            // Instead of relying on class names, traverse the class hierarchy
            for (Class<?> c = level.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) continue;

                    f.setAccessible(true);
                    Object holder = f.get(level);
                    if (holder == null) continue;

                    // 1. Process Fastutil Int2ObjectMap
                    if (holder instanceof Int2ObjectMap<?> fastMap) {
                        // Int2ObjectMap is tested before Map because it also implements Map. Here
                        // the entity's int id is the key.
                        if (fastMap.remove(entity.m_19879_()) != null) success = true;
                    }
                    // 2. Process Standard Java Map
                    else if (holder instanceof Map<?, ?> map) {
                        // Removing by the boxed id covers maps keyed by entity id. The values pass
                        // then covers maps keyed any other way, removing only the first value
                        // equal to the entity.
                        if (map.remove(entity.m_19879_()) != null) success = true;
                        // Also remove by value
                        if (map.values().remove(entity)) success = true;
                    }
                    // 3. Process List
                    else if (holder instanceof List<?> list) {
                        if (list.remove(entity)) success = true;
                    }
                }
            }
            return success;
        } catch (Throwable t) {
            TheLastSwordLogger.error("[TheLastSword] Safe client level cleanup failed: {}", t.getMessage());
            return false;
        }
    }

    public static void InvalidateCaps(Entity entity) {
        try {
            // A failure is only logged, and removal carries on.
            entity.invalidateCaps();
        } catch (Exception e) {
            TheLastSwordLogger.error("[TheLastSword] Failed to invalidate caps: {}", e.getMessage());
        }
    }

    public static void safeSyncEntityDataToClients(Entity entity, ServerLevel serverLevel) {
        try {
            // Packs the entity's m_252804_() values into one ClientboundSetEntityDataPacket and
            // hands it to m_8394_ on the level's m_7726_(). A failure is only logged.
            serverLevel.m_7726_().m_8394_(entity, new ClientboundSetEntityDataPacket(entity.m_19879_(), entity.m_20088_().m_252804_()));
        } catch (Exception e) {
            TheLastSwordLogger.error("[TheLastSword] Failed to sync entity data to clients: {}", e.getMessage());
        }
    }

    /**
     * Notifies the level callback of the removal and, on the client, fires the leave event
     */
    public static void LevelCallbackRemove(Entity entity, Entity.RemovalReason reason) {
        try {
            // 1. Use reflection to call the levelCallback.onRemove method, ensuring observers are notified.
            try {
                Object levelCallback = ReflectionMappings.EntityFields.getLevelCallback(entity);
                if (levelCallback != null && levelCallback != EntityInLevelCallback.f_156799_) {
                    // Invoke onRemove on EntityInLevelCallback via reflection
                    java.lang.reflect.Method onRemoveMethod = EntityInLevelCallback.class.getDeclaredMethod("onRemove", Entity.RemovalReason.class);
                    onRemoveMethod.invoke(levelCallback, reason);
                }

                // Replace the callback with the empty one
                ReflectionMappings.EntityFields.setLevelCallback(entity, EntityInLevelCallback.f_156799_);
            } catch (Exception e) {
                TheLastSwordLogger.error("[TheLastSword] Failed to invoke levelCallback.onRemove: {}", e.getMessage());
            }

            // 2. Trigger client-side events only
            if (entity.m_9236_().f_46443_) {
                try {
                    MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, entity.m_9236_()));
                    entity.onRemovedFromWorld();
                } catch (Exception e) {
                    TheLastSwordLogger.error("[TheLastSword] Failed to trigger client events: {}", e.getMessage());
                }
            }
        } catch (Exception e) {
            TheLastSwordLogger.error("[TheLastSword] Failed to perform safe callback removal: {}", e.getMessage());
        }
    }

    /**
     * Clear external data via unsafe
     */
    private static void clearExternalDataUnsafe(LivingEntity entity) {
        try {
            SynchedEntityData entityData = entity.m_20088_();
            // Reads the items container at OFF_SYNCHED_ITEMS and handles it as a fastutil map or a
            // plain Map. Any other container type is left untouched.
            Object itemsMap = UnsafeFieldOffsets.UNSAFE.getObject(entityData, UnsafeFieldOffsets.OFF_SYNCHED_ITEMS);
            if (itemsMap == null) return;

            boolean hasCleared = false;
            if (itemsMap instanceof Int2ObjectMap<?> fastMap) {
                // Traverse the entry set to read the int key
                var iterator = fastMap.int2ObjectEntrySet().iterator();
                while (iterator.hasNext()) {
                    var entry = iterator.next();
                    int dataId = entry.getIntKey();

                    if (isExternalModData(dataId)) {
                        Object dataItem = entry.getValue();
                        if (dataItem == null) continue;

                        Object currentValue = UnsafeFieldOffsets.UNSAFE.getObject(dataItem, UnsafeFieldOffsets.OFF_DATAITEM_VALUE);
                        // Only Integer, Float and Double values are zeroed. Other types get null
                        // back and keep their value.
                        Object zeroValue = getZeroValueForNumericType(currentValue);

                        if (zeroValue != null) {
                            if (LOGGED_DATA_IDS.add(dataId)) {
                                TheLastSwordLogger.info("[TheLastSword] Clearing external mod data ID {} (unsafe): {} -> {}", dataId, currentValue, zeroValue);
                            }
                            // Value and item dirty flag are written at raw offsets. The container
                            // flag is set once after the loop, so a single resync covers every
                            // cleared item.
                            UnsafeFieldOffsets.UNSAFE.putObject(dataItem, UnsafeFieldOffsets.OFF_DATAITEM_VALUE, zeroValue);
                            UnsafeFieldOffsets.UNSAFE.putBoolean(dataItem, UnsafeFieldOffsets.OFF_DATAITEM_DIRTY, true);
                            hasCleared = true;
                        }
                    }
                }
            }
            // Processing standard Java maps
            else if (itemsMap instanceof Map<?, ?> stdMap) {
                for (Map.Entry<?, ?> entry : stdMap.entrySet()) {
                    // Each key is cast to Integer. A key of another type throws, and the outer
                    // catch ends the whole clear.
                    Integer dataId = (Integer) entry.getKey();
                    if (dataId != null && isExternalModData(dataId)) {
                        Object dataItem = entry.getValue();
                        if (dataItem == null) continue;

                        Object currentValue = UnsafeFieldOffsets.UNSAFE.getObject(dataItem, UnsafeFieldOffsets.OFF_DATAITEM_VALUE);
                        Object zeroValue = getZeroValueForNumericType(currentValue);
                        if (zeroValue != null) {
                            UnsafeFieldOffsets.UNSAFE.putObject(dataItem, UnsafeFieldOffsets.OFF_DATAITEM_VALUE, zeroValue);
                            UnsafeFieldOffsets.UNSAFE.putBoolean(dataItem, UnsafeFieldOffsets.OFF_DATAITEM_DIRTY, true);
                            hasCleared = true;
                        }
                    }
                }
            }

            // Resync happens only when at least one item changed, and only on a ServerLevel.
            if (hasCleared) {
                UnsafeFieldOffsets.UNSAFE.putBoolean(entityData, UnsafeFieldOffsets.OFF_SYNCHED_DIRTY, true);
                if (!entity.m_9236_().f_46443_ && entity.m_9236_() instanceof ServerLevel serverLevel) {
                    safeSyncEntityDataToClients(entity, serverLevel);
                }
            }
        } catch (Exception e) {
            TheLastSwordLogger.error("Unsafe external data clearing failed: {}", e.getMessage());
        }
    }

    /**
     * Clear external data via reflection
     */
    private static void clearExternalDataReflection(LivingEntity entity) {
        try {
            SynchedEntityData entityData = entity.m_20088_();
            Map<Integer, SynchedEntityData.DataItem<?>> itemsById = ReflectionMappings.SynchedEntityDataFields.getItemsById(entityData);
            if (itemsById == null) return;

            boolean hasCleared = false;

            // Same selection as the unsafe path, but through ReflectionMappings. A failure on one
            // item is logged, and the loop moves on to the next.
            for (Map.Entry<Integer, SynchedEntityData.DataItem<?>> entry : itemsById.entrySet()) {
                Integer dataId = entry.getKey();
                if (dataId == null) continue;
                if (isExternalModData(dataId)) {
                    SynchedEntityData.DataItem<?> dataItem = entry.getValue();
                    if (dataItem == null) continue;

                    try {
                        Object currentValue = dataItem.m_135403_();
                        Object zeroValue = getZeroValueForNumericType(currentValue);

                        if (zeroValue != null) {
                            if (LOGGED_DATA_IDS.add(dataId)) {
                                TheLastSwordLogger.info("[TheLastSword] Clearing external mod data ID {} (reflection): {} -> {}", dataId, currentValue, zeroValue);
                            }

                            ReflectionMappings.SynchedEntityDataFields.setDataItemValue(dataItem, zeroValue);
                            ReflectionMappings.SynchedEntityDataFields.setDataItemDirty(dataItem, true);
                            hasCleared = true;
                        }
                    } catch (Exception itemException) {
                        TheLastSwordLogger.error("Failed to clear data item ID={}: {}", dataId, itemException.getMessage());
                    }
                }
            }

            if (hasCleared) {
                ReflectionMappings.SynchedEntityDataFields.setDirty(entityData, true);
                if (!entity.m_9236_().f_46443_ && entity.m_9236_() instanceof ServerLevel serverLevel) {
                    safeSyncEntityDataToClients(entity, serverLevel);
                }
            }
        } catch (Exception e) {
            TheLastSwordLogger.error("Reflection external data clearing failed: {}", e.getMessage());
        }
    }

    /**
     * Returns a zero boxed to the same type, so the item keeps its type. Example: Float 7.5
     * becomes 0.0f and Integer 3 becomes 0. Anything else gives null, which the callers read as
     * skip.
     */
    private static Object getZeroValueForNumericType(Object currentValue) {
        if (currentValue == null) return null;
        if (currentValue instanceof Integer) return 0;
        if (currentValue instanceof Float) return 0.0f;
        if (currentValue instanceof Double) return 0.0;

        return null;
    }

    /**
     * 改进的源头检测 - 使用直接方法，不需要搜索所有类
     */
    private static String detectEntityDataSourceImproved(int dataId) {
        try {
            // 先检查本模组的实体类
            String[] knownEntityClasses = {
                    "net.cyvador.entity.TheLastEndSwordWraithEntity",
                    "net.cyvador.entity.TheLastEndEntity",
                    "net.cyvador.entity.TheLastSwordProjectile",
                    "net.cyvador.entity.DragonSwordProjectile",
                    "net.cyvador.entity.DragonCrystalSwordProjectile",
                    "net.cyvador.test.TestEntity"
            };

            // Mod classes are tried first, then the listed game classes. The first class declaring
            // a static accessor with that id wins, so when several declare the same id, the order
            // of the arrays decides.
            for (String className : knownEntityClasses) {
                try {
                    Class<?> clazz = Class.forName(className);
                    String result = checkClassForEntityDataId(clazz, dataId);
                    if (result != null) {
                        return result;
                    }
                } catch (ClassNotFoundException e) {
                    // Class does not exist; skip it.
                } catch (Exception e) {
                    TheLastSwordLogger.warn("[EntityUtil] Error checking known class {}: {}", className, e.getMessage());
                }
            }

            // 如果上述都找不到，尝试检查一些常见的Minecraft实体类
            String[] commonEntityClasses = {
                    "net.minecraft.world.entity.LivingEntity",
                    "net.minecraft.world.entity.Entity",
                    "net.minecraft.world.entity.Mob",
                    "net.minecraft.world.entity.player.Player",
                    "net.minecraft.world.entity.animal.Animal"
            };

            for (String className : commonEntityClasses) {
                try {
                    Class<?> clazz = Class.forName(className);
                    String result = checkClassForEntityDataId(clazz, dataId);
                    if (result != null) {
                        return result;
                    }
                } catch (Exception ignored) {
                }
            }

            TheLastSwordLogger.warn("[EntityUtil] Could not find source for EntityData ID {} using improved detection", dataId);
            return null;

        } catch (Exception e) {
            TheLastSwordLogger.error("[EntityUtil] Failed to detect EntityData source for ID {}: {}", dataId, e.getMessage());
        }

        return null;
    }

    /**
     * 检查特定类中是否定义了指定的EntityData ID
     */
    private static String checkClassForEntityDataId(Class<?> clazz, int dataId) {
        try {
            // Only fields declared directly on clazz are examined. A null accessor or an
            // unreadable field throws into the catch, which ends this class's scan with null even
            // if a later field would match.
            for (Field field : clazz.getDeclaredFields()) {
                if (EntityDataAccessor.class.isAssignableFrom(field.getType()) && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {

                    field.setAccessible(true);
                    EntityDataAccessor<?> accessor = (EntityDataAccessor<?>) field.get(null);

                    if (accessor.m_135015_() == dataId) {
                        TheLastSwordLogger.info("[EntityUtil] Found EntityData ID {} in class {}", dataId, clazz.getName());
                        return clazz.getName();
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * 安全获取所有已加载的类（如果反射失败则返回空列表）
     */
    private static Iterable<Class<?>> getAllLoadedClasses() {
        List<Class<?>> allClasses = new ArrayList<>();

        // Each loader is tried separately, so a failure on the first still lets the second be
        // read. The returned list may be empty but is never null.
        try {
            // 尝试通过反射访问 ClassLoader 的 classes 字段
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            if (classLoader != null) {
                Field classesField = ClassLoader.class.getDeclaredField("classes");
                classesField.setAccessible(true);

                @SuppressWarnings("unchecked")
                Vector<Class<?>> classes = (Vector<Class<?>>) classesField.get(classLoader);
                if (classes != null) {
                    allClasses.addAll(classes);
                }
            }
        } catch (Exception e) {
            TheLastSwordLogger.warn("[EntityUtil] Failed to get classes from context ClassLoader: {}", e.getMessage());
        }

        // 尝试从系统类加载器获取
        try {
            ClassLoader systemLoader = ClassLoader.getSystemClassLoader();
            if (systemLoader != null) {
                Field classesField = ClassLoader.class.getDeclaredField("classes");
                classesField.setAccessible(true);

                @SuppressWarnings("unchecked")
                Vector<Class<?>> classes = (Vector<Class<?>>) classesField.get(systemLoader);
                if (classes != null) {
                    allClasses.addAll(classes);
                }
            }
        } catch (Exception e) {
            TheLastSwordLogger.warn("[EntityUtil] Failed to get classes from system ClassLoader: {}", e.getMessage());
        }

        TheLastSwordLogger.info("[EntityUtil] Found {} total loaded classes for EntityData detection", allClasses.size());
        return allClasses;
    }

    /**
     * Ids of 15 and below are never treated as external. The whitelist is filled lazily on first
     * use. Once the source cache is set, only the ids it marks external are cleared; before that,
     * every other id not on the whitelist is.
     */
    private static boolean isExternalModData(int dataId) {
        if (dataId <= 15) {
            return false;
        }

        // Ensure data ID initialization
        if (!isProtectedDataInitialized) {
            // Called on every use while the flag is false, so a failed initialization is retried.
            initializeProtectedDataIds();
        }

        // Whitelisted IDs are never cleared
        if (PROTECTED_DATA_IDS_BY_NAME.contains(dataId)) {
            // Because the log set is shared, an id logged here is not logged again by the clear
            // paths.
            if (LOGGED_DATA_IDS.add(dataId)) {
                TheLastSwordLogger.info("[EntityUtil] Protecting data ID {} (whitelisted)", dataId);
            }
            return false;
        }
        // Once the cache is set, an id missing from EXTERNAL_MOD_DATA_IDS is kept. Example: with
        // cache {20: "net.minecraft.x", 30: "com.other.Y"}, id 20 returns false, 30 true and 40
        // false. Before any cache is set, 40 would return true.
        if (isCacheInitialized && !EXTERNAL_MOD_DATA_IDS.contains(dataId)) {
            return false;
        }
        if (LOGGED_DATA_IDS.add(dataId)) {
            TheLastSwordLogger.info("[EntityUtil] Will clear external data ID {} (not in whitelist)", dataId);
        }

        return true;
    }


    /**
     * Marks health writes made by the mod itself, so SynchedEntityDataMixin lets them through.
     * Nested begin/end pairs on one thread count as one write.
     */
    public static final class WriteFlag {
        /**
         * A one-element int array per thread lets the count change in place without setting the
         * ThreadLocal again.
         */
        private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

        private WriteFlag() {}

        public static boolean isInternalWrite() {
            return DEPTH.get()[0] > 0;
        }

        public static void beginWrite() {
            DEPTH.get()[0]++;
        }

        public static void endWrite() {
            int[] depth = DEPTH.get();
            // Extra endWrite calls stop at zero, so an unmatched end cannot cancel a later begin.
            // Example: begin, begin, end leaves depth 1, and isInternalWrite stays true.
            if (depth[0] > 0) depth[0]--;
        }
    }

    /**
     * The health an absolute destruction holds the entity at, or NaN when none is set.
     */
    public static float getAbsoluteDestructionHealth(LivingEntity entity) {
        // When AttackEffectManager reports no heal negation, NaN is returned, so callers must test
        // with isNaN rather than compare values.
        if (!AttackEffectManager.isHealNegated(entity)) return Float.NaN;
        return AttackEffectManager.getHealNegationHealth(entity);
    }

    /**
     * Key under which the tick count is kept in the entity's persistent data tag.
     */
    private static final String HEAL_NEGATION_TICKS = "cyvador:heal_negation_ticks";

    /**
     * Ticks left during which the entity cannot heal; kept in its persistent data, and at least 1
     * while AttackEffectManager holds a heal negation record for it.
     */
    public static int getHealNegation(LivingEntity entity) {
        // Example: a stored 0 with an active AttackEffectManager record gives 1, and a stored 40
        // gives 40 either way.
        return Math.max(entity.getPersistentData().m_128451_(HEAL_NEGATION_TICKS), AttackEffectManager.isHealNegated(entity) ? 1 : 0);
    }

    public static void setHealNegation(LivingEntity entity, int ticks) {
        // Negative ticks are stored as 0.
        entity.getPersistentData().m_128405_(HEAL_NEGATION_TICKS, Math.max(0, ticks));
    }
}
