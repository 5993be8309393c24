// Stand-in for Minecraft's PersistentEntitySectionManager: the server's entities by UUID, id and section, each with a removal callback.
package net.minecraft.world.level.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.Entity;

public class PersistentEntitySectionManager<T extends EntityAccess> {
    private final Set<UUID> knownUuids = new HashSet<>();
    private final LevelCallback<T> callbacks;
    private final EntityLookup<T> visibleEntityStorage = new EntityLookup<>();
    private final EntitySectionStorage<T> sectionStorage;

    public PersistentEntitySectionManager(Class<T> type, LevelCallback<T> callbacks) {
        this.callbacks = callbacks;
        this.sectionStorage = new EntitySectionStorage<>(type);
    }

    /** addNewEntity: false when an entity with the same UUID is already there. */
    public boolean m_157533_(T entity, long sectionKey) {
        // Minecraft takes the section from the entity's position and starts tracking and ticking
        // only as the section allows; here the caller picks the key and both always start.
        if (!knownUuids.add(entity.m_20148_())) {
            return false;
        }
        EntitySection<T> section = sectionStorage.m_156893_(sectionKey);
        section.m_188346_(entity);
        entity.m_141960_(new Callback<>(this, entity, sectionKey, section));
        callbacks.m_141989_(entity);
        visibleEntityStorage.m_156814_(entity);
        callbacks.m_141985_(entity);
        callbacks.m_141987_(entity);
        return true;
    }

    public EntityLookup<T> lookup() {
        return visibleEntityStorage;
    }

    public boolean m_157550_(UUID uuid) {
        return knownUuids.contains(uuid);
    }

    public class Callback<E extends T> implements EntityInLevelCallback {
        private final T f_157609_;
        private final long sectionKey;
        private final EntitySection<T> currentSection;

        Callback(PersistentEntitySectionManager<T> manager, T entity, long sectionKey, EntitySection<T> section) {
            this.f_157609_ = entity;
            this.sectionKey = sectionKey;
            this.currentSection = section;
        }

        /**
         * Moves are ignored, so the entity stays in its first section; Minecraft moves it.
         */
        @Override
        public void m_142044_() {
        }

        @Override
        public void m_142472_(Entity.RemovalReason reason) {
            currentSection.m_188355_(f_157609_);
            if (currentSection.m_156833_()) {
                sectionStorage.remove(sectionKey);
            }
            callbacks.m_141981_(f_157609_);
            callbacks.m_141983_(f_157609_);
            visibleEntityStorage.m_156822_(f_157609_);
            if (reason.m_146965_()) {
                callbacks.m_141986_(f_157609_);
            }
            knownUuids.remove(f_157609_.m_20148_());
            f_157609_.m_141960_(EntityInLevelCallback.f_156799_);
        }
    }
}
