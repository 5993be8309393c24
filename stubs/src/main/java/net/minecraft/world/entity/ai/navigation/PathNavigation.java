// Stand-in for Minecraft's PathNavigation: a target the mob walks towards.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    private double[] target;

    public boolean m_26519_(double x, double y, double z, double speed) {
        target = new double[]{x, y, z, speed};
        return true;
    }

    public boolean m_5624_(net.minecraft.world.entity.Entity entity, double speed) {
        return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
    }

    public NodeEvaluator m_26575_() {
        return nodeEvaluator;
    }

    /** The rules paths are found by. */
    public static class NodeEvaluator {
        private boolean canOpenDoors;

        public void m_77355_(boolean canOpenDoors) {
            this.canOpenDoors = canOpenDoors;
        }

        public boolean m_77357_() {
            return canOpenDoors;
        }
    }

    private final NodeEvaluator nodeEvaluator = new NodeEvaluator();

    public boolean m_26571_() {
        return target == null;
    }

    /** stop */
    public void m_26573_() {
        target = null;
    }

    /**
     * One tick of walking: the mob goes straight towards the target by the speed given times its
     * movement speed attribute, and stops once there.
     */
    public void tick(net.minecraft.world.entity.Mob mob) {
        if (target == null) {
            return;
        }
        double dx = target[0] - mob.m_20185_();
        double dy = target[1] - mob.m_20186_();
        double dz = target[2] - mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        net.minecraft.world.entity.ai.attributes.AttributeInstance speed = mob.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_);
        double step = target[3] * (speed == null ? 0.25 : speed.m_22135_());
        if (distance <= step) {
            mob.m_6034_(target[0], target[1], target[2]);
            target = null;
            return;
        }
        mob.m_6034_(mob.m_20185_() + dx / distance * step, mob.m_20186_() + dy / distance * step, mob.m_20189_() + dz / distance * step);
    }
}
