// Stand-in for Minecraft's LevelCallback: a level hears of entities created, destroyed, ticking and tracked.
package net.minecraft.world.level.entity;

public interface LevelCallback<T> {
    /** onCreated */
    void m_141989_(T entity);

    /** onDestroyed */
    void m_141986_(T entity);

    /** onTickingStart */
    void m_141987_(T entity);

    /** onTickingEnd */
    void m_141981_(T entity);

    /** onTrackingStart */
    void m_141985_(T entity);

    /** onTrackingEnd */
    void m_141983_(T entity);
}
