/*
 * Keeps a per-UUID store of level, health and the f_22276_ attribute value for living entities,
 * and forces those stored values back onto loaded entities. register creates a record once from
 * the entity's live values. worldTick calls pushToEntity for each living entity in a level, and
 * from time to time drops records whose UUID resolves only to something invalid. pullFromEntity
 * refreshes only dimension and level. Every mutation sets the needsSave flag, which markSaved
 * clears; exportRecords and importRecords convert the store to and from per-UUID CompoundTags.
 */
package net.cyvador.defence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.util.EntityUtil;

/**
 * Static-only holder: the private constructor blocks instances, and all state lives in static
 * fields shared by every level and thread.
 */
public final class DefenceManager {

    /* -------- 常量与缓存 -------- */
    private static final float DAMAGE_RATIO = (float) TheLastSwordConfiguration.getCustomHealthDamageReductionSafely();

    /* -------- 内存数据 -------- */
    private static final ConcurrentHashMap<UUID, Record> RECORDS = new ConcurrentHashMap<>();
    /**
     * Set by every mutator through markDirty and cleared only by markSaved; volatile so a flag set
     * on one thread is seen by a reader on another.
     */
    private static volatile boolean needsSave = false;
    
    // 延迟检查相关
    private static long lastCleanupTime = 0;
    /**
     * Compared against lvl.m_46467_() in worldTick: with lastCleanupTime at 0, values 0 to 599
     * skip the cleanup, and 600 runs it and stores 600, so the next run comes at 1200.
     * lastCleanupTime is one field for all levels, so whichever level first reaches the gap
     * triggers a scan that covers every level.
     */
    private static final long CLEANUP_INTERVAL = 30 * 20; // 30秒检查一次

    /* -------- 刷入 -------- */
    /**
     * 登记实体（只登记一次，多次调用忽略）
     */
    public static void register(LivingEntity ent, int level) {
        // A null entity or a null UUID is ignored, and nothing is recorded.
        if (ent == null || ent.m_20148_() == null) {
            return;
        }
        UUID id = ent.m_20148_();
        // First call wins: a later register with another level is dropped, so only pullFromEntity
        // or modifyLevel change the level afterwards.
        if (RECORDS.containsKey(id)) {
            return; // 已登记
        }
        // The record starts from the entity's live health and f_22276_ value at this moment; from
        // then on pushToEntity writes the stored values back instead of reading them.
        float currentHealth = EntityUtil.TheLastEndGetHealth(ent);
        float maxHealth = (float) ent.m_21133_(Attributes.f_22276_);

        Record rec = new Record(level, maxHealth, currentHealth);
        rec.dimension = ent.m_9236_().m_46472_();
        rec.lastActiveTime = System.currentTimeMillis();
        RECORDS.put(id, rec);
        markDirty();
    }

    /**
     * 将记录的血量写入实体
     */
    public static void pushToEntity(LivingEntity ent) {
        if (ent == null || ent.m_20148_() == null) {
            return;
        }
        // Untracked entities return here, so worldTick can pass every living entity at the cost of
        // one map lookup each.
        Record rec = RECORDS.get(ent.m_20148_());
        if (rec == null) {
            return;
        }
        
        // Refreshed on every push, so for a loaded entity this follows the wall clock in
        // milliseconds while it stays in a ticked level.
        rec.lastActiveTime = System.currentTimeMillis();
        
        // 玩家不设置最大血量，只设置当前血量
        if (!(ent instanceof Player)) {
            // 对非玩家实体设置最大血量
            ent.m_21051_(Attributes.f_22276_).m_22100_(rec.maxHealth);
        }
        
        // 所有实体都设置当前血量
        EntityUtil.TheLastEndSetHealth(ent, rec.health);
    }

