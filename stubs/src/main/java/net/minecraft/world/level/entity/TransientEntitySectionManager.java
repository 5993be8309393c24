// Stand-in for Minecraft's TransientEntitySectionManager: the client level's entities, each with a removal callback.
package net.minecraft.world.level.entity;

import net.minecraft.world.entity.Entity;

public class TransientEntitySectionManager<T extends EntityAccess> {
    private final LevelCallback<T> callbacks;
    private final EntityLookup<T> entityStorage = new EntityLookup<>();
    private final EntitySectionStorage<T> sectionStorage;

    public TransientEntitySectionManager(Class<T> type, LevelCallback<T> callbacks) {
        this.callbacks = callbacks;
        this.sectionStorage = new EntitySectionStorage<>(type);
    }

    /** addEntity */
    public void m_157653_(T entity) {
        // Every entity goes into section 0 here, and ticking always starts; Minecraft uses the
        // entity's position and ticks only in ticking sections.
        long key = 0L;
        EntitySection<T> section = sectionStorage.m_156893_(key);
        section.m_188346_(entity);
        entityStorage.m_156814_(entity);
        entity.m_141960_(new Callback<>(this, entity, section));
        callbacks.m_141989_(entity);
        callbacks.m_141985_(entity);
        callbacks.m_141987_(entity);
    }

    public EntityLookup<T> lookup() {
        return entityStorage;
    }

    public class Callback<E extends T> implements EntityInLevelCallback {
        private final T f_157668_;
        private final EntitySection<T> section;

        Callback(TransientEntitySectionManager<T> manager, T entity, EntitySection<T> section) {
            this.f_157668_ = entity;
            this.section = section;
        }

        @Override
        public void m_142044_() {
        }

        @Override
        public void m_142472_(Entity.RemovalReason reason) {
            section.m_188355_(f_157668_);
            callbacks.m_141981_(f_157668_);
            callbacks.m_141983_(f_157668_);
            callbacks.m_141986_(f_157668_);
            entityStorage.m_156822_(f_157668_);
            f_157668_.m_141960_(EntityInLevelCallback.f_156799_);
        }
    }
}
