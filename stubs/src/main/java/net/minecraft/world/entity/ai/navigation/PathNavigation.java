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
}
