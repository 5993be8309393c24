// Stand-in for Minecraft's MoveControl: the mob's wanted strafing.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    private final Mob mob;
    public float strafeForwards;
    public float strafeRight;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    /** strafe */
    public void m_24988_(float forwards, float right) {
        this.strafeForwards = forwards;
        this.strafeRight = right;
    }
}
