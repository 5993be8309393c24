/*
 * Keeps a saved copy, per server level, of TheEndEntityHealthManager's two static UUID-to-float
 * maps and pushes those values back into the game. At the end of each server level tick it sets
 * every TheLastEndEntity's health to the manager's value, then rewrites the saved maps from the
 * manager; a player logging out also triggers that rewrite. On level load the flow reverses: the
 * saved maps replace the manager's contents, and every TheLastEndEntity found is set to the
 * restored health. load and m_7176_ convert between the maps and two nested tags keyed by UUID
 * string.
 */
package net.cyvador.entity.health;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.entity.TheLastEndEntity;
import net.cyvador.util.EntityUtil;

/**
 * Per-level save file "cyvador_custom_health" mirroring TheEndEntityHealthManager's static
 * maps. Keys are stored as UUID strings.
 */
@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CustomHealthSavedData extends SavedData {
    /**
     * The getters return these maps directly, so code that changes the returned maps also changes
     * what m_7176_ writes.
     */
    private final Map<UUID, Float> healthMap = new HashMap<>();
    private final Map<UUID, Float> maxHealthMap = new HashMap<>();
    
    /**
     * Passes load for an existing entry and the no-argument constructor for a missing one, so the
     * first call on a fresh level yields empty maps.
     */
    public static CustomHealthSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
            CustomHealthSavedData::load,
            CustomHealthSavedData::new,
            "cyvador_custom_health"
        );
    }
    
    public Map<UUID, Float> getHealthMap() {
        return healthMap;
    }
    
    public Map<UUID, Float> getMaxHealthMap() {
        return maxHealthMap;
    }
    
    public static CustomHealthSavedData load(CompoundTag tag) {
        CustomHealthSavedData data = new CustomHealthSavedData();
        
        CompoundTag healthTag = tag.m_128469_("HealthMap");
        for (String key : healthTag.m_128431_()) {
            // UUID.fromString throws IllegalArgumentException for a key that is not in UUID form,
            // which stops the whole load.
            UUID uuid = UUID.fromString(key);
            float health = healthTag.m_128457_(key);
            data.healthMap.put(uuid, health);
        }
        
        CompoundTag maxHealthTag = tag.m_128469_("MaxHealthMap");
        for (String key : maxHealthTag.m_128431_()) {
            UUID uuid = UUID.fromString(key);
            float maxHealth = maxHealthTag.m_128457_(key);
            data.maxHealthMap.put(uuid, maxHealth);
        }
        
        return data;
    }
    
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag healthTag = new CompoundTag();
        for (Map.Entry<UUID, Float> entry : healthMap.entrySet()) {
            // Keys are written with UUID.toString(), the form that load parses back.
            healthTag.m_128350_(entry.getKey().toString(), entry.getValue());
        }
        tag.m_128365_("HealthMap", healthTag);
        
        CompoundTag maxHealthTag = new CompoundTag();
        for (Map.Entry<UUID, Float> entry : maxHealthMap.entrySet()) {
            maxHealthTag.m_128350_(entry.getKey().toString(), entry.getValue());
        }
        tag.m_128365_("MaxHealthMap", maxHealthTag);
        
        return tag;
    }
    
    /**
     * This replaces the saved maps rather than merging into them: UUIDs removed from the manager
     * since the last call also disappear from the saved maps.
     */
    public static void persistData(ServerLevel level) {
        CustomHealthSavedData data = CustomHealthSavedData.get(level);
        
        data.healthMap.clear();
        data.maxHealthMap.clear();
        
        for (UUID uuid : TheEndEntityHealthManager.healthMap.keySet()) {
            data.healthMap.put(uuid, TheEndEntityHealthManager.healthMap.get(uuid));
        }
        
        for (UUID uuid : TheEndEntityHealthManager.maxHealthMap.keySet()) {
            data.maxHealthMap.put(uuid, TheEndEntityHealthManager.maxHealthMap.get(uuid));
        }
        
        data.m_77762_();
    }
    
    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        // Runs only in the END phase and only on server levels, so client levels and the START
        // phase do nothing.
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel serverLevel) {
            
            // Infinite bounds keep position from limiting which TheLastEndEntity instances the
            // query returns.
            AABB worldBounds = new AABB(
                Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
                Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY
            );
            
            for (TheLastEndEntity entity : serverLevel.m_45976_(TheLastEndEntity.class, worldBounds)) {
                // The manager's value is written into the entity before persisting; this file
                // never copies entity health back into the manager.
                float authorityHealth = TheEndEntityHealthManager.getHealth(entity);
                
                EntityUtil.TheLastEndSetHealth(entity, authorityHealth);
            }
        
            persistData(serverLevel);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // The cast assumes the player is in a server level; only that level's saved data receives
        // the manager maps.
        ServerLevel level = (ServerLevel) event.getEntity().m_9236_();

        persistData(level);
    }
    
    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            CustomHealthSavedData savedData = CustomHealthSavedData.get(serverLevel);
            
            // The manager maps are shared static state, so each level load replaces whatever an
            // earlier load put there with this level's saved entries.
            TheEndEntityHealthManager.healthMap.clear();
            TheEndEntityHealthManager.healthMap.putAll(savedData.getHealthMap());
            
            TheEndEntityHealthManager.maxHealthMap.clear();
            TheEndEntityHealthManager.maxHealthMap.putAll(savedData.getMaxHealthMap());
            
            AABB worldBounds = new AABB(
                Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
                Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY
            );
            
            // Applied right after loading, so entities already present match the restored values
            // before the first tick sync.
            for (TheLastEndEntity entity : serverLevel.m_45976_(TheLastEndEntity.class, worldBounds)) {
                float authorityHealth = TheEndEntityHealthManager.getHealth(entity);
                EntityUtil.TheLastEndSetHealth(entity, authorityHealth);
            }
        }
    }
}
