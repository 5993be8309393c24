/*
 * Declares the item register and every item of the mod, each wrapped in a supplier so it is built
 * only when the register fires. Most items come from their own classes' no-argument constructors;
 * the crystal and the template are plain items with m_41486_ and rare rarity, and the table's
 * block item wraps the registered block.
 */
package net.cyvador.init;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.cyvador.item.DragonCrystalArmor;
import net.cyvador.item.DragonCrystalSoulStone;
import net.cyvador.item.DragonCrystalSword;
import net.cyvador.item.DragonSword;
import net.cyvador.item.TheLastEndSword;
import net.cyvador.test.UltraTestSwordItem;

/**
 * Registry names follow the smithing recipes (util/RecipeJsonGenerator): the upgrade chain runs
 * dragon_crystal_sword → dragon_sword → cyvador, each step needing dragon_crystal_upgrade_template.
 */
public class TheLastSwordModItems {
    /**
     * The block item's supplier calls get() on the block register's entry, so it relies on blocks
     * being registered before items, which Forge does.
     */
    public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, "cyvador");

    // Swords
    public static final RegistryObject<Item> CYVADOR = REGISTRY.register("cyvador", TheLastEndSword::new);
    /**
     * Field and registry name match here, unlike SWORD_SOUL_STONE, registered as
     * dragon_crystal_soul_stone.
     */
    public static final RegistryObject<Item> DRAGON_SWORD = REGISTRY.register("dragon_sword", DragonSword::new);
    public static final RegistryObject<Item> DRAGON_CRYSTAL_SWORD = REGISTRY.register("dragon_crystal_sword", DragonCrystalSword::new);
    /**
     * Comes from the test package yet sits in the same register, so it is added on every run.
     */
    public static final RegistryObject<Item> ULTRA_TEST_SWORD = REGISTRY.register("ultra_test_sword", UltraTestSwordItem::new);

    // Materials: the crystal repairs the dragon crystal gear and upgrades its armour; the template
    // is the first ingredient of every smithing recipe.
    public static final RegistryObject<Item> DRAGON_CRYSTAL = REGISTRY.register("dragon_crystal",
            () -> new Item(new Item.Properties().m_41486_().m_41497_(Rarity.RARE)));
    /**
     * Built with the same properties as DRAGON_CRYSTAL; the two differ only by registry id.
     */
    public static final RegistryObject<Item> DRAGON_CRYSTAL_UPGRADE_TEMPLATE = REGISTRY.register("dragon_crystal_upgrade_template",
            () -> new Item(new Item.Properties().m_41486_().m_41497_(Rarity.RARE)));

    // Dragon Crystal Armor
    public static final RegistryObject<Item> DRAGON_CRYSTAL_ARMOR_HELMET = REGISTRY.register("dragon_crystal_armor_helmet", DragonCrystalArmor.Helmet::new);
    /**
     * Each armour piece is a nested class of DragonCrystalArmor constructed with no arguments, one
     * per slot.
     */
    public static final RegistryObject<Item> DRAGON_CRYSTAL_ARMOR_CHESTPLATE = REGISTRY.register("dragon_crystal_armor_chestplate", DragonCrystalArmor.Chestplate::new);
    public static final RegistryObject<Item> DRAGON_CRYSTAL_ARMOR_LEGGINGS = REGISTRY.register("dragon_crystal_armor_leggings", DragonCrystalArmor.Leggings::new);
    public static final RegistryObject<Item> DRAGON_CRYSTAL_ARMOR_BOOTS = REGISTRY.register("dragon_crystal_armor_boots", DragonCrystalArmor.Boots::new);

    // The sword soul stone a Lost Wraith drops
    public static final RegistryObject<Item> SWORD_SOUL_STONE = REGISTRY.register("dragon_crystal_soul_stone", DragonCrystalSoulStone::new);

    // Block items
    public static final RegistryObject<Item> DRAGON_CRYSTAL_SMITHING_TABLE = REGISTRY.register("dragon_crystal_smithing_table",
            () -> new BlockItem(TheLastSwordModBlocks.DRAGON_CRYSTAL_SMITHING_TABLE.get(), new Item.Properties()));
}
