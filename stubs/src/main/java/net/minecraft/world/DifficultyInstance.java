// Stand-in for Minecraft's DifficultyInstance.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty difficulty;

    /**
     * Only the difficulty is kept; there are no effective-difficulty values.
     */
    public DifficultyInstance(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public Difficulty m_19048_() {
        return difficulty;
    }
}