    /**
     * 从实体同步维度和等级
     */
    public static void pullFromEntity(LivingEntity ent, int levelFromEntity) {
        if (ent == null || ent.m_20148_() == null) {
            return;
        }
        Record rec = RECORDS.get(ent.m_20148_());
        if (rec == null) {
            return;
        }
        
        // Only a differing dimension or level sets the dirty flag; a lastActiveTime update alone
        // does not, and health is never read from the entity here.
        boolean changed = false;
        rec.lastActiveTime = System.currentTimeMillis();
        
        // 更新维度信息
        ResourceKey<Level> currentDim = ent.m_9236_().m_46472_();
        // Calling equals on the current key also handles a null stored dimension, as from an
        // imported tag without Dimension, which is then filled in.
        if (!currentDim.equals(rec.dimension)) {
            rec.dimension = currentDim;
            changed = true;
        }
        
        // 更新等级信息
        if (rec.level != levelFromEntity) {
            rec.level = levelFromEntity;
            changed = true;
        }
        
        if (changed) {
            markDirty();
        }
    }

    /**
     * 清档
     */
    public static void clear(UUID id) {
        if (id == null) {
            return;
        }
        // Removing an absent UUID leaves the dirty flag untouched.
        if (RECORDS.remove(id) != null) {
            markDirty();
        }
    }

    public static void clear(LivingEntity e) {
        if (e == null || e.m_20148_() == null) {
            return;
        }
        clear(e.m_20148_());
    }

    /* -------- 维度维护 -------- */
    /**
     * 每游戏刻
     */
    public static void worldTick(ServerLevel lvl) {
        if (lvl == null) {
            return;
        }
        
        // 实时同步被跟踪的实体血量
        for (LivingEntity ent : lvl.m_45976_(
                LivingEntity.class,
                lvl.m_6857_().m_61946_().m_83215_())) {
            // Every pass reapplies the record, so damage or healing to a tracked entity between
            // ticks is overwritten by the stored health; within this class the stored health
            // changes only through modifyHealth or importRecords.
            pushToEntity(ent);
        }
        
        // 延迟检查无效记录
        long currentTime = lvl.m_46467_();
        if (currentTime - lastCleanupTime >= CLEANUP_INTERVAL) {
            cleanupInvalidRecords(lvl);
            lastCleanupTime = currentTime;
        }
    }
    
    /**
     * 清理无效记录 - 延迟检查机制核心方法
     */
    private static void cleanupInvalidRecords(ServerLevel level) {
        // An empty store skips the level scan, but the caller still advances lastCleanupTime.
        if (RECORDS.isEmpty()) {
            return;
        }
        
        MinecraftServer server = level.m_7654_();
        int cleanedCount = 0;
        
        // 先收集待删除的键，再统一删除
        List<UUID> toRemove = new ArrayList<>();
        
        // Each UUID is looked up in every level from m_129785_, so the cost grows with records
        // times levels; removals wait for the loop below so the key set does not change during
        // this scan.
        for (UUID entityId : RECORDS.keySet()) {
            boolean entityExists = false;
            boolean entityFound = false;
            
            // 在所有维度中查找实体
            for (ServerLevel serverLevel : server.m_129785_()) {
                Entity entity = serverLevel.m_8791_(entityId);
                entityFound |= entity != null;
                // A record is kept if its UUID resolves in any level to a LivingEntity that is not
                // removed for good, or resolves in none: a player who logged out or a mob in an
                // unloaded chunk keeps its record. Anything else found by the lookup drops it.
                if (entity instanceof LivingEntity && !(entity.m_213877_() && entity.m_146911_().m_146965_())) {
                    entityExists = true;
                    break;
                }
            }
            
            // 如果实体不存在，标记为待删除
            if (entityFound && !entityExists) {
                // Example: a UUID found in one level only as a removed LivingEntity and absent
                // from the rest gives entityFound true and entityExists false, so it is queued
                // here.
                toRemove.add(entityId);
            }
        }
        
        // 删除无效记录
        for (UUID entityId : toRemove) {
            RECORDS.remove(entityId);
            cleanedCount++;
        }
        
        if (cleanedCount > 0) {
            markDirty();
        }
    }

