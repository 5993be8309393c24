/*
 * Keeps one stored snapshot per entity UUID in a static map and uses it to roll TheLastEndEntity
 * instances back after too large a health drop. saveAndValidateSnapshot compares a fresh snapshot
 * with the stored one. restoreSnapshot writes the stored health and owner back onto the entity the
 * level returns, or spawns a new one from the stored type, id and position. At the end of each
 * server level tick, onWorldTick runs restoreSnapshot for each TheLastEndEntity returned by
 * m_8583_.
 */
package net.cyvador.entity.snapshot;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.configuration.EntitiesConfiguration;
import net.cyvador.entity.TheLastEndEntity;

@Mod.EventBusSubscriber
public class SnapshotManager {

    /**
     * Shared by all levels and keyed only by UUID, so a later save for the same entity replaces
     * the earlier entry.
     */
    private static final Map<UUID, TheLastEndEntitySnapshot> snapshots = new HashMap<>();

    public static void saveSnapshot(UUID entityId, TheLastEndEntitySnapshot snapshot) {
        snapshots.put(entityId, snapshot);
    }

    public static TheLastEndEntitySnapshot getSnapshot(UUID entityId) {
        return snapshots.get(entityId);
    }

    public static void removeSnapshot(UUID entityId) {
        snapshots.remove(entityId);
    }

    public static void restoreSnapshot(ServerLevel level, UUID entityId) {
        TheLastEndEntitySnapshot snapshot = snapshots.get(entityId);
        if (snapshot == null) return;

        // If the level returns null or an entity that is not a TheLastEndEntity, a new entity is
        // built from the snapshot instead.
        Entity existingEntity = findEntityByUUID(level, entityId);
        if (existingEntity instanceof TheLastEndEntity theLastEndEntity) {
            applySnapshot(theLastEndEntity, snapshot);
        } else {
            recreateEntity(level, snapshot);
        }
    }

    private static Entity findEntityByUUID(ServerLevel level, UUID entityId) {
        return level.m_8791_(entityId);
    }

    private static void recreateEntity(ServerLevel level, TheLastEndEntitySnapshot snapshot) {
        Entity newEntity = snapshot.getEntityType().m_20615_(level);
        // Only a type that produces a TheLastEndEntity gets the stored id, position and values and
        // is added to the level; otherwise nothing is spawned.
        if (newEntity instanceof TheLastEndEntity theLastEndEntity) {
            newEntity.m_20084_(snapshot.getEntityId());
            newEntity.m_7678_(snapshot.getPosition().m_123341_(), snapshot.getPosition().m_123342_(), snapshot.getPosition().m_123343_(), newEntity.m_146908_(), newEntity.m_146909_());
            applySnapshot(theLastEndEntity, snapshot);
            level.m_7967_(newEntity);
        }
    }

    private static void applySnapshot(TheLastEndEntity entity, TheLastEndEntitySnapshot snapshot) {
        if (snapshot == null) return;

        entity.m_21153_(snapshot.getHealth());
        // A null owner is skipped, so the entity keeps whatever owner it already has.
        if (snapshot.getOwnerUUID() != null) {
            entity.m_21816_(snapshot.getOwnerUUID());
        }
    }

    public static TheLastEndEntitySnapshot saveAndValidateSnapshot(ServerLevel serverLevel, TheLastEndEntity entity) {
        UUID entityId = entity.m_20148_();
        TheLastEndEntitySnapshot currentSnapshot = new TheLastEndEntitySnapshot(entity);
        TheLastEndEntitySnapshot lastSnapshot = snapshots.get(entityId);
        if (lastSnapshot != null) {
            // A positive value means health dropped: stored 40 and current 15 give 25, so with a
            // limit of 20 the entity is restored and the old snapshot is kept and returned.
            float healthLoss = lastSnapshot.getHealth() - currentSnapshot.getHealth();
            if (healthLoss > EntitiesConfiguration.MAX_DAMAGE_PER_HIT.get()) {
                restoreSnapshot(serverLevel, entityId);
                return lastSnapshot;
            }
            // Si l'entité meurt de manière "normale" (sans dépasser EntitiesConfiguration.MAX_DAMAGE_PER_HIT.get()), on supprime le snapshot.
            if (healthLoss <= EntitiesConfiguration.MAX_DAMAGE_PER_HIT.get() && currentSnapshot.getHealth() == 0) {
                removeSnapshot(entityId);
                return null; // Indique la suppression du snapshot
            }
        } else {
            saveSnapshot(entityId, currentSnapshot);
        }
        // Reached when the loss is within the limit and health is not zero; the current values
        // become the baseline for the next comparison, while the previous snapshot is returned.
        saveSnapshot(entityId, currentSnapshot);
        return lastSnapshot != null ? lastSnapshot : currentSnapshot;
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        // Restoring only in the END phase and only on a ServerLevel makes it run once per tick, on
        // the server side.
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel serverLevel) {
            for (Entity entity : serverLevel.m_8583_()) {
                if (entity instanceof TheLastEndEntity theLastEndEntity) {
                    restoreSnapshot(serverLevel, theLastEndEntity.m_20148_());
                }
            }
        }
    }
}
