// Stand-in for Minecraft's EntityAccess: what the section managers need of an entity.
package net.minecraft.world.level.entity;

import java.util.UUID;

public interface EntityAccess {
    int m_19879_();

    UUID m_20148_();

    void m_141960_(EntityInLevelCallback callback);

    void m_8119_();
}
