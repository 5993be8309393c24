// Stand-in for Minecraft's ProjectileUtil.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ProjectileUtil {
    /** getMobArrow: a plain arrow shot by the mob. */
    public static AbstractArrow m_37300_(LivingEntity shooter, ItemStack arrowStack, float velocity) {
        // Ignores arrowStack; Minecraft builds the arrow from it and adds random, difficulty and
        // enchantment damage.
        AbstractArrow arrow = new Arrow(EntityType.f_20548_, shooter, shooter.m_9236_());
        arrow.m_36781_(velocity * 2.0F);
        return arrow;
    }

    /** A plain arrow. */
    public static class Arrow extends AbstractArrow {
        public Arrow(EntityType<? extends AbstractArrow> type, net.minecraft.world.level.Level level) {
            super(type, level);
        }

        Arrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, net.minecraft.world.level.Level level) {
            super(type, shooter, level);
        }

        @Override
        protected void m_8097_() {
        }

        @Override
        protected ItemStack m_7941_() {
            return ItemStack.f_41583_;
        }
    }
}
