// Stand-in for JEI's IRecipeLayoutBuilder: what a category's setRecipe places its recipe's slots with.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
    /** A slot at (x, y) on the recipe's page, its ingredients added through the builder returned. */
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);
}
