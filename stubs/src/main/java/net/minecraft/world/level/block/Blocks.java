// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the levels use.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block f_50016_ = register("air", new Block(0.0F, false));
    public static final Block f_50069_ = register("stone", new Block(1.5F, true));
    public static final Block f_50752_ = register("bedrock", new Block(-1.0F, true));
    public static final Block f_50128_ = register("dragon_egg", new Block(3.0F, true));

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation(name), block);
        return block;
    }
}
