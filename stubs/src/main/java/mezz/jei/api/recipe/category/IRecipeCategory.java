// Stand-in for JEI's IRecipeCategory: shows one recipe type; JEI keys categories by their recipe type.
package mezz.jei.api.recipe.category;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.network.chat.Component;

public interface IRecipeCategory<T> {
    RecipeType<T> getRecipeType();

    /** The category's name on its tab. */
    Component getTitle();

    /** What the page is drawn on; its size is the page's. */
    IDrawable getBackground();

    /** The tab's icon. */
    IDrawable getIcon();

    /** Places the recipe's ingredients in the page's slots. */
    void setRecipe(IRecipeLayoutBuilder builder, T recipe, IFocusGroup focuses);
}
