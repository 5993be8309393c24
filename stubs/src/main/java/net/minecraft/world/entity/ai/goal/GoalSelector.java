// Stand-in for Minecraft's GoalSelector: goals by priority; each tick running goals continue or stop, idle ones may start.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private static final class Wrapped {
        final int priority;
        final Goal goal;
        boolean running;

        Wrapped(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<Wrapped> goals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        goals.add(new Wrapped(priority, goal));
        goals.sort(Comparator.comparingInt(w -> w.priority));
    }

    public void m_25363_(Goal goal) {
        goals.removeIf(w -> {
            if (w.goal == goal && w.running) {
                w.goal.m_8041_();
            }
            return w.goal == goal;
        });
    }

    public List<Goal> goals() {
        List<Goal> out = new ArrayList<>();
        goals.forEach(w -> out.add(w.goal));
        return out;
    }

    /**
     * Every goal here may run alongside the others; Minecraft's selector lets a higher-priority
     * goal claim flags such as movement and hold back lower ones.
     */
    public void tick() {
        for (Wrapped w : new ArrayList<>(goals)) {
            if (w.running && !w.goal.m_8045_()) {
                w.running = false;
                w.goal.m_8041_();
            } else if (!w.running && w.goal.m_8036_()) {
                w.running = true;
                w.goal.m_8056_();
            }
            if (w.running) {
                w.goal.m_8037_();
            }
        }
    }
}
