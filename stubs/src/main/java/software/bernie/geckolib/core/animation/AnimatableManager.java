// Stand-in for GeckoLib's AnimatableManager: an animatable's controllers, by name, and the clock they run on.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableManager {
    /**
     * Horizontal distance per tick above which an entity counts as moving. Minecraft's limb swing
     * amount settles at four times the distance moved, and GeckoLib calls 0.15 of it moving.
     */
    private static final double MOVING_DISTANCE = 0.15 / 4.0;

    private final GeoAnimatable animatable;
    private final Map<String, AnimationController<?>> controllers = new LinkedHashMap<>();
    private long tick;
    private boolean hasLastPosition;
    private double lastX;
    private double lastZ;

    public AnimatableManager(GeoAnimatable animatable) {
        this.animatable = animatable;
        ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>());
        animatable.registerControllers(registrar);
        for (AnimationController<?> controller : registrar.controllers()) {
            controllers.put(controller.getName(), controller);
        }
    }

    /** The controllers in the order they were added. */
    public Map<String, AnimationController<?>> getAnimationControllers() {
        return Collections.unmodifiableMap(controllers);
    }

    /** Ticks run so far. */
    public long getTick() {
        return tick;
    }

    /** One tick; an entity is moving if it went far enough sideways since the last tick, anything else is not. */
    public void tickControllers() {
        boolean moving = false;
        if (animatable instanceof Entity entity) {
            double x = entity.m_20185_();
            double z = entity.m_20189_();
            if (hasLastPosition) {
                moving = Math.hypot(x - lastX, z - lastZ) > MOVING_DISTANCE;
            }
            hasLastPosition = true;
            lastX = x;
            lastZ = z;
        }
        tickControllers(moving);
    }

    /** One tick: each controller, in order, asks its predicate and then plays on. */
    public void tickControllers(boolean isMoving) {
        tick++;
        for (AnimationController<?> controller : controllers.values()) {
            controller.tick(tick, isMoving);
        }
    }

    /** What registerControllers is handed: controllers added to it belong to the animatable. */
    public record ControllerRegistrar(List<AnimationController<?>> controllers) {
        /** Adds controllers; a later one with the same name replaces the earlier. */
        public ControllerRegistrar add(AnimationController<?>... controllers) {
            for (AnimationController<?> controller : controllers) {
                this.controllers.removeIf(c -> c.getName().equals(controller.getName()));
                this.controllers.add(controller);
            }
            return this;
        }
    }
}
