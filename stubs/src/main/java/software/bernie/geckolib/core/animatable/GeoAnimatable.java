// Stand-in for GeckoLib's GeoAnimatable: an object that registers animation controllers and owns their cache.
package software.bernie.geckolib.core.animatable;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;

public interface GeoAnimatable {
    /** Called once, when the cache first builds its manager, to add this animatable's controllers. */
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    /** The cache that holds this animatable's manager; usually a field made by GeckoLibUtil.createInstanceCache(this). */
    AnimatableInstanceCache getAnimatableInstanceCache();

    /**
     * The animation clock in ticks: how many times the host has ticked this animatable's
     * controllers (see AnimatableInstanceCache.tickControllers()).
     */
    default double getTick(Object object) {
        return getAnimatableInstanceCache().getTick();
    }
}
