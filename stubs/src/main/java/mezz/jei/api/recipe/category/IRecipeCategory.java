// Stand-in for JEI's IRecipeCategory: shows one recipe type; JEI keys categories by their recipe type.
package mezz.jei.api.recipe.category;

import mezz.jei.api.recipe.RecipeType;

public interface IRecipeCategory<T> {
    RecipeType<T> getRecipeType();
}
