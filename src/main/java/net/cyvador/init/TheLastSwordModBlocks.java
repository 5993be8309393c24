/*
 * Registers the mod's single block under the cyvador namespace through a deferred block register.
 */
package net.cyvador.init;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.cyvador.block.DragonCrystalSmithingTableBlock;

public class TheLastSwordModBlocks {
    public static final DeferredRegister<Block> REGISTRY = DeferredRegister.create(ForgeRegistries.BLOCKS, "cyvador");

    /**
     * The supplier builds DragonCrystalSmithingTableBlock only when the register fires; the block
     * item in the item register reads this entry.
     */
    public static final RegistryObject<Block> DRAGON_CRYSTAL_SMITHING_TABLE = REGISTRY.register("dragon_crystal_smithing_table", DragonCrystalSmithingTableBlock::new);
}
