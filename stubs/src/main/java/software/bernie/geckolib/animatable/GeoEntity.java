// Stand-in for GeckoLib's GeoEntity: the animatable interface an entity implements.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/**
 * Marks an entity as animated by GeckoLib. Everything it needs comes from GeoAnimatable; the host
 * ticks its controllers through {@code getAnimatableInstanceCache().tickControllers()}.
 */
public interface GeoEntity extends GeoAnimatable {
}
