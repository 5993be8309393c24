// Stand-in for Minecraft's EntityDimensions.
package net.minecraft.world.entity;

public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;
    public final boolean f_20379_;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
        this.f_20379_ = fixed;
    }

    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    public static EntityDimensions m_20398_(float width, float height) {
        return new EntityDimensions(width, height, true);
    }

    /** makeBoundingBox at feet position */
    public net.minecraft.world.phys.AABB m_20384_(double x, double y, double z) {
        float w = f_20377_ / 2.0F;
        return new net.minecraft.world.phys.AABB(x - w, y, z - w, x + w, y + f_20378_, z + w);
    }

    public EntityDimensions m_20388_(float factor) {
        // A factor of 1 gives a new equal object here, while Minecraft returns this instance
        // itself.
        return f_20379_ ? this : new EntityDimensions(f_20377_ * factor, f_20378_ * factor, false);
    }
}
