// Stand-in for Forge's PlayMessages: the spawn message of a modded entity.
package net.minecraftforge.network;

import net.minecraft.world.entity.Entity;

public class PlayMessages {
    public static class SpawnEntity {
        private final Entity entity;

        public SpawnEntity(Entity entity) {
            this.entity = entity;
        }

        /**
         * Reads the entity's current position, whereas Forge's message keeps the position taken at
         * construction.
         */
        public double getPosX() {
            return entity.m_20185_();
        }

        public double getPosY() {
            return entity.m_20186_();
        }

        public double getPosZ() {
            return entity.m_20189_();
        }

        public Entity getEntity() {
            return entity;
        }
    }
}
