package net.cyvador.summon;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.cyvador.entity.TheLastEndSwordWraithEntity;
import net.cyvador.event.TheLastEndEntitySummon;

/**
 * Static holder of the summoned wraiths' records, keyed by the wraith's UUID: its owner, level,
 * dimension and when the record last changed. WraithDataSavedData writes them with every level
 * and merges them back; the owner they hold answers for the wraith even when the wraith's own
 * owner field was lost (TamableAnimalMixin).
 * <p>
 * Mutators and the bulk operations hold the class lock, the same one WraithDataSavedData takes.
 * Nothing here asks a wraith for its owner, because the mixin that answers that asks this class.
 */
public final class WraithSummonManager {

    private static final String OWNER = "Owner";
    private static final String LEVEL = "Level";
    private static final String DIMENSION = "Dimension";
    private static final String LAST_UPDATE = "LastUpdate";

    /* -------- 内存数据 -------- */
    private static final ConcurrentHashMap<UUID, CompoundTag> RECORDS = new ConcurrentHashMap<>();
    /**
     * Set by each change that should reach the save, cleared by markSaved.
     */
    private static volatile boolean needsSave = false;

    private WraithSummonManager() {
    }

    /* -------- 记录 -------- */
    /**
     * Records (or brings up to date) the wraith with this owner. An unchanged record is left as
     * it is, so calling this every tick costs no save.
     */
    public static synchronized void recordWraith(TheLastEndSwordWraithEntity wraith, UUID owner) {
        if (wraith == null || owner == null) {
            return;
        }
        String dimension = wraith.m_9236_().m_46472_().m_135782_().toString();
        int level = wraith.getEndLevel();
        CompoundTag old = RECORDS.get(wraith.m_20148_());
        if (old != null && old.m_128403_(OWNER) && owner.equals(old.m_128342_(OWNER))
                && old.m_128451_(LEVEL) == level && dimension.equals(old.m_128461_(DIMENSION))) {
            return;
        }
        CompoundTag record = new CompoundTag();
        record.m_128362_(OWNER, owner);
        record.m_128405_(LEVEL, level);
        record.m_128359_(DIMENSION, dimension);
        record.m_128356_(LAST_UPDATE, System.currentTimeMillis());
        RECORDS.put(wraith.m_20148_(), record);
        markDirty();
    }

    /**
     * Drops the record of a wraith that is gone for good (recalled or dead).
     */
    public static synchronized void removeRecord(UUID wraithId) {
        if (wraithId != null && RECORDS.remove(wraithId) != null) {
            markDirty();
        }
    }

    /* -------- 查询 -------- */
    /**
     * A wraith with a record; any other entity, or a wraith not recorded yet, is not.
     */
    public static boolean isWraith(LivingEntity entity) {
        return entity instanceof TheLastEndSwordWraithEntity && RECORDS.containsKey(entity.m_20148_());
    }

    /**
     * The owner's UUID as recorded, or null without a record.
     */
    public static UUID getOwnerUUID(LivingEntity entity) {
        if (entity == null) {
            return null;
        }
        CompoundTag record = RECORDS.get(entity.m_20148_());
        return record != null && record.m_128403_(OWNER) ? record.m_128342_(OWNER) : null;
    }

    /**
     * The recorded owner if that player is online: looked up in the given level first, then, on a
     * server, among all its players. Null without a record or with the owner offline.
     */
    public static Player getOwner(LivingEntity entity, Level level) {
        UUID ownerId = getOwnerUUID(entity);
        if (ownerId == null || level == null) {
            return null;
        }
        Player owner = level.m_46003_(ownerId);
        if (owner == null && level instanceof ServerLevel serverLevel) {
            owner = serverLevel.m_7654_().m_6846_().m_11259_(ownerId);
        }
        return owner;
    }

    /**
     * The temporary shield a recall grants is kept by TheLastEndEntitySummon; this answers from
     * there, so there is one place that knows it.
     */
    public static boolean hasTemporaryShield(Player player) {
        return player != null && TheLastEndEntitySummon.hasTemporaryShield(player);
    }

    /* -------- NBT 读写 -------- */
    /**
     * Copies of every record, so the caller may keep or change them.
     */
    public static synchronized Map<UUID, CompoundTag> exportRecords() {
        Map<UUID, CompoundTag> out = new HashMap<>();
        RECORDS.forEach((id, record) -> out.put(id, record.m_6426_()));
        return out;
    }

    /**
     * Adds the given records to those in memory. When both hold the same wraith the one changed
     * last stays, and an equal age keeps the incoming one. Merging does not mark the data dirty.
     */
    public static synchronized void mergeRecords(Map<UUID, CompoundTag> in) {
        if (in == null) {
            return;
        }
        in.forEach((id, record) -> {
            if (id == null || record == null) {
                return;
            }
            CompoundTag current = RECORDS.get(id);
            if (current == null || record.m_128454_(LAST_UPDATE) >= current.m_128454_(LAST_UPDATE)) {
                RECORDS.put(id, record.m_6426_());
            }
        });
    }

    /**
     * Empties the memory; the number of records dropped.
     */
    public static synchronized int clearAllRecords() {
        int count = RECORDS.size();
        RECORDS.clear();
        if (count > 0) {
            markDirty();
        }
        return count;
    }

    public static boolean needsSave() {
        return needsSave;
    }

    public static void markSaved() {
        needsSave = false;
    }

    private static void markDirty() {
        needsSave = true;
    }
}
