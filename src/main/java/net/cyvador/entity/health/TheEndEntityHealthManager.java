/*
 * Keeps the current and maximum health of each TheLastEndEntity in two static maps keyed by UUID,
 * apart from the entity's own health field. An entity seeds its entry with initEntityHealth and
 * then reads and writes through getHealth and setHealth. setMaxHealth copies a new maximum into
 * the synced MAX_HEALTH value and the max-health attribute base. At the end of each server level
 * tick, every such entity gets the stored health pushed back onto it through
 * EntityUtil.TheLastEndSetHealth, so changes made elsewhere to the native value are overwritten.
 */
package net.cyvador.entity.health;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.entity.TheLastEndEntity;
import net.cyvador.util.EntityUtil;

@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TheEndEntityHealthManager{
    //血量管理实例
    public static final ConcurrentHashMap<UUID, Float> healthMap = new ConcurrentHashMap<>();
    //最大血量管理实例
    public static final ConcurrentHashMap<UUID, Float> maxHealthMap = new ConcurrentHashMap<>();
    /* ------------------------------------------------------------
       初始化实体血量数据
       ------------------------------------------------------------ */
    public static void initEntityHealth(TheLastEndEntity entity) {
        UUID uuid = entity.m_20148_();
        // Only a UUID with no entry is seeded, so calling this again does not reset stored health;
        // both maps start at the attribute's current maximum.
        if (!healthMap.containsKey(uuid)) {
            float maxHealth = (float) entity.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_); // 获取 Minecraft 原生最大生命值
            healthMap.put(uuid, maxHealth);
            maxHealthMap.put(uuid, maxHealth);
        }
    }
    /* ------------------------------------------------------------
       获取实体当前血量
       ------------------------------------------------------------ */
    public static float getHealth(TheLastEndEntity entity) {
       // An unknown or cleared UUID reads as 0, which the entity's isLife treats as dead.
       return healthMap.getOrDefault(entity.m_20148_(), 0F);
    }

    /* ------------------------------------------------------------
       获取实体最大血量
       ------------------------------------------------------------ */
    public static float getMaxHealth(TheLastEndEntity entity) {
        // An unknown UUID falls back to 200, the same figure as the synced MAX_HEALTH default.
        return maxHealthMap.getOrDefault(entity.m_20148_(), 200F);
    }
    /* ------------------------------------------------------------
       设置存储血量
       ------------------------------------------------------------ */
    public static void setHealth(TheLastEndEntity entity, float health) {
        UUID uuid = entity.m_20148_();
        float maxHealth = getMaxHealth(entity);
        // The clamp is from above only: with a max of 200, asking for 250 stores 200, while -30 is
        // stored as -30, so stored health can go below zero.
        float clampedHealth = Math.min(health, maxHealth);

        healthMap.put(uuid, clampedHealth);
    }
    /* ------------------------------------------------------------
       设置最大血量
       ------------------------------------------------------------ */
    public static void setMaxHealth(TheLastEndEntity entity, float maxHealth) {
        UUID uuid = entity.m_20148_();
        maxHealthMap.put(uuid, maxHealth);

        // The synced value and the attribute base both follow the map, so the displayed maximum
        // and the entity tick's attribute comparison agree with it.
        entity.f_19804_.m_135381_(TheLastEndEntity.MAX_HEALTH, maxHealth);

        entity.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(maxHealth);

        float currentHealth = getHealth(entity);

        // Lowering the maximum below current health pulls the health down: current 300 with a new
        // max of 200 stores 200.
        if (currentHealth > maxHealth) {
            setHealth(entity, maxHealth);
        }
    }
    // 清除实体血量数据
    public static void clearHealth(TheLastEndEntity entity) {
        UUID uuid = entity.m_20148_();
        // Both entries go, so later reads fall back to 0 health and a max of 200.
        healthMap.remove(uuid);
        maxHealthMap.remove(uuid);
    }

    /**
     * 这里写这个事件为了防止掉血，确保血一直趋向于存储的血量
     */
    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            if(event.level instanceof ServerLevel serverLevel){
                // 遍历所有自定义实体
                AABB worldBounds = new AABB(
                        Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
                        Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY
                );
                // The infinite box takes in every TheLastEndEntity loaded in this level.
                for (TheLastEndEntity entity : serverLevel.m_45976_(TheLastEndEntity.class, worldBounds)){
                    // 恢复血量
                    float authorityHealth = getHealth(entity);

                    EntityUtil.TheLastEndSetHealth(entity, authorityHealth);
                }
            }
        }
    }
}
