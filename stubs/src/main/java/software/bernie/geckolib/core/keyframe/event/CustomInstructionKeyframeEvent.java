// Stand-in for GeckoLib's CustomInstructionKeyframeEvent: a custom-instruction keyframe reached during playback.
package software.bernie.geckolib.core.keyframe.event;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.keyframe.event.data.CustomInstructionKeyframeData;

/**
 * Unlike GeckoLib, where this event extends KeyFrameEvent, this class stands alone and shares no
 * supertype with other keyframe events.
 */
public class CustomInstructionKeyframeEvent<T extends GeoAnimatable> {
    private final T animatable;
    private final double animationTick;
    private final AnimationController<T> controller;
    private final CustomInstructionKeyframeData keyframeData;

    public CustomInstructionKeyframeEvent(T animatable, double animationTick, AnimationController<T> controller, CustomInstructionKeyframeData keyframeData) {
        this.animatable = animatable;
        this.animationTick = animationTick;
        this.controller = controller;
        this.keyframeData = keyframeData;
    }

    public T getAnimatable() {
        return animatable;
    }

    public double getAnimationTick() {
        return animationTick;
    }

    public AnimationController<T> getController() {
        return controller;
    }

    public CustomInstructionKeyframeData getKeyframeData() {
        return keyframeData;
    }
}
