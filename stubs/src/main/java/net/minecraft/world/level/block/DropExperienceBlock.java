// Stand-in for Minecraft's DropExperienceBlock (ores).
package net.minecraft.world.level.block;

public class DropExperienceBlock extends Block {
    public DropExperienceBlock(float hardness) {
        super(hardness, true);
    }
}
