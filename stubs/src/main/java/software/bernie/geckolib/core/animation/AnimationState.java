// Stand-in for GeckoLib's AnimationState: what a controller's predicate is given each tick.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationState<T extends GeoAnimatable> {
    private final T animatable;
    private final boolean isMoving;
    private AnimationController<T> controller;

    public AnimationState(T animatable, boolean isMoving) {
        this.animatable = animatable;
        this.isMoving = isMoving;
    }

    /** The controller whose predicate is running. */
    public AnimationController<T> getController() {
        return controller;
    }

    AnimationState<T> withController(AnimationController<T> controller) {
        this.controller = controller;
        return this;
    }

    /** Whether the animatable moved this tick. */
    public boolean isMoving() {
        return isMoving;
    }

    /** Sets the animation on this state's controller and answers CONTINUE. */
    public PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
