/*
 * Describes to JEI how one DragonCrystalSmithingRecipe is shown: a blank 108 by 18 background, the
 * smithing table block as icon, and four slots filled by setRecipe. The input slot shows the
 * input's items, each passed through m_41777_ by atLevel and given the recipe's inputLevel through
 * the level capability. The output slot shows the recipe's m_8043_ stack, built with the registry
 * access of the client's level.
 */
package net.cyvador.compat.jei;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.cyvador.capability.ItemCapability;
import net.cyvador.init.TheLastSwordModBlocks;
import net.cyvador.recipe.DragonCrystalSmithingRecipe;

/**
 * JEI's page for Dragon Crystal Smithing recipes: template, input at the recipe's level and
 * addition in a row, as on the table, and the result at its level on the right.
 */
public class DragonCrystalSmithingCategory implements IRecipeCategory<DragonCrystalSmithingRecipe> {
    private static final int WIDTH = 108;
    private static final int HEIGHT = 18;
    private final IGuiHelper guiHelper;
    private final IDrawable background;
    private final IDrawable icon;

    public DragonCrystalSmithingCategory(IGuiHelper guiHelper) {
        this.guiHelper = guiHelper;
        this.background = guiHelper.createBlankDrawable(WIDTH, HEIGHT);
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(TheLastSwordModBlocks.DRAGON_CRYSTAL_SMITHING_TABLE.get()));
    }

    @Override
    public RecipeType<DragonCrystalSmithingRecipe> getRecipeType() {
        return TheLastSwordJeiPlugin.DRAGON_CRYSTAL_SMITHING_TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.m_237115_("jei.cyvador.dragon_crystal_smithing");
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, DragonCrystalSmithingRecipe recipe, IFocusGroup focuses) {
        // The three input slots sit 18 apart at x 1, 19 and 37. The output at x 91 leaves the gap
        // from 55 to 91 empty, inside the 108 width.
        builder.addSlot(RecipeIngredientRole.INPUT, 1, 1).addIngredients(recipe.getTemplate());
        builder.addSlot(RecipeIngredientRole.INPUT, 19, 1).addItemStacks(atLevel(recipe.getInput(), recipe.inputLevel));
        builder.addSlot(RecipeIngredientRole.INPUT, 37, 1).addIngredients(recipe.getAddition());
        // Reads f_91073_ from Minecraft.m_91087_() when the recipe is laid out, so it relies on a
        // client level being present at that moment.
        builder.addSlot(RecipeIngredientRole.OUTPUT, 91, 1).addItemStack(recipe.m_8043_(Minecraft.m_91087_().f_91073_.m_9598_()));
    }

    /** The ingredient's items, each at this level. */
    private static List<ItemStack> atLevel(Ingredient ingredient, int level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (ItemStack item : ingredient.m_43908_()) {
            ItemStack stack = item.m_41777_();
            // Items without the capability are added unchanged, and an ingredient with no items
            // gives an empty list.
            stack.getCapability(ItemCapability.LEVEL_CAPABILITY).ifPresent(cap -> cap.setLevel(level));
            stacks.add(stack);
        }
        return stacks;
    }
}
