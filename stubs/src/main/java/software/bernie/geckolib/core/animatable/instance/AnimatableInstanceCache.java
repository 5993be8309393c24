// Stand-in for GeckoLib's AnimatableInstanceCache: holds one animatable's manager and lets the host tick it.
package software.bernie.geckolib.core.animatable.instance;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;

/**
 * Each animatable instance (each entity) owns its cache, so one manager serves every id. The
 * manager is built on first use, not in the constructor: the cache is made while the animatable's
 * own fields are still being set up, and registerControllers must run on a finished object.
 */
public class AnimatableInstanceCache {
    private final GeoAnimatable animatable;
    private AnimatableManager manager;

    public AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }

    /** The manager holding this animatable's controllers; the id is accepted for any instance. */
    public synchronized AnimatableManager getManagerForId(long uniqueId) {
        if (manager == null) {
            manager = new AnimatableManager(animatable);
        }
        return manager;
    }

    /**
     * Host entry point, once per game tick: advances the clock by one tick and runs every
     * controller (predicate, then playback). For an entity, "moving" is worked out from how far it
     * went since the last call.
     */
    public void tickControllers() {
        getManagerForId(0).tickControllers();
    }

    /** As tickControllers(), with the host saying whether the animatable is moving. */
    public void tickControllers(boolean isMoving) {
        getManagerForId(0).tickControllers(isMoving);
    }

    /** Ticks run so far. */
    public long getTick() {
        return getManagerForId(0).getTick();
    }
}
