package net.cyvador.entity.health;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.entity.TheLastEndEntity;
import net.cyvador.util.EntityUtil;

/**
 * Static health store keyed by entity UUID, shared by all levels. ConcurrentHashMap rejects null
 * keys and values.
 */
@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TheEndEntityHealthManager {
   public static final ConcurrentHashMap<UUID, Float> healthMap = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<UUID, Float> maxHealthMap = new ConcurrentHashMap<>();
    
    /**
     * Seeds both maps from the max-health attribute only on the first call. Later calls leave
     * stored damage as it is.
     */
    public static void initEntityHealth(TheLastEndEntity entity) {
        UUID uuid = entity.m_20148_();
        if (!healthMap.containsKey(uuid)) {
            float maxHealth = (float) entity.m_21133_(Attributes.f_22276_);
            healthMap.put(uuid, maxHealth);
            maxHealthMap.put(uuid, maxHealth);
        }
    }
    
    public static float getHealth(TheLastEndEntity entity) {
        // Missing entries read as 0, which the tick sync then applies to the entity.
        return healthMap.getOrDefault(entity.m_20148_(), 0.0f);
    }
    
    public static float getMaxHealth(TheLastEndEntity entity) {
        // Missing entries read as 200.
        return maxHealthMap.getOrDefault(entity.m_20148_(), 200.0f);
    }
    
    public static void setHealth(TheLastEndEntity entity, float health) {
        UUID uuid = entity.m_20148_();
        float maxHealth = getMaxHealth(entity);
        // Clamped from above only. With max 200, a set of 250 stores 200, and negative values are
        // stored unchanged.
        float clampedHealth = Math.min(health, maxHealth);
        healthMap.put(uuid, clampedHealth);
    }
    
    public static void setMaxHealth(TheLastEndEntity entity, float maxHealth) {
        UUID uuid = entity.m_20148_();
        // Also writes the attribute base value. Current health is lowered when above the new max,
        // never raised.
        maxHealthMap.put(uuid, maxHealth);
        entity.m_21051_(Attributes.f_22276_).m_22100_(maxHealth);
        float currentHealth = getHealth(entity);
        if (currentHealth > maxHealth) {
            setHealth(entity, maxHealth);
        }
    }
    
    public static void clearHealth(TheLastEndEntity entity) {
        UUID uuid = entity.m_20148_();
        // Afterwards getHealth reads 0 and getMaxHealth reads 200.
        healthMap.remove(uuid);
        maxHealthMap.remove(uuid);
    }
    
    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel serverLevel) {
            
            AABB worldBounds = new AABB(
                Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
                Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY
            );
            
            for (TheLastEndEntity entity : serverLevel.m_45976_(TheLastEndEntity.class, worldBounds)) {
                float authorityHealth = getHealth(entity);
                
                EntityUtil.TheLastEndSetHealth(entity, authorityHealth);
            }
        }
    }
}
