/*
 * Registers the dragon crystal smithing recipes with JEI. It adds one category, the recipes read
 * from the client recipe manager and sorted by input level, the smithing table block as their
 * catalyst, and transfer handlers. Every registration is keyed by the same recipe type constant.
 * Recipes are added only when a client level is present. Once JEI's runtime is ready, it is handed
 * to JEIRecipeSyncHandler.
 */
package net.cyvador.compat.jei;

import java.util.List;
import java.util.stream.Collectors;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.cyvador.init.TheLastSwordModBlocks;
import net.cyvador.recipe.DragonCrystalSmithingRecipe;
import net.cyvador.recipe.DragonCrystalSmithingType;

@JeiPlugin
public class TheLastSwordJeiPlugin implements IModPlugin {

    /**
     * The category, the recipes, the catalyst and the transfer handler all use this one constant,
     * which ties them together under the id "cyvador:dragon_crystal_smithing".
     */
    public static final RecipeType<DragonCrystalSmithingRecipe> DRAGON_CRYSTAL_SMITHING_TYPE =
            new RecipeType<>(new ResourceLocation("cyvador", "dragon_crystal_smithing"),
                    DragonCrystalSmithingRecipe.class);

    @Override
    public ResourceLocation getPluginUid() {
        // JEI tells plugins apart by this id, so it has to differ from every other plugin's id.
        return new ResourceLocation("cyvador", "jei_plugin");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new DragonCrystalSmithingCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        Minecraft minecraft = Minecraft.m_91087_();
        // When f_91073_ is null, this returns before anything is added, so JEI shows no recipes of
        // this type. The next line dereferences that field.
        if (minecraft.f_91073_ == null) return;

        RecipeManager recipeManager = minecraft.f_91073_.m_7465_();

        // 从配方管理器获取所有本模组的龙晶升级台配方
        List<DragonCrystalSmithingRecipe> recipes =
                recipeManager.m_44013_(DragonCrystalSmithingType.INSTANCE);

        // 按输入等级排序
        List<DragonCrystalSmithingRecipe> sortedRecipes = recipes.stream()
                .sorted((r1, r2) -> Integer.compare(r1.inputLevel, r2.inputLevel))
                .collect(Collectors.toList());
        // The recipes are sorted in ascending input level, so levels 3, 1, 2 are added as 1, 2, 3.
        // Recipes with equal levels keep the order the recipe manager returned.
        registration.addRecipes(DRAGON_CRYSTAL_SMITHING_TYPE, sortedRecipes);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // 添加龙晶升级台作为催化剂（工作站）
        registration.addRecipeCatalyst(
                new ItemStack(TheLastSwordModBlocks.DRAGON_CRYSTAL_SMITHING_TABLE.get()),
                DRAGON_CRYSTAL_SMITHING_TYPE
        );
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // The table's handler moves the items itself (level checked) and tells the server.
        registration.addRecipeTransferHandler(new DragonCrystalSmithingRecipeTransferHandler(registration.getTransferHelper()),
                DRAGON_CRYSTAL_SMITHING_TYPE);
        // This second handler is registered without a recipe type argument, unlike the one above.
        registration.addRecipeTransferHandler(new DragonCrystalSmithingRecipeTransferInfo());
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        // The runtime exists only after JEI has finished loading, so it is passed on here through
        // a static setter.
        JEIRecipeSyncHandler.setJeiRuntime(jeiRuntime);
    }
}
