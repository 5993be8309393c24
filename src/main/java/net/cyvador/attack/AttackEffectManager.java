/*
 * Tracks two kinds of attack effects in static maps and keeps them in step with saved world data.
 * The first is a per-entity heal cap kept in RECORDS and keyed by UUID. The second is a countdown
 * of revive bans kept in REVIVE_BAN_TYPES and keyed by the entity's exact runtime class. Each
 * change raises the needsSave flag, and a caller can poll it with needsSave and reset it with
 * markSaved. exportRecords and importRecords turn both maps into one UUID-to-CompoundTag map and
 * back. worldTick periodically drops heal records whose entity can no longer be found, and
 * tickReviveBanSystem counts every ban down by one per call.
 */
package net.cyvador.attack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.cyvador.configuration.TheLastSwordConfiguration;

/**
 * 攻击特效管理器
 * 负责管理攻击产生的各种特效状态
 * <p>
 * 支持的特效类型：
 * 1. 治疗负效果 - 记录受控血量值
 * 2. 复生禁制 - 记录实际的实体实例类，封禁指定类型的复生功能
 * <p>
 * 数据存储：
 * - 治疗负效果：按实体UUID存储
 * - 复生禁制：按实体类存储
 */
public final class AttackEffectManager {

    /**
     * 攻击记录（治疗负效果专用）
     */
    private static final ConcurrentHashMap<UUID, AttackRecord> RECORDS = new ConcurrentHashMap<>();

    /**
     * 复生禁制记录（按实体类存储）
     */
    private static final ConcurrentHashMap<Class<?>, Integer> REVIVE_BAN_TYPES = new ConcurrentHashMap<>();

    /**
     * 持久化标记
     */
    private static volatile boolean needsSave = false;

    /**
     * 最后清理时间（用于定期清理无效记录）
     */
    private static long lastCleanupTime = 0L;

    /**
     * 清理间隔（30秒 = 600 tick）
     */
    private static final long CLEANUP_INTERVAL = 600L;

    /**
     * 检查是否需要保存
     */
    public static boolean needsSave() {
        // Reads the volatile flag, so a saving thread sees any change made on another thread; it
        // stays true until markSaved is called.
        return needsSave;
    }

    /**
     * 标记已保存
     */
    public static void markSaved() {
        // A change made after the data was written but before this call is lost from the flag; the
        // data itself stays in the maps.
        needsSave = false;
    }

    /**
     * 标记需要保存
     */
    private static void markDirty() {
        needsSave = true;
    }

    // ==================== 治疗负效果特效 ====================

    /**
     * 设置治疗负效果及受控血量（覆盖已有数值）
     */
    public static void setHealNegation(LivingEntity entity, float controlledHealth) {
        // The configuration switch is checked only here, so turning it off stops new records but
        // leaves existing ones active.
        if (entity == null || entity.m_20148_() == null || !TheLastSwordConfiguration.HEAL_NEGATION.get())
            return;

        UUID id = entity.m_20148_();
        // computeIfAbsent reuses an existing record, so a second call overwrites the capped health
        // rather than keeping the lower value; updateHealNegationHealth is the path that only
        // lowers it.
        AttackRecord record = RECORDS.computeIfAbsent(id, k -> new AttackRecord());

        // 标记为治疗负效果状态（覆盖之前的数值）
        record.healNegated = true;
        record.healNegationHealth = controlledHealth; // 直接存储实际血量值
        record.dimension = entity.m_9236_().m_46472_();
        // Dimension and type id are stored only for export and for the info and name lookups; they
        // play no part in deciding whether the cap applies.
        record.entityTypeId = net.minecraft.world.entity.EntityType.m_20613_(entity.m_6095_()).toString();

        markDirty();

        // 立即保存，确保数据不会丢失
        if (!entity.m_9236_().f_46443_ && entity.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            // The write happens only on a level that is not flagged by f_46443_ and is a
            // ServerLevel; otherwise the dirty flag alone carries the change.
            AttackEffectSavedData.persistData(serverLevel);
        }
    }

