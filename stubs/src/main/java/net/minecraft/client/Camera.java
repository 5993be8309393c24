// Stand-in for Minecraft's Camera: where the view is, at the eyes of the entity it follows.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private Entity entity;

    /** setup: follows the entity's eyes, between its last and current position by the partial tick. */
    public void setup(Entity entity, float partialTick) {
        this.entity = entity;
        double x = entity.f_19854_ + (entity.m_20185_() - entity.f_19854_) * partialTick;
        double y = entity.f_19855_ + (entity.m_20186_() - entity.f_19855_) * partialTick + entity.m_20192_();
        double z = entity.f_19856_ + (entity.m_20189_() - entity.f_19856_) * partialTick;
        this.position = new Vec3(x, y, z);
    }

    /** getPosition */
    public Vec3 m_90583_() {
        return position;
    }

    /** getEntity */
    public Entity m_90592_() {
        return entity;
    }
}
