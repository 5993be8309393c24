// Stand-in for Minecraft's Sensing: what a mob can see (here: anything within its follow range).
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    /** hasLineOfSight */
    public boolean m_148306_(Entity entity) {
        return entity.m_9236_() == mob.m_9236_() && entity.m_20280_(mob) <= 64 * 64;
    }
}