    /**
     * 检查实体是否被设置为治疗负效果状态
     */
    public static boolean isHealNegated(Entity entity) {
        // An entity counts as capped only while a record exists and its healNegated flag is set.
        if (entity == null || entity.m_20148_() == null)
            return false;

        AttackRecord record = RECORDS.get(entity.m_20148_());
        return record != null && record.healNegated;
    }

    /**
     * 获取治疗负效果指定受控血量值
     * 返回实际设置的血量值（HP）
     */
    public static float getHealNegationHealth(Entity entity) {
        if (entity == null || entity.m_20148_() == null)
            return 0.0F;

        // With a record storing 6.0, the result is 6.0 whatever the entity's current health.
        AttackRecord record = RECORDS.get(entity.m_20148_());
        if (record != null && record.healNegated) {
            return record.healNegationHealth;
        }
        // 如果没有记录，返回实体当前生命值
        if (entity instanceof LivingEntity living) {
            // With no active record, a living entity reports its own m_21223_ value, so the result
            // is never higher than that entity would report anyway.
            return living.m_21223_();
        }
        return 0.0F;
    }

    /**
     * 更新指定受控血量值（仅当新血量更低时）
     * newHealth: 当前实际血量值（HP）
     */
    public static void updateHealNegationHealth(Entity entity, float newHealth) {
        // Nothing happens for an entity without an active record, so this cannot start a cap;
        // setHealNegation must come first.
        if (entity == null || entity.m_20148_() == null)
            return;

        AttackRecord record = RECORDS.get(entity.m_20148_());
        if (record != null && record.healNegated) {
            // 只有当新血量更低时才更新（血量越低，治疗差距越大）
            if (newHealth < record.healNegationHealth) {
                record.healNegationHealth = newHealth;
                markDirty();
            }
        }
    }

    /**
     * 清除治疗负效果指定受控血量标记
     */
    public static void clearHealNegation(Entity entity) {
        if (entity == null || entity.m_20148_() == null)
            return;

        AttackRecord record = RECORDS.get(entity.m_20148_());
        // With no record, nothing is marked dirty.
        if (record != null) {
            record.healNegated = false;
            record.healNegationHealth = 0.0F;

            // 如果所有特效都清除了，移除记录
            if (!record.hasAnyEffect()) {
                RECORDS.remove(entity.m_20148_());
            }
            markDirty();
        }
    }

    // ==================== 复生禁制特效 ====================

    /**
     * 为实体类型添加复生禁制
     * <p>
     * 记录该类型实体的禁制时间，禁制时间从配置读取
     * <p>
     * 支持禁制时间累加：
     * - 如果该类型已存在禁制且剩余时间大于0，则新的禁制时间会累加到现有时间上
     * - 如果剩余时间不大于0或不存在，则直接设置新的禁制时间
     *
     * @param entity 死亡实体
     */
    public static void addReviveBan(Entity entity) {
        if (entity == null)
            return;

        // 从配置读取禁制时间
        int banTimeInSeconds = TheLastSwordConfiguration.REVIVE_BAN_TIME.get();
        // A configured time of zero or less adds no ban and leaves the dirty flag unchanged.
        if (banTimeInSeconds <= 0)
            return;

        // 使用计算方式确保线程安全地处理禁制时间累加
        Class<?> entityClass = entity.getClass();
        // compute runs atomically per key. With 30 remaining and a configured 60, the new value is
        // 90; with no entry, or 0 left, it is 60.
        REVIVE_BAN_TYPES.compute(entityClass, (key, existingTime) -> {
            if (existingTime != null && existingTime > 0) {
                // 如果已存在禁制时间，则累加新的禁制时间
                return existingTime + banTimeInSeconds;
            } else {
                // 如果不存在或已过期，则设置为新的禁制时间
                return banTimeInSeconds;
            }
        });

        markDirty();
    }

