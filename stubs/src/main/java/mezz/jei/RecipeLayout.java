// Stand-in for JEI's recipe layout: one recipe's page (of its category's background size) as its category's setRecipe laid it out, slot by slot.
package mezz.jei;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/** The page's size and its slots in the order setRecipe added them. */
public record RecipeLayout(int width, int height, List<Slot> slots) implements IRecipeLayoutBuilder {
    /** One slot: its role, its place on the page and the stacks it shows, in order. */
    public record Slot(RecipeIngredientRole role, int x, int y, List<ItemStack> stacks) implements IRecipeSlotBuilder {
        @Override
        public IRecipeSlotBuilder addIngredients(Ingredient ingredient) {
            return addItemStacks(Arrays.asList(ingredient.m_43908_()));
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> added) {
            stacks.addAll(added);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            stacks.add(stack);
            return this;
        }
    }

    @Override
    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        Slot slot = new Slot(role, x, y, new ArrayList<>());
        slots.add(slot);
        return slot;
    }
}
