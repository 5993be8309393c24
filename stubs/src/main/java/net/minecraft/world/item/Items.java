// Stand-in for Minecraft's Items: the vanilla items the mod names, registered under minecraft:.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_42104_ = register("dragon_egg", new Item(new Item.Properties().m_41497_(Rarity.EPIC)));
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    public static final Item f_42729_ = register("ender_eye", new Item(new Item.Properties()));
    public static final Item f_42411_ = register("bow", new BowItem(new Item.Properties().m_41503_(384)));
    public static final Item f_42412_ = register("arrow", new Item(new Item.Properties()));
    public static final Item f_42740_ = register("shield", new Item(new Item.Properties().m_41503_(336)));
    public static final Item f_42747_ = register("totem_of_undying", new Item(new Item.Properties().m_41487_(1)));
    /**
     * Netherite items here carry no fire resistance, unlike Minecraft's, which survive fire and
     * lava as dropped items.
     */
    public static final Item f_42393_ = register("netherite_sword", new SwordItem(Tiers.NETHERITE, 3, -2.4F, new Item.Properties()));
    public static final Item f_42594_ = register("stone", new BlockItem(net.minecraft.world.level.block.Blocks.f_50069_, new Item.Properties()));
    /**
     * The axe is built as a SwordItem here, unlike Minecraft, where the netherite axe is an
     * AxeItem.
     */
    public static final Item f_42396_ = register("netherite_axe", new SwordItem(Tiers.NETHERITE, 5, -3.0F, new Item.Properties()));
    public static final Item f_42480_ = register("netherite_helmet", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final Item f_42481_ = register("netherite_chestplate", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final Item f_42482_ = register("netherite_leggings", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final Item f_42483_ = register("netherite_boots", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.BOOTS, new Item.Properties()));

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(name), item);
        return item;
    }
}
