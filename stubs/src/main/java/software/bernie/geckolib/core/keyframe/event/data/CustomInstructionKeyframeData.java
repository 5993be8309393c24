// Stand-in for GeckoLib's CustomInstructionKeyframeData: the text of a custom-instruction keyframe.
package software.bernie.geckolib.core.keyframe.event.data;

/**
 * Unlike GeckoLib, this does not extend KeyFrameData.
 */
public class CustomInstructionKeyframeData {
    private final double startTick;
    private final String instructions;

    public CustomInstructionKeyframeData(double startTick, String instructions) {
        this.startTick = startTick;
        this.instructions = instructions;
    }

    public double getStartTick() {
        return startTick;
    }

    public String getInstructions() {
        return instructions;
    }
}
