/*
 * Mirrors DefenceManager's per-UUID NBT records into level saved data named
 * "cyvador_defence_health" so they survive restarts. When any server level loads, loadToManager
 * hands the stored map to DefenceManager. On player logout or server stop, if DefenceManager
 * reports changes, persistData overwrites every level's copy with a fresh export. Both directions
 * lock on DefenceManager.class and end with markSaved, which is what lets later needsSave checks
 * skip redundant writes.
 */
package net.cyvador.defence;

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
public class CustomHealthSavedData extends SavedData {

    /**
     * Keys are entity UUIDs, and each value is written as one child of the "Records" compound,
     * keyed by the UUID's string form.
     */
    private final Map<UUID, CompoundTag> recordsNBT = new HashMap<>();

    private CustomHealthSavedData() {}

    /* ----------------------------
       NBT 读写
       ---------------------------- */
    public static CustomHealthSavedData get(ServerLevel level) {
        // Returns the level's existing instance, building it from saved data with load or as an
        // empty store with the constructor on first access.
        return level.m_8895_().m_164861_(
                CustomHealthSavedData::load,
                CustomHealthSavedData::new,
                "cyvador_defence_health");
    }

    private static CustomHealthSavedData load(CompoundTag root) {
        CustomHealthSavedData data = new CustomHealthSavedData();
        // A missing "Records" compound reads as an empty tag, so a fresh world loads with no
        // records; a key that is not a UUID string makes fromString throw.
        CompoundTag all = root.m_128469_("Records");
        for (String k : all.m_128431_())
            data.recordsNBT.put(UUID.fromString(k), all.m_128469_(k));
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        CompoundTag all = new CompoundTag();
        recordsNBT.forEach((id, tag) -> all.m_128365_(id.toString(), tag));
        root.m_128365_("Records", all);
        return root;
    }

    /* ----------------------------
       与 DefenceManager 双向同步
       ---------------------------- */
    // 专用保存方法
    public static void persistData(ServerLevel level) {
        CustomHealthSavedData store = get(level);
        synchronized (DefenceManager.class) {
            // Clearing before copying means records removed from DefenceManager also disappear
            // from the save instead of lingering.
            store.recordsNBT.clear();
            Map<UUID, CompoundTag> latest = DefenceManager.exportRecords();
            store.recordsNBT.putAll(latest);
            // Marks the data dirty so the level writes it out at its next save.
            store.m_77762_();
            DefenceManager.markSaved();  // 标记已保存
        }
    }

    // 专用加载方法
    public static void loadToManager(ServerLevel level) {
        CustomHealthSavedData store = get(level);
        synchronized (DefenceManager.class) {
            DefenceManager.importRecords(store.recordsNBT);
            DefenceManager.markSaved();  // 标记已同步
        }
    }


    // 玩家登出时保存
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp
                && sp.m_9236_() instanceof ServerLevel lvl
                && DefenceManager.needsSave()) {  // 有改动时才保存
            // Every level receives the same full export, not only the level the player left from.
            lvl.m_7654_().m_129785_().forEach(CustomHealthSavedData::persistData);
        }
    }

    // 服务器关闭时保存
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent e) {
        if (!DefenceManager.needsSave()) return;  // 未修改时跳过

        // 保存所有维度
        e.getServer().m_129785_().forEach(CustomHealthSavedData::persistData);
    }

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load e) {
        if (e.getLevel() instanceof ServerLevel lvl) {
            loadToManager(lvl);
        }
    }
}
