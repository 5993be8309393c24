// Stand-in for GeckoLib's Animation: a named animation with its length in ticks and how it repeats.
package software.bernie.geckolib.core.animation;

/** The length is in ticks (the file's seconds times 20) and may be fractional. */
public record Animation(String name, double length, LoopType loopType, java.util.List<Instruction> instructions) {
    public Animation(String name, double length, LoopType loopType) {
        this(name, length, loopType, java.util.List.of());
    }

    /** A custom-instruction keyframe: at a tick of the animation, its text. */
    public record Instruction(double tick, String instructions) {
    }

    public enum LoopType {
        /** Whatever the animation's file says ("loop" in its JSON); play once if it says nothing. */
        DEFAULT,
        /** Play once; the controller then goes on to the next stage or stops. */
        PLAY_ONCE,
        /** Play once and stay on the last frame; the controller pauses there. */
        HOLD_ON_LAST_FRAME,
        /** Play again from the start each time it ends. */
        LOOP
    }
}
