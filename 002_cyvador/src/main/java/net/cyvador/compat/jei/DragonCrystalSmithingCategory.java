package net.cyvador.compat.jei;

import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.cyvador.recipe.DragonCrystalSmithingRecipe;

/**
 * JEI's page for Dragon Crystal Smithing recipes.
 */
public class DragonCrystalSmithingCategory implements IRecipeCategory<DragonCrystalSmithingRecipe> {
    private final IGuiHelper guiHelper;

    public DragonCrystalSmithingCategory(IGuiHelper guiHelper) {
        this.guiHelper = guiHelper;
    }

    @Override
    public RecipeType<DragonCrystalSmithingRecipe> getRecipeType() {
        return TheLastSwordJeiPlugin.DRAGON_CRYSTAL_SMITHING_TYPE;
    }
}
