// Stand-in for Minecraft's TamableAnimal: an owner UUID and the tame flag.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private UUID ownerUUID;
    private boolean tame;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean m_21824_() {
        return tame;
    }

    public void m_7105_(boolean tame) {
        this.tame = tame;
    }

    @Override
    public UUID m_21805_() {
        return ownerUUID;
    }

    public void m_21816_(UUID uuid) {
        this.ownerUUID = uuid;
    }

    /** tame: the player becomes the owner. */
    public void m_21828_(net.minecraft.world.entity.player.Player player) {
        // Unlike Minecraft, taming here sets just the flag and owner; no tame-animal advancement
        // fires for a server player.
        m_7105_(true);
        m_21816_(player.m_20148_());
    }

    public boolean m_21830_(LivingEntity entity) {
        return entity.m_20148_().equals(m_21805_());
    }

    @Override
    public LivingEntity m_269323_() {
        UUID uuid = m_21805_();
        if (uuid == null) {
            return null;
        }
        return m_9236_().m_46003_(uuid);
    }
}
