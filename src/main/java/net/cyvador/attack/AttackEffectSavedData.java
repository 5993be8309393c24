package net.cyvador.attack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps AttackEffectManager's records (heal negation by entity UUID, revive bans by class) with the
 * levels, as defence/CustomHealthSavedData does for DefenceManager: written from exportRecords,
 * read back through importRecords when a level loads.
 */
@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AttackEffectSavedData extends SavedData {

    private static final String DATA_NAME = "cyvador_attack_effects";

    /**
     * Keyed by UUID, each value the tag exportRecords gave for it (the revive bans travel under the
     * all-zero UUID). Saved under "Records" as children named by the UUID string.
     */
    private final Map<UUID, CompoundTag> recordsNBT = new HashMap<>();

    private AttackEffectSavedData() {}

    /* ----------------------------
       NBT 读写
       ---------------------------- */
    public static AttackEffectSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                AttackEffectSavedData::load,
                AttackEffectSavedData::new,
                DATA_NAME);
    }

    private static AttackEffectSavedData load(CompoundTag root) {
        AttackEffectSavedData data = new AttackEffectSavedData();
        CompoundTag all = root.m_128469_("Records");
        // A key that is not a UUID string is skipped, so one bad entry does not lose the rest.
        for (String key : all.m_128431_()) {
            try {
                data.recordsNBT.put(UUID.fromString(key), all.m_128469_(key));
            } catch (IllegalArgumentException ignored) {
            }
        }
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
       与 AttackEffectManager 双向同步
       ---------------------------- */

    /**
     * Writes the manager's current records and marks them saved. The records are not tied to one
     * level (a banned class or a negated mob may be anywhere), so every level of the server gets the
     * same copy: a level left with an older copy would bring back cleared records when it loads.
     */
    public static void persistData(ServerLevel level) {
        synchronized (AttackEffectManager.class) {
            Map<UUID, CompoundTag> latest = AttackEffectManager.exportRecords();
            for (ServerLevel each : levelsOf(level)) {
                AttackEffectSavedData store = get(each);
                // Cleared first, so records the manager no longer exports are not kept.
                store.recordsNBT.clear();
                store.recordsNBT.putAll(latest);
                store.m_77762_();
            }
            AttackEffectManager.markSaved();
        }
    }

    /**
     * Reads one level's copy into the manager. importRecords replaces the revive bans with the ones
     * it is given, so an empty copy (a level that never held any) is not imported: it would wipe
     * the bans another level brought in.
     */
    public static void loadToManager(ServerLevel level) {
        AttackEffectSavedData store = get(level);
        if (store.recordsNBT.isEmpty()) {
            return;
        }
        synchronized (AttackEffectManager.class) {
            AttackEffectManager.importRecords(store.recordsNBT);
            AttackEffectManager.markSaved();
        }
    }

    private static Iterable<ServerLevel> levelsOf(ServerLevel level) {
        MinecraftServer server = level.m_7654_();
        return server != null ? server.m_129785_() : List.of(level);
    }

    // 玩家登出时保存
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp
                && sp.m_9236_() instanceof ServerLevel lvl
                && AttackEffectManager.needsSave()) {
            persistData(lvl);
        }
    }

    // 服务器关闭时保存（一次写入所有维度）
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent e) {
        if (!AttackEffectManager.needsSave()) return;
        persistData(e.getServer().m_129783_());
    }

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load e) {
        if (e.getLevel() instanceof ServerLevel lvl) {
            loadToManager(lvl);
        }
    }
}
