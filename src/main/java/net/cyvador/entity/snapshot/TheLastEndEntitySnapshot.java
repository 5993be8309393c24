/*
 * Takes a fixed copy of a living entity's id, owner, health, alive flag, block position and type
 * when it is constructed. SnapshotManager compares these values against later copies and restores
 * from them.
 */
package net.cyvador.entity.snapshot;

import java.io.Serializable;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public class TheLastEndEntitySnapshot implements Serializable {

    private final UUID entityId;
    private final UUID ownerUUID;
    private final float health;
    private final boolean isAlive;
    /**
     * Holds whole-block coordinates from m_20183_, so a recreated entity is placed on those
     * integer values.
     */
    private final BlockPos position;
    private final EntityType<?> entityType;

    public TheLastEndEntitySnapshot(LivingEntity entity) {
        this.entityId = entity.m_20148_();
        this.ownerUUID = getOwnerUUID(entity);
        this.health = entity.m_21223_();
        this.isAlive = entity.m_6084_();
        this.position = entity.m_20183_();
        this.entityType = entity.m_6095_();
    }

    /**
     * Only a TamableAnimal yields an owner; any other entity records null, which SnapshotManager
     * treats as no owner to restore.
     */
    private UUID getOwnerUUID(LivingEntity entity) {
        if (entity instanceof TamableAnimal tamable) {
            return tamable.m_21805_();
        }
        return null;
    }

    public UUID getEntityId() {
        return entityId;
    }

    public float getHealth() {
        return health;
    }

    public boolean isAlive() {
        return isAlive;
    }

    public BlockPos getPosition() {
        return position;
    }

    public EntityType<?> getEntityType() {
        return entityType;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

}
