// Stand-in for GeckoLib's AnimationController: runs one layer of an animatable's animations, tick by tick.
package software.bernie.geckolib.core.animation;

import java.util.ArrayDeque;
import java.util.Deque;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.AnimationFiles;

/**
 * Each tick the manager calls the predicate, then plays on:
 * <ul>
 * <li>setting a RawAnimation different from the current one (or any one after forceAnimationReset
 * or a STOP) starts it: TRANSITIONING for transitionTicks ticks, then RUNNING its stages in order;</li>
 * <li>a played stage ends after its length and the next stage starts, a looped stage starts again,
 * a held stage stays on its last frame (PAUSED);</li>
 * <li>when the last played stage ends the controller is STOPPED, and setting the same RawAnimation
 * again does not replay it until forceAnimationReset is called;</li>
 * <li>a predicate answering STOP stops the controller at once.</li>
 * </ul>
 * Lengths come from the animation files (see AnimationFiles), or are AnimationFiles.DEFAULT_LENGTH.
 */
public class AnimationController<T extends GeoAnimatable> {
    private final T animatable;
    private final String name;
    private final int transitionTicks;
    private final AnimationStateHandler<T> stateHandler;

    private State animationState = State.STOPPED;
    private RawAnimation currentRawAnimation;
    private final Deque<Animation> animationQueue = new ArrayDeque<>();
    private Animation currentAnimation;
    private boolean needsAnimationReload;
    /** Tick at which the transition or current stage began; NaN until the next tick starts it. */
    private double stageStart = Double.NaN;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> stateHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionTicks = Math.max(0, transitionTicks);
        this.stateHandler = stateHandler;
    }

    public String getName() {
        return name;
    }

    public State getAnimationState() {
        return animationState;
    }

    /** The stage playing (or being transitioned to), or null when stopped. */
    public Animation getCurrentAnimation() {
        return currentAnimation;
    }

    /** Makes the next setAnimation start over, even with the same RawAnimation. */
    public void forceAnimationReset() {
        needsAnimationReload = true;
    }

    private CustomKeyframeHandler<T> customInstructionHandler;
    private int nextInstruction;

    /** The handler of the custom-instruction keyframes of the animations this controller plays. */
    public AnimationController<T> setCustomInstructionKeyframeHandler(CustomKeyframeHandler<T> handler) {
        this.customInstructionHandler = handler;
        return this;
    }

    @FunctionalInterface
    public interface CustomKeyframeHandler<A extends GeoAnimatable> {
        void handle(software.bernie.geckolib.core.keyframe.event.CustomInstructionKeyframeEvent<A> event);
    }

    /** Fires the keyframes of the current stage that playback has reached. */
    private void fireKeyframes(double stageTick) {
        if (customInstructionHandler == null || currentAnimation == null) {
            return;
        }
        java.util.List<Animation.Instruction> list = currentAnimation.instructions();
        while (nextInstruction < list.size() && list.get(nextInstruction).tick() <= stageTick) {
            Animation.Instruction instruction = list.get(nextInstruction++);
            customInstructionHandler.handle(new software.bernie.geckolib.core.keyframe.event.CustomInstructionKeyframeEvent<>(animatable, stageTick, this,
                    new software.bernie.geckolib.core.keyframe.event.data.CustomInstructionKeyframeData(instruction.tick(), instruction.instructions())));
        }
    }

    /** Starts this animation unless it is the one already set (see the class comment). */
    public void setAnimation(RawAnimation animation) {
        if (animation == null || animation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        if (!needsAnimationReload && animation.equals(currentRawAnimation)) {
            return;
        }
        ClassLoader loader = animatable == null ? getClass().getClassLoader() : animatable.getClass().getClassLoader();
        animationQueue.clear();
        for (RawAnimation.Stage stage : animation.getAnimationStages()) {
            Animation file = AnimationFiles.find(loader, stage.animationName());
            double length = file != null ? file.length() : AnimationFiles.DEFAULT_LENGTH;
            Animation.LoopType loop = stage.loopType();
            if (loop == Animation.LoopType.DEFAULT) {
                loop = file != null ? file.loopType() : Animation.LoopType.PLAY_ONCE;
            }
            animationQueue.add(new Animation(stage.animationName(), length, loop, file != null ? file.instructions() : java.util.List.of()));
        }
        currentRawAnimation = animation;
        currentAnimation = animationQueue.poll();
        nextInstruction = 0;
        animationState = State.TRANSITIONING;
        stageStart = Double.NaN;
        needsAnimationReload = false;
    }

    /** One tick at the manager's clock: the predicate, then playback. */
    void tick(long tick, boolean isMoving) {
        AnimationState<T> state = new AnimationState<T>(animatable, isMoving).withController(this);
        if (stateHandler.handle(state) == PlayState.STOP) {
            stop();
            return;
        }
        if (Double.isNaN(stageStart)) {
            stageStart = tick;
        }
        if (animationState == State.TRANSITIONING) {
            if (tick - stageStart < transitionTicks) {
                return;
            }
            stageStart += transitionTicks;
            animationState = State.RUNNING;
        }
        if (animationState != State.RUNNING) {
            return;
        }
        fireKeyframes(Math.min(tick - stageStart, currentAnimation.length()));
        while (tick - stageStart >= currentAnimation.length()) {
            switch (currentAnimation.loopType()) {
                case LOOP -> {
                    if (currentAnimation.length() <= 0) {
                        return;
                    }
                    stageStart += currentAnimation.length();
                    nextInstruction = 0;
                }
                case HOLD_ON_LAST_FRAME -> {
                    animationState = State.PAUSED;
                    return;
                }
                default -> {
                    stageStart += currentAnimation.length();
                    currentAnimation = animationQueue.poll();
                    nextInstruction = 0;
                    if (currentAnimation == null) {
                        animationState = State.STOPPED;
                        return;
                    }
                }
            }
        }
    }

    private void stop() {
        animationState = State.STOPPED;
        animationQueue.clear();
        currentAnimation = null;
        needsAnimationReload = true;
    }

    public enum State {
        RUNNING,
        TRANSITIONING,
        PAUSED,
        STOPPED
    }

    /** The predicate: looks at the animatable each tick and sets what this controller plays. */
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