    /**
     * 检查实体类型是否被复生禁制
     *
     * @param entity 检查的实体
     * @return true表示禁制中，false表示未被禁制
     */
    public static boolean isReviveBan(Entity entity) {
        // A null entity is never banned.
        if (entity == null)
            return false;

        Class<?> entityClass = entity.getClass();
        // The lookup is by exact class, matching how addReviveBan keys its entries.
        Integer remainingTime = REVIVE_BAN_TYPES.get(entityClass);

        if (remainingTime != null && remainingTime > 0) {
            return true;
        }

        // 如果时间已过期，清理记录
        if (remainingTime != null) {
            REVIVE_BAN_TYPES.remove(entityClass);
            markDirty();
        }

        return false;
    }

    /**
     * 处理复生禁制时间递减
     * <p>
     * 每次调用将所有类型的剩余时间减1，到期的类型被移除
     * <p>
     * 此方法不执行实际的持久化保存操作，只标记为需要保存
     */
    public static void tickReviveBanSystem() {
        // Returning early on an empty map keeps the dirty flag from being raised when there is
        // nothing to count down.
        if (REVIVE_BAN_TYPES.isEmpty())
            return;

        // 更新所有类型的剩余时间
        boolean hasChanges = false;
        // The ConcurrentHashMap iterator allows remove and setValue while other threads use the
        // map, and both write through to the map.
        Iterator<Map.Entry<Class<?>, Integer>> iterator = REVIVE_BAN_TYPES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Class<?>, Integer> entry = iterator.next();
            // The value falls by one per call, so it counts seconds only if this runs once a
            // second. With 2 left, it becomes 1 and stays; with 1 left, it becomes 0 and is
            // removed.
            int newTime = entry.getValue() - 1;
            
            if (newTime <= 0) {
                // 移除已过期的类型
                iterator.remove();
                hasChanges = true;
            } else {
                entry.setValue(newTime);
                // Each remaining entry changes on every call, so any non-empty map marks the data
                // dirty.
                hasChanges = true;
            }
        }

