// Stand-in for Minecraft's LookControl: where the mob wants to look.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    private Entity target;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** setLookAt */
    public void m_24960_(Entity entity, float yMax, float xMax) {
        this.target = entity;
    }

    public Entity target() {
        return target;
    }
}
