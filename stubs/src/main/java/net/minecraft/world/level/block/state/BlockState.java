// Stand-in for Minecraft's BlockState: a block (no properties are used).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    /** getDestroySpeed: -1 for unbreakable blocks. */
    public float m_60800_(BlockGetter level, BlockPos pos) {
        return block.hardness();
    }

    /** getCollisionShape */
    public net.minecraft.world.phys.shapes.VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        // Every solid block collides as a full unit cube here; Minecraft asks the block for its
        // shape.
        return m_60795_() || !block.solid() ? net.minecraft.world.phys.shapes.VoxelShape.EMPTY
                : new net.minecraft.world.phys.shapes.VoxelShape(new net.minecraft.world.phys.AABB(0, 0, 0, 1, 1, 1));
    }

    /** isSuffocating */
    public boolean m_60828_(BlockGetter level, BlockPos pos) {
        return !m_60795_() && block.solid();
    }

    /** blocksMotion */
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return !m_60795_() && block.solid();
    }

    @Override
    public String toString() {
        return "Block{" + block + "}";
    }
}