    /* -------- NBT 读写 -------- */
    /**
     * 导出所有记录
     */
    public static Map<UUID, CompoundTag> exportRecords() {
        // Builds fresh tags on each call. The keys match those importRecords reads, and a null
        // dimension, type id or snapshot is simply left out.
        Map<UUID, CompoundTag> out = new HashMap<>();
        for (Map.Entry<UUID, Record> e : RECORDS.entrySet()) {
            Record r = e.getValue();
            CompoundTag t = new CompoundTag();
            t.m_128405_("Level", r.level);
            t.m_128350_("Max", r.maxHealth);
            t.m_128350_("Health", r.health);
            t.m_128356_("LastActive", r.lastActiveTime);
            if (r.dimension != null) {
                // Stored as the key's location string, which importRecords turns back into a
                // ResourceLocation and then a dimension key.
                t.m_128359_("Dimension", r.dimension.m_135782_().toString());
            }
            if (r.entityTypeId != null) {
                t.m_128359_("TypeId", r.entityTypeId);
            }
            if (r.snapshot != null) {
                t.m_128365_("Snapshot", r.snapshot.m_6426_());
            }
            out.put(e.getKey(), t);
        }
        return out;
    }

    /**
     * 导入记录
     */
    public static void importRecords(Map<UUID, CompoundTag> in) {
        // The store is emptied before the null check, so importRecords(null) leaves no records;
        // the loaded state is not marked dirty.
        RECORDS.clear();
        if (in == null) {
            return;
        }
        for (Map.Entry<UUID, CompoundTag> e : in.entrySet()) {
            CompoundTag t = e.getValue();
            Record r = new Record(
                    t.m_128451_("Level"),
                    t.m_128457_("Max"),
                    t.m_128457_("Health"));
            
            // 设置最后活跃时间
            r.lastActiveTime = t.m_128441_("LastActive") ? 
                t.m_128454_("LastActive") : System.currentTimeMillis();
            
            // Without a Dimension key the record keeps a null dimension until pullFromEntity sets
            // it, and command output shows "unknown".
            if (t.m_128441_("Dimension")) {
                ResourceLocation dimLoc = new ResourceLocation(t.m_128461_("Dimension"));
                r.dimension = ResourceKey.m_135785_(Registries.f_256858_, dimLoc);
            }
            if (t.m_128441_("TypeId")) {
                r.entityTypeId = t.m_128461_("TypeId");
            }
            if (t.m_128441_("Snapshot")) {
                r.snapshot = t.m_128469_("Snapshot").m_6426_();
            }
            RECORDS.put(e.getKey(), r);
        }
    }

    /**
     * 存档是否需要保存
     */
    public static boolean needsSave() {
        return needsSave;
    }

    /**
     * Clears the flag unconditionally, so it belongs after the records have been exported; a
     * change made between the export and this call leaves the flag false.
     */
    public static void markSaved() {
        needsSave = false;
    }

    private static void markDirty() {
        needsSave = true;
    }

    /* -------- 只读查询 -------- */
    public static boolean isTracked(LivingEntity e) {
        // Tracked means registered and not since removed by clear, cleanup, clearAllRecords or
        // importRecords.
        return e != null && e.m_20148_() != null && RECORDS.containsKey(e.m_20148_());
    }

    /**
     * 获取实体记录的等级
     */
    public static int getLevel(LivingEntity e) {
        if (e == null || e.m_20148_() == null) {
            return 0;
        }
        Record r = RECORDS.get(e.m_20148_());
        // A result of 0 covers both an untracked entity and a record whose level is 0.
        return r != null ? r.level : 0;
    }

    public static float getStoredHealth(LivingEntity e) {
        if (e == null || e.m_20148_() == null) {
            // With no UUID the live value is returned; only a null entity gives 0. getStoredMax
            // follows the same fallback for the f_22276_ value.
            return e != null ? EntityUtil.TheLastEndGetHealth(e) : 0f;
        }
        Record r = RECORDS.get(e.m_20148_());
        // Untracked entities fall back to their live health, so callers get a value either way.
        return r != null ? r.health : EntityUtil.TheLastEndGetHealth(e);
    }

    public static float getStoredMax(LivingEntity e) {
        if (e == null || e.m_20148_() == null) {
            return e != null ? (float) e.m_21133_(Attributes.f_22276_) : 0f;
        }
        Record r = RECORDS.get(e.m_20148_());
        return r != null ? r.maxHealth : (float) e.m_21133_(Attributes.f_22276_);
    }

