// Stand-in for GeckoLib's RawAnimation: a list of named animation stages, each played or looped.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Two RawAnimations with the same stages are equal, so a predicate that builds the same one every
 * tick keeps the controller where it is instead of restarting it.
 */
public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {
    }

    /** An empty animation to add stages to. */
    public static RawAnimation begin() {
        return new RawAnimation();
    }

    /** Plays the named animation once, or as its file's "loop" says. */
    public RawAnimation thenPlay(String animationName) {
        stages.add(new Stage(animationName, Animation.LoopType.DEFAULT));
        return this;
    }

    /** Loops the named animation; stages after it are never reached. */
    public RawAnimation thenLoop(String animationName) {
        stages.add(new Stage(animationName, Animation.LoopType.LOOP));
        return this;
    }

    public List<Stage> getAnimationStages() {
        return Collections.unmodifiableList(stages);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RawAnimation other && stages.equals(other.stages);
    }

    @Override
    public int hashCode() {
        return stages.hashCode();
    }

    @Override
    public String toString() {
        return "RawAnimation" + stages;
    }

    /** One stage: an animation name and how it repeats. */
    public record Stage(String animationName, Animation.LoopType loopType) {
    }
}