        // 只有在有变化时才标记为需要保存，但不执行实际保存操作
        if (hasChanges) {
            markDirty();
        }
    }

    /**
     * 世界Tick处理（用于清理无效数据）
     * 每30秒清理一次无效的实体记录（实体已卸载或不存在）
     */
    public static void worldTick(ServerLevel level) {
        // Nothing here touches revive bans; only heal records are cleaned.
        if (level == null)
            return;

        // 定期清理检查
        long currentTime = level.m_46467_();
        // lastCleanupTime is one static value shared by every level passed in. With the last run
        // at 1200, a current value of 1799 is skipped and 1800 runs. A current value below
        // lastCleanupTime (a world with an earlier time loaded since) runs at once.
        if (currentTime - lastCleanupTime >= CLEANUP_INTERVAL || currentTime < lastCleanupTime) {
            // The timestamp is updated after the cleanup runs, so a level with no records still
            // resets the 600-tick wait.
            cleanupInvalidRecords(level);
            lastCleanupTime = currentTime;
        }
    }

    /**
     * 清理无效的实体记录
     * 移除在所有维度中都找不到的实体的数据
     *
     * @param level 当前世界（用于获取服务器）
     */
    private static void cleanupInvalidRecords(ServerLevel level) {
        // An empty map skips the scan across levels.
        if (RECORDS.isEmpty())
            return;

        // The level passed in is used only to reach the server, and every one of the server's
        // levels is searched, not just this one.
        net.minecraft.server.MinecraftServer server = level.m_7654_();
        int cleanedCount = 0;

        // 检查所有记录，移除无效的
        java.util.List<UUID> toRemove = new java.util.ArrayList<>();

        for (UUID entityId : RECORDS.keySet()) {
            boolean entityExists = false;

            // 在所有维度中查找实体
            for (ServerLevel serverLevel : server.m_129785_()) {
                net.minecraft.world.entity.Entity entity = serverLevel.m_8791_(entityId);
                // A record survives only if some level returns a LivingEntity for the UUID and
                // m_213877_ is false for it; an entity that is unloaded everywhere loses its
                // record.
                if (entity instanceof LivingEntity && !entity.m_213877_()) {
                    entityExists = true;
                    break;
                }
            }

            if (!entityExists) {
                toRemove.add(entityId);
            }
        }

        // 移除无效记录
        for (UUID entityId : toRemove) {
            RECORDS.remove(entityId);
            cleanedCount++;
        }

        // The dirty flag is raised only when at least one record was dropped.
        if (cleanedCount > 0) {
            markDirty();
        }
    }

    // ==================== 持久化支持 ====================

    /**
     * 导出所有记录（用于持久化）
     *
     * @return UUID到CompoundTag的映射
     */
    public static Map<UUID, CompoundTag> exportRecords() {
        // Builds a fresh HashMap, so callers can change the result without affecting the live
        // records.
        Map<UUID, CompoundTag> result = new HashMap<>();

        for (Map.Entry<UUID, AttackRecord> entry : RECORDS.entrySet()) {
            UUID entityId = entry.getKey();
            AttackRecord record = entry.getValue();

            CompoundTag tag = new CompoundTag();
            // These tag keys must match the ones importRecords reads; renaming one side alone
            // silently loses that field on load.
            tag.m_128379_("HealNegated", record.healNegated);
            tag.m_128350_("HealNegationHealth", record.healNegationHealth);
            if (record.dimension != null) {
                tag.m_128359_("Dimension", record.dimension.m_135782_().toString());
            }
            if (record.entityTypeId != null) {
                tag.m_128359_("EntityType", record.entityTypeId);
            }
            tag.m_128356_("LastUpdate", record.lastUpdateTime);

            result.put(entityId, tag);
        }

        // 导出复生禁制记录（按类型存储）
        CompoundTag reviveBanTag = new CompoundTag();
        for (Map.Entry<Class<?>, Integer> entry : REVIVE_BAN_TYPES.entrySet()) {
            // Classes are stored by getName so importRecords can find them again with
            // Class.forName.
            reviveBanTag.m_128405_(entry.getKey().getName(), entry.getValue());
        }
        // The ban tag is added only when there are bans to store, under a reserved key that
        // importRecords checks for by equality.
        if (!reviveBanTag.m_128456_()) {
            // 使用特殊UUID来存储复生禁制数据，避免与实体UUID冲突
            UUID specialId = new UUID(0, 0);
            CompoundTag specialTag = new CompoundTag();
            specialTag.m_128365_("ReviveBanTypes", reviveBanTag);
            result.put(specialId, specialTag);
        }

        return result;
    }

    /**
     * 导入记录（用于持久化加载）
     *
     * @param data 从NBT恢复的数据
     */
    public static void importRecords(Map<UUID, CompoundTag> data) {
        // A null map changes nothing, not even the ban map.
        if (data == null)
            return;

        // 清空现有复生禁制数据
        REVIVE_BAN_TYPES.clear();

        for (Map.Entry<UUID, CompoundTag> entry : data.entrySet()) {
            UUID entityId = entry.getKey();
            CompoundTag tag = entry.getValue();

            // Null keys or tags are skipped rather than failing the whole load.
            if (entityId == null || tag == null)
                continue;

            // 检查是否是特殊的复生禁制记录
            if (entityId.equals(new UUID(0, 0))) {
                // 加载复生禁制数据
                if (tag.m_128441_("ReviveBanTypes")) {
                    CompoundTag reviveBanTag = tag.m_128469_("ReviveBanTypes");
                    for (String className : reviveBanTag.m_128431_()) {
                        try {
                            // 尝试获取类，找不到则跳过
                            Class<?> clazz = Class.forName(className);
                            // The stored count is copied as is; values at zero or below are kept
                            // until isReviveBan or the next tick removes them.
                            int time = reviveBanTag.m_128451_(className);
                            REVIVE_BAN_TYPES.put(clazz, time);
                        } catch (ClassNotFoundException e) {
                            // 类不存在，跳过
                        }
                    }
                }
                continue;
            }

            // 加载治疗负效果数据
            AttackRecord record = new AttackRecord();
            record.healNegated = tag.m_128471_("HealNegated");
            record.healNegationHealth = tag.m_128457_("HealNegationHealth");
            if (tag.m_128441_("Dimension")) {
                // The Dimension and EntityType fields are optional on load, matching export, which
                // writes them only when set.
                net.minecraft.resources.ResourceLocation dimLoc = new net.minecraft.resources.ResourceLocation(
                        tag.m_128461_("Dimension"));
                record.dimension = net.minecraft.resources.ResourceKey.m_135785_(
                        net.minecraft.core.registries.Registries.f_256858_, dimLoc);
            }
            if (tag.m_128441_("EntityType")) {
                record.entityTypeId = tag.m_128461_("EntityType");
            }
            record.lastUpdateTime = tag.m_128454_("LastUpdate");

            // A loaded entry whose HealNegated flag is false is not kept.
            if (record.hasAnyEffect()) {
                RECORDS.put(entityId, record);
            }
        }
    }

    /**
     * 检查实体是否被追踪
     */
    public static boolean isTracked(Entity entity) {
        if (entity == null || entity.m_20148_() == null)
            return false;
        // Any record counts as tracked, whatever its flag says.
        return RECORDS.containsKey(entity.m_20148_());
    }

    /**
     * 获取记录总数
     */
    public static int getRecordCount() {
        return RECORDS.size();
    }

    /**
     * 获取复生禁制类型总数
     */
    public static int getReviveBanTypeCount() {
        return REVIVE_BAN_TYPES.size();
    }

    /**
     * 清除实体的所有特效
     */
    public static void clearAll(Entity entity) {
        if (entity == null || entity.m_20148_() == null)
            return;
        // Removes only the heal record; a revive ban on the entity's class stays, and the dirty
        // flag is raised even when nothing was removed.
        RECORDS.remove(entity.m_20148_());
        markDirty();
    }

    // ==================== 管理接口支持方法 ====================

    /**
     * 治疗负效果信息类
     */
    public static class HealNegationInfo {
        /**
         * Holds plain values copied from a record, so it does not follow later changes to that
         * record.
         */
        private final float controlledHealth;
        private final String dimensionName;
        private final String entityTypeId;
        private final long lastUpdateTime;

        public HealNegationInfo(float controlledHealth, String dimensionName, String entityTypeId, long lastUpdateTime) {
            this.controlledHealth = controlledHealth;
            this.dimensionName = dimensionName;
            this.entityTypeId = entityTypeId;
            this.lastUpdateTime = lastUpdateTime;
        }

        public float getControlledHealth() {
            return controlledHealth;
        }

        /**
         * The result is the text after the first colon: "ns:path" gives "path", "a:b:c" gives "b",
         * a value with no colon is returned whole, and null gives "unknown".
         */
        public String getDimensionName() {
            // 提取维度名称的最后部分
            if (dimensionName != null && dimensionName.contains(":")) {
                String[] parts = dimensionName.split(":");
                return parts.length > 1 ? parts[1] : dimensionName;
            }
            return dimensionName != null ? dimensionName : "unknown";
        }

        public String getEntityTypeId() {
            return entityTypeId;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        /**
         * The result is the text after the last dot: "a.b.c" gives "c", a value with no dot is
         * returned whole, and null gives "Unknown".
         */
        public String getSimpleEntityType() {
            if (entityTypeId != null) {
                int lastDot = entityTypeId.lastIndexOf('.');
                return lastDot >= 0 ? entityTypeId.substring(lastDot + 1) : entityTypeId;
            }
            return "Unknown";
        }
    }

    /**
     * 特效清除结果类
     */
    public static class AttackEffectClearResult {
        private final int healNegationCleared;
        private final int reviveBanCleared;

        public AttackEffectClearResult(int healNegationCleared, int reviveBanCleared) {
            this.healNegationCleared = healNegationCleared;
            this.reviveBanCleared = reviveBanCleared;
        }

        public int getHealNegationCleared() { return healNegationCleared; }
        public int getReviveBanCleared() { return reviveBanCleared; }
        /**
         * The total adds the two counts; each count is taken by clearAllRecords before anything is
         * cleared.
         */
        public int getTotalCleared() { return healNegationCleared + reviveBanCleared; }
    }

    /**
     * 获取所有治疗负效果记录信息
     * @return 治疗负效果记录信息映射表
     */
    public static Map<UUID, HealNegationInfo> getAllHealNegationRecords() {
        Map<UUID, HealNegationInfo> result = new HashMap<>();
        
        for (Map.Entry<UUID, AttackRecord> entry : RECORDS.entrySet()) {
            UUID entityId = entry.getKey();
            AttackRecord record = entry.getValue();
            
            // Only records with the flag set are listed, keyed by the same UUID as in RECORDS.
            if (record.healNegated) {
                result.put(entityId, new HealNegationInfo(
                    record.healNegationHealth,
                    record.dimension != null ? record.dimension.m_135782_().toString() : "unknown",
                    record.entityTypeId,
                    record.lastUpdateTime
                ));
            }
        }
        
        return result;
    }

    /**
     * 复生禁制类型信息
     */
    public static class ReviveBanInfo {
        /**
         * Holds names and a count copied from the ban map when getAllReviveBanTypes runs.
         */
        private final String simpleClassName;
        private final String fullClassName;
        private final int remainingTime;

        public ReviveBanInfo(String simpleClassName, String fullClassName, int remainingTime) {
            this.simpleClassName = simpleClassName;
            this.fullClassName = fullClassName;
            this.remainingTime = remainingTime;
        }

        public String getSimpleClassName() { return simpleClassName; }
        public String getFullClassName() { return fullClassName; }
        public int getRemainingTime() { return remainingTime; }
        /**
         * The remaining value is read as seconds. For example, 3725 gives "1h 2m 5s", 3605 gives
         * "1h 0m 5s", 125 gives "2m 5s", 45 gives "45s", and 0 or below gives "Expired".
         */
        public String getFormattedTime() {
            if (remainingTime <= 0) return "Expired";
            
            int hours = remainingTime / 3600;
            int minutes = (remainingTime % 3600) / 60;
            int seconds = remainingTime % 60;
            
            if (hours > 0) {
                return String.format("%dh %dm %ds", hours, minutes, seconds);
            } else if (minutes > 0) {
                return String.format("%dm %ds", minutes, seconds);
            } else {
                return String.format("%ds", seconds);
            }
        }
    }

    /**
     * 获取所有复生禁制类型信息
     */
    public static Map<String, ReviveBanInfo> getAllReviveBanTypes() {
        Map<String, ReviveBanInfo> result = new HashMap<>();
        
        // Keys use the full class name, so two classes with the same simple name stay apart in the
        // result.
        for (Map.Entry<Class<?>, Integer> entry : REVIVE_BAN_TYPES.entrySet()) {
            Class<?> entityClass = entry.getKey();
            Integer remainingTime = entry.getValue();
            
            result.put(entityClass.getName(), new ReviveBanInfo(
                entityClass.getSimpleName(),
                entityClass.getName(),
                remainingTime
            ));
        }
        
        return result;
    }

    /**
     * 清除所有复生禁制类型
     * @return 清除的类型数量
     */
    public static int clearAllReviveBanTypes() {
        // The count is read before the clear, and the dirty flag is raised even when the map was
        // already empty.
        int clearedCount = REVIVE_BAN_TYPES.size();
        REVIVE_BAN_TYPES.clear();
        markDirty();
        return clearedCount;
    }

    /**
     * 清除所有记录
     * @return 清除结果（各类特效的清除数量）
     */
    public static AttackEffectClearResult clearAllRecords() {
        int healNegationCount = 0;
        // The ban count is taken before clearing so the result reflects what existed.
        int reviveBanCount = REVIVE_BAN_TYPES.size();
        
        // 统计治疗负效果数量
        for (AttackRecord record : RECORDS.values()) {
            // Only records with the flag set are counted, although all records are removed.
            if (record.healNegated) {
                healNegationCount++;
            }
        }
        
        RECORDS.clear();
        REVIVE_BAN_TYPES.clear();
        markDirty();
        
        return new AttackEffectClearResult(healNegationCount, reviveBanCount);
    }

    /**
     * 根据UUID获取实体名称
     * @param entityId 实体UUID
     * @return 实体名称或"Unknown Entity"
     */
    public static String getEntityNameByUuid(UUID entityId) {
        if (entityId == null) {
            return "Unknown Entity";
        }
        
        // 从记录中尝试获取实体类型名称
        AttackRecord record = RECORDS.get(entityId);
        // A stored type id is preferred over a live lookup, and only the part after its last dot
        // is returned.
        if (record != null && record.entityTypeId != null) {
            // 提取实体类型名称
            String entityTypeId = record.entityTypeId;
            int lastDot = entityTypeId.lastIndexOf('.');
            if (lastDot >= 0) {
                return entityTypeId.substring(lastDot + 1);
            }
            return entityTypeId;
        }
        
        // 尝试从服务器获取实体
        try {
            // The live lookup searches every level of the running server; any exception during it
            // falls through to the default name.
            net.minecraft.server.MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                for (net.minecraft.server.level.ServerLevel level : server.m_129785_()) {
                    net.minecraft.world.entity.Entity entity = level.m_8791_(entityId);
                    if (entity instanceof LivingEntity living) {
                        // The first level that returns a LivingEntity for the UUID supplies the
                        // name.
                        return living.m_7755_().getString();
                    }
                }
            }
        } catch (Exception e) {
            // 忽略异常，返回默认名称
        }
        
        return "Unknown Entity";
    }

    /**
     * 检查实体是否有治疗负效果记录
     * @param entityId 实体UUID
     * @return 是否有记录
     */
    public static boolean hasHealNegationRecord(UUID entityId) {
        // A null UUID is never recorded.
        if (entityId == null) {
            return false;
        }
        
        AttackRecord record = RECORDS.get(entityId);
        return record != null && record.healNegated;
    }

    /**
     * 根据UUID清除治疗负效果记录
     * @param entityId 实体UUID
     * @return 是否成功清除
     */
    public static boolean clearRecordByUuid(UUID entityId) {
        if (entityId == null) {
            return false;
        }
        
        // Removes the whole record whatever its flag, and reports true only if one existed, so the
        // dirty flag is raised only then.
        AttackRecord removed = RECORDS.remove(entityId);
        if (removed != null) {
            markDirty();
            return true;
        }
        return false;
    }

    /**
     * 更新治疗负效果记录的血量值
     * @param entityId 实体UUID
     * @param newHealth 新的血量值
     * @return 是否成功更新
     */
    public static boolean updateHealNegationHealthByUuid(UUID entityId, float newHealth) {
        if (entityId == null) {
            return false;
        }
        
        // Unlike updateHealNegationHealth, this sets the value even when it is higher than the
        // stored one, and it also stamps lastUpdateTime.
        AttackRecord record = RECORDS.get(entityId);
        if (record != null && record.healNegated) {
            record.healNegationHealth = newHealth;
            record.lastUpdateTime = System.currentTimeMillis();
            markDirty();
            return true;
        }
        
        return false;
    }

    /**
     * 攻击记录内部类
     */
    private static final class AttackRecord {
        /**
         * A record starts inactive; setHealNegation and importRecords are the only shown paths
         * that store one with the flag set.
         */
        boolean healNegated = false;
        float healNegationHealth = 0.0F; // 记录实际受控血量值（HP）
        ResourceKey<Level> dimension; // 实体所在维度
        String entityTypeId; // 实体类型ID
        /**
         * Wall-clock milliseconds taken when the record is created. It is written to and read from
         * the LastUpdate tag, and only updateHealNegationHealthByUuid changes it afterwards.
         */
        long lastUpdateTime = System.currentTimeMillis(); // 最后更新时间

        /**
         * 检查是否有任何特效
         */
        boolean hasAnyEffect() {
            // Only the heal flag is checked, since revive bans live in a separate map and never in
            // a record.
            return healNegated;
        }

        /**
         * 更新最后修改时间
         */
        void touch() {
            this.lastUpdateTime = System.currentTimeMillis();
        }
    }


    /**
     * All state and methods are static, and the private constructor keeps the class from being
     * created.
     */
    private AttackEffectManager() {
    }
}
