package net.cyvador.init;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.cyvador.world.inventory.DragonCrystalSmithingTableGuiMenu;
import net.cyvador.world.inventory.SummonWraithGuiMenu;

public class TheLastSwordModMenus {
    public static final DeferredRegister<MenuType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "cyvador");

    /**
     * Opened by using the Dragon Crystal Smithing Table; the client builds its copy from the
     * table position the server sends along.
     */
    public static final RegistryObject<MenuType<DragonCrystalSmithingTableGuiMenu>> DRAGON_CRYSTAL_SMITHING_TABLE_GUI =
            REGISTRY.register("dragon_crystal_smithing_table_gui", () -> IForgeMenuType.create(DragonCrystalSmithingTableGuiMenu::new));

    /** Opened by OpenSummonWraithMessage with the soul stone's hand. */
    public static final RegistryObject<MenuType<SummonWraithGuiMenu>> SUMMON_WRAITH_GUI =
            REGISTRY.register("summon_wraith_gui", () -> IForgeMenuType.create(SummonWraithGuiMenu::new));
}