    /**
     * 获取所有记录信息用于命令显示
     */
    public static Map<UUID, RecordInfo> getAllRecordsForCommand() {
        Map<UUID, RecordInfo> result = new HashMap<>();
        
        // Each record triggers up to three searches across all levels (name, type, player flag),
        // so the cost scales with record count times level count.
        for (Map.Entry<UUID, Record> entry : RECORDS.entrySet()) {
            UUID uuid = entry.getKey();
            Record record = entry.getValue();
            
            // Entities not loaded anywhere show "Unknown Entity" and isPlayer false, and their
            // type comes only from a stored TypeId.
            result.put(uuid, new RecordInfo(
                getEntityNameByUuid(uuid),
                getEntityTypeByUuid(uuid),
                record.level,
                record.health,
                record.maxHealth,
                record.dimension != null ? record.dimension.m_135782_().toString() : "unknown",
                record.lastActiveTime,
                findEntityByUuid(uuid) instanceof Player,
                record.snapshot != null
            ));
        }
        
        return result;
    }

    /**
     * 检查是否有记录
     */
    public static boolean hasRecord(UUID uuid) {
        return uuid != null && RECORDS.containsKey(uuid);
    }

    /**
     * 获取特定记录信息
     */
    public static RecordInfo getRecordInfo(UUID uuid) {
        // Returns null for a null or untracked UUID, so callers must check the result.
        if (uuid == null) return null;
        Record record = RECORDS.get(uuid);
        if (record == null) return null;
        
        return new RecordInfo(
            getEntityNameByUuid(uuid),
            getEntityTypeByUuid(uuid),
            record.level,
            record.health,
            record.maxHealth,
            record.dimension != null ? record.dimension.m_135782_().toString() : "unknown",
            record.lastActiveTime,
            findEntityByUuid(uuid) instanceof Player,
            record.snapshot != null
        );
    }

    /**
     * 获取记录总数
     */
    public static int getTotalRecordCount() {
        return RECORDS.size();
    }

    /**
     * 获取特定等级的记录数量
     */
    public static int getRecordsByLevel(int level) {
        return (int) RECORDS.values().stream()
                .filter(record -> record.level == level)
                .count();
    }

    /**
     * 获取玩家记录数量
     */
    public static int getPlayerRecords() {
        // Player status is read from the live entity, so an offline player's record is counted by
        // getEntityRecords instead.
        return (int) RECORDS.keySet().stream()
                .filter(uuid -> {
                    LivingEntity e = findEntityByUuid(uuid);
                    return e instanceof Player;
                })
                .count();
    }

    /**
     * 获取实体记录数量
     */
    public static int getEntityRecords() {
        // Anything not resolving to a Player counts here, unloaded entities included; with the
        // store unchanged between calls, this count and getPlayerRecords add up to
        // getTotalRecordCount.
        return (int) RECORDS.keySet().stream()
                .filter(uuid -> {
                    LivingEntity e = findEntityByUuid(uuid);
                    return !(e instanceof Player);
                })
                .count();
    }

    /**
     * 修改记录等级 - 供管理员命令使用
     */
    public static boolean modifyLevel(UUID uuid, int newLevel) {
        if (uuid == null) return false;
        Record record = RECORDS.get(uuid);
        if (record == null) return false;
        
        // No range check. A loaded entity sees the new value only when pushToEntity next runs for
        // it.
        record.level = newLevel;
        markDirty();
        return true;
    }

    /**
     * 修改记录血量 - 供管理员命令使用
     */
    public static boolean modifyHealth(UUID uuid, float newHealth) {
        if (uuid == null) return false;
        Record record = RECORDS.get(uuid);
        if (record == null) return false;
        
        // Any float is accepted as is and written to the loaded entity on its next push from
        // worldTick.
        record.health = newHealth;
        markDirty();
        return true;
    }

    /**
     * 修改记录最大血量 - 供管理员命令使用
     */
    public static boolean modifyMaxHealth(UUID uuid, float newMaxHealth) {
        if (uuid == null) return false;
        Record record = RECORDS.get(uuid);
        if (record == null) return false;
        
        // For players this value is stored and exported, but pushToEntity never applies it.
        record.maxHealth = newMaxHealth;
        markDirty();
        return true;
    }

    /**
     * 清理所有记录 - 供管理员命令使用
     */
    public static int clearAllRecords() {
        // The dirty flag is set even when the store was already empty.
        int count = RECORDS.size();
        RECORDS.clear();
        markDirty();
        return count;
    }

