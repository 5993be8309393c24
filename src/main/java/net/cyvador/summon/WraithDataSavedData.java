/*
 * Keeps wraith records as NBT in each level's saved data under the key cyvador_wraith_data, and
 * moves them between those stores and WraithSummonManager, which holds the in-memory copy. On
 * level load the stored records are merged into the manager. On player login the manager is
 * cleared and refilled from every level. On logout and server stop, the manager's records are
 * written back to every level, but only when it reports unsaved changes. Every transfer holds the
 * lock on WraithSummonManager.class.
 */
package net.cyvador.summon;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WraithDataSavedData extends SavedData {
    /**
     * One tag per record, keyed by UUID. Keys that do not parse as UUIDs are dropped on load.
     */
    private final Map<UUID, CompoundTag> wraithRecordsNBT = new HashMap<>();

    private WraithDataSavedData() {} // 禁止外部直接 new

    /* -------------------- 获取实例 -------------------- */
    public static WraithDataSavedData get(ServerLevel level) {
        // m_164861_ is given load and the private no-argument constructor as its two factories.
        return level.m_8895_().m_164861_(
                WraithDataSavedData::load,
                WraithDataSavedData::new,
                "cyvador_wraith_data"        // 存储键名
        );
    }

    /* -------------------- NBT 读写 -------------------- */
    private static WraithDataSavedData load(CompoundTag root) {
        WraithDataSavedData data = new WraithDataSavedData();
        // Each child key of WraithRecords must be a UUID string; one that is not is skipped
        // instead of failing the whole load.
        CompoundTag all = root.m_128469_("WraithRecords");
        for (String key : all.m_128431_()) {
            try {
                UUID uuid = UUID.fromString(key);
                data.wraithRecordsNBT.put(uuid, all.m_128469_(key));
            } catch (IllegalArgumentException ignored) {}
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        // Writes each record under its UUID string inside a WraithRecords compound, the same
        // layout that load reads back.
        CompoundTag all = new CompoundTag();
        wraithRecordsNBT.forEach((id, tag) -> all.m_128365_(id.toString(), tag));
        root.m_128365_("WraithRecords", all);
        return root;
    }

    /* -------------------- 工具 API -------------------- */
    /** 把最新内存数据落盘，并清除 needSave 标志 */
    public static void persistData(ServerLevel level) {
        WraithDataSavedData store = get(level);
        synchronized (WraithSummonManager.class) {
            // Cleared before copying so the store matches the export exactly, and records the
            // manager dropped disappear from it too.
            store.wraithRecordsNBT.clear();
            Map<UUID, CompoundTag> latest = WraithSummonManager.exportRecords();
            store.wraithRecordsNBT.putAll(latest);
            store.m_77762_();                          // 通知 Minecraft 写回磁盘
            WraithSummonManager.markSaved();           // 清除脏标志
        }
    }

    // 把持久化数据导入内存管理器
    public static void loadToManager(ServerLevel level) {
        WraithDataSavedData store = get(level);
        synchronized (WraithSummonManager.class) {
            // Merges, so records already in the manager stay alongside the stored ones. Marking
            // saved afterward means the merge alone does not trigger a write.
            WraithSummonManager.mergeRecords(store.wraithRecordsNBT);
            WraithSummonManager.markSaved();
        }
    }

    // 清空内存记录后重新读取所有维度的持久化数据
    public static void reloadFromAllDimensions(ServerLevel anyLevel) {
        // Clearing and merging happen under one lock, so no other locked transfer can see the
        // emptied manager between the two steps.
        synchronized (WraithSummonManager.class) {
            WraithSummonManager.clearAllRecords();
            anyLevel.m_7654_().m_129785_().forEach(lvl -> {
                WraithDataSavedData store = get(lvl);
                WraithSummonManager.mergeRecords(store.wraithRecordsNBT);
            });
            WraithSummonManager.markSaved();
        }
    }

    /* -------------------- 事件监听 -------------------- */
    /** 玩家登录时同步数据到内存管理器 */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp && sp.m_9236_() instanceof ServerLevel lvl && !WraithSummonManager.needsSave()) {
            // A login rebuilds the manager from all levels' stored data, unless the manager holds
            // changes not yet written there.
            reloadFromAllDimensions(lvl);
        }
    }

    /** 玩家退出时若有脏数据则立即写盘 */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp && sp.m_9236_() instanceof ServerLevel lvl && WraithSummonManager.needsSave()) {
            // persistData writes the full export to each level, so every level's store ends up
            // holding the same complete set.
            lvl.m_7654_().m_129785_().forEach(WraithDataSavedData::persistData);
        }
    }

    /** 服务器关闭前把所有维度的脏数据都写回 */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent e) {
        if (!WraithSummonManager.needsSave()) return;
        e.getServer().m_129785_().forEach(WraithDataSavedData::persistData);
    }

    /**
     * 世界加载时同步数据到内存管理器
     */
    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load e) {
        // Levels that are not ServerLevel instances are ignored.
        if (e.getLevel() instanceof ServerLevel lvl) loadToManager(lvl); // 追加合并
    }
}
