package net.cyvador.init;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.cyvador.item.TheLastEndSword;
import net.cyvador.test.UltraTestSwordItem;

public class TheLastSwordModItems {
    public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, "cyvador");

    public static final RegistryObject<Item> CYVADOR = REGISTRY.register("cyvador", TheLastEndSword::new);
    public static final RegistryObject<Item> ULTRA_TEST_SWORD = REGISTRY.register("ultra_test_sword", UltraTestSwordItem::new);
}