    /**
     * 获取实体名称 - 供命令使用
     */
    public static String getEntityNameForCommand(UUID uuid) {
        return getEntityNameByUuid(uuid);
    }

    /**
     * 根据UUID获取实体名称
     */
    private static String getEntityNameByUuid(UUID uuid) {
        if (uuid == null) return "Unknown Entity";
        
        LivingEntity entity = findEntityByUuid(uuid);
        if (entity != null) {
            // Uses the live entity's m_7755_ text, so the name reflects the entity as it is loaded
            // now.
            return entity.m_7755_().getString();
        }
        
        return "Unknown Entity";
    }

    /**
     * 根据UUID获取实体类型
     */
    private static String getEntityTypeByUuid(UUID uuid) {
        if (uuid == null) return "unknown";
        
        Record r = RECORDS.get(uuid);
        // A stored TypeId takes precedence over the live entity's type.
        if (r != null && r.entityTypeId != null) {
            return r.entityTypeId;
        }
        
        LivingEntity entity = findEntityByUuid(uuid);
        if (entity != null) {
            return EntityType.m_20613_(entity.m_6095_()).toString();
        }
        
        return "unknown";
    }

    /**
     * 在服务器中查找实体
     */
    private static LivingEntity findEntityByUuid(UUID uuid) {
        if (uuid == null) return null;
        
        // Any exception from the lookup is caught and read as not found, giving null.
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                // Levels are searched in m_129785_ order and the first LivingEntity wins; a
                // non-living hit in one level does not stop the search.
                for (ServerLevel level : server.m_129785_()) {
                    Entity e = level.m_8791_(uuid);
                    if (e instanceof LivingEntity living) {
                        return living;
                    }
                }
            }
        } catch (Exception e) {
            // 服务器不可用
        }
        
        return null;
    }

    /**
     * 记录信息容器 - 供命令显示使用
     */
    public static class RecordInfo {
        /**
         * A fixed copy for command display; it does not follow later changes to the record.
         */
        private final String entityName;
        private final String entityType;
        private final int level;
        private final float health;
        private final float maxHealth;
        private final String dimensionName;
        private final long lastActiveTime;
        private final boolean isPlayer;
        private final boolean hasSnapshot;

        public RecordInfo(String entityName, String entityType, int level, float health, float maxHealth,
                         String dimensionName, long lastActiveTime, boolean isPlayer, boolean hasSnapshot) {
            this.entityName = entityName;
            this.entityType = entityType;
            this.level = level;
            this.health = health;
            this.maxHealth = maxHealth;
            this.dimensionName = dimensionName;
            this.lastActiveTime = lastActiveTime;
            this.isPlayer = isPlayer;
            this.hasSnapshot = hasSnapshot;
        }

        public String getEntityName() { return entityName; }
        public String getEntityType() { return entityType; }
        public int getLevel() { return level; }
        public float getHealth() { return health; }
        public float getMaxHealth() { return maxHealth; }
        public String getDimensionName() { 
            // Drops the namespace: "ns:path" gives "path", a string without a colon such as
            // "unknown" comes back whole, and "a:b:c" gives "b".
            String[] parts = dimensionName.split(":");
            return parts.length > 1 ? parts[1] : dimensionName;
        }
        public long getLastActiveTime() { return lastActiveTime; }
        public boolean isPlayer() { return isPlayer; }
        public boolean hasSnapshot() { return hasSnapshot; }
    }

    /* ------------ 内部存储 ------------ */
    private static final class Record {
        /**
         * Plain fields changed in place by the modify methods and pullFromEntity; the concurrent
         * map controls only which records exist.
         */
        int level;
        float maxHealth;
        float health;
        /**
         * Within this class, snapshot and entityTypeId are set only by importRecords and are
         * otherwise carried through export unchanged.
         */
        CompoundTag snapshot; // 可选的全量快照
        String entityTypeId; // 实体类型
        ResourceKey<Level> dimension; // 所在维度
        long lastActiveTime; // 最后活跃时间

        Record(int lvl, float max, float hp) {
            this.level = lvl;
            this.maxHealth = max;
            this.health = hp;
            // Set here so a fresh record has a time; importRecords overwrites it with the saved
            // LastActive when present.
            this.lastActiveTime = System.currentTimeMillis();
        }
    }

    private DefenceManager() {
    }
}
