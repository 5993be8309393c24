/*
 * Describes the smithing table menu to JEI's generic transfer support, using the same menu class,
 * menu type and recipe type as the transfer handler. The recipe slots are indices 0 to 2 and the
 * inventory slots are indices 4 to 39. canHandle accepts every menu and recipe without inspecting
 * items or levels.
 */
package net.cyvador.compat.jei;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.cyvador.init.TheLastSwordModMenus;
import net.cyvador.recipe.DragonCrystalSmithingRecipe;
import net.cyvador.world.inventory.DragonCrystalSmithingTableGuiMenu;

public class DragonCrystalSmithingRecipeTransferInfo implements IRecipeTransferInfo<DragonCrystalSmithingTableGuiMenu, DragonCrystalSmithingRecipe> {

    @Override
    public Class<? extends DragonCrystalSmithingTableGuiMenu> getContainerClass() {
        return DragonCrystalSmithingTableGuiMenu.class;
    }

    @Override
    public Optional<MenuType<DragonCrystalSmithingTableGuiMenu>> getMenuType() {
        return Optional.of(TheLastSwordModMenus.DRAGON_CRYSTAL_SMITHING_TABLE_GUI.get());
    }

    @Override
    public RecipeType<DragonCrystalSmithingRecipe> getRecipeType() {
        return TheLastSwordJeiPlugin.DRAGON_CRYSTAL_SMITHING_TYPE;
    }

    @Override
    public boolean canHandle(DragonCrystalSmithingTableGuiMenu container, DragonCrystalSmithingRecipe recipe) {
        return true;
    }

    @Override
    public List<Slot> getRecipeSlots(DragonCrystalSmithingTableGuiMenu container, DragonCrystalSmithingRecipe recipe) {
        // A new list is built on each call, in the order template, input, addition.
        List<Slot> recipeSlots = new ArrayList<>();
        recipeSlots.add(container.m_38853_(0)); // 模板槽
        recipeSlots.add(container.m_38853_(1)); // 基础槽
        recipeSlots.add(container.m_38853_(2)); // 添加物品槽
        return recipeSlots;
    }

    @Override
    public List<Slot> getInventorySlots(DragonCrystalSmithingTableGuiMenu container, DragonCrystalSmithingRecipe recipe) {
        // Indices 4 through 39 give 36 slots. Index 3 appears in neither list returned by this
        // class.
        List<Slot> inventorySlots = new ArrayList<>();
        // 只验证玩家背包和主物品栏
        for (int i = 4; i < 40; i++) { // 玩家的36个槽
            inventorySlots.add(container.m_38853_(i));
        }
        return inventorySlots;
    }
}
