// Stand-in for Minecraft's WorldBorder: a square around the origin.
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WorldBorder {
    private double size = 5.9999968E7;

    public void m_61917_(double size) {
        this.size = size;
    }

    /** getCollisionShape */
    public VoxelShape m_61946_() {
        double half = size / 2;
        // This is the area inside the border; in Minecraft the collision shape is everything
        // outside it.
        return new VoxelShape(new AABB(-half, Double.NEGATIVE_INFINITY, -half, half, Double.POSITIVE_INFINITY, half));
    }
}
