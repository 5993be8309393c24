// Stand-in for Minecraft's Block: hardness and whether it is solid; its default state and description id.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends net.minecraft.world.level.block.state.BlockBehaviour implements net.minecraft.world.level.ItemLike {
    private final float hardness;
    private final boolean solid;
    private final BlockState defaultState;

    public Block(float hardness, boolean solid) {
        super(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_().m_60913_(hardness, hardness));
        this.hardness = hardness;
        this.solid = solid;
        this.defaultState = new BlockState(this);
    }

    public Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        this.hardness = properties.destroyTime();
        // Always solid here; Minecraft takes collision from the properties.
        this.solid = true;
        this.defaultState = new BlockState(this);
    }

    @Override
    public net.minecraft.world.item.Item m_5456_() {
        net.minecraft.world.item.Item item = net.minecraft.world.item.Item.m_41439_(this);
        return item == null ? net.minecraft.world.item.Items.f_41852_ : item;
    }

    /** use: what happens when a player uses the block. */
    public net.minecraft.world.InteractionResult m_6227_(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    /** getLootTable: blocks here drop themselves, so every non-air block has one. */
    public net.minecraft.resources.ResourceLocation m_60589_() {
        net.minecraft.resources.ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        // Air gives null here; Minecraft gives it the empty loot table.
        return id == null || this == Blocks.f_50016_ ? null : new net.minecraft.resources.ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_());
    }

    /** getDrops: the block's own item. */
    public static java.util.List<net.minecraft.world.item.ItemStack> m_49874_(BlockState state, net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.entity.BlockEntity blockEntity, net.minecraft.world.entity.Entity entity, net.minecraft.world.item.ItemStack tool) {
        // Minecraft rolls the loot table with the level, tool and entity; here only the state
        // counts and the drop is one of its item.
        net.minecraft.world.item.Item item = net.minecraft.world.item.Item.m_41439_(state.m_60734_());
        return item == null ? java.util.List.of() : java.util.List.of(new net.minecraft.world.item.ItemStack(item));
    }

    /** getDescriptionId */
    public String m_7705_() {
        return "block." + ForgeRegistries.BLOCKS.getKey(this).toString().replace(':', '.');
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    public float hardness() {
        return hardness;
    }

    public boolean solid() {
        return solid;
    }

    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.BLOCKS.getKey(this));
    }
}
