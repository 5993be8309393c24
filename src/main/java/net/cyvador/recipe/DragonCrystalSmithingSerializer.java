/*
 * Builds DragonCrystalSmithingRecipe objects from recipe JSON and from network buffers, and writes
 * them back out to buffers and to JSON. The buffer reader and writer must keep one field order
 * (template, input, inputLevel, addition, result stack, resultLevel), or the receiving side will
 * misread every field after the first mismatch. toJson emits the JSON layout the JSON reader
 * expects, with a result object holding only the item id and level.
 */
package net.cyvador.recipe;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraftforge.registries.ForgeRegistries;

public class DragonCrystalSmithingSerializer implements RecipeSerializer<DragonCrystalSmithingRecipe> {
    /**
     * One shared instance; its ID string equals DragonCrystalSmithingType.ID.
     */
    public static final DragonCrystalSmithingSerializer INSTANCE = new DragonCrystalSmithingSerializer();
    public static final ResourceLocation ID =
            new ResourceLocation("cyvador", "dragon_crystal_smithing");

    @Override
    public DragonCrystalSmithingRecipe m_6729_(ResourceLocation recipeId, JsonObject json) {
        Ingredient template = Ingredient.m_43917_(json.get("template"));
        JsonObject inputJson = json.getAsJsonObject("input");
        Ingredient input = Ingredient.m_43917_(inputJson);
        // A recipe without inputLevel fails to load with JsonSyntaxException instead of defaulting
        // to zero, though template and input have already been parsed by then.
        if (json.has("inputLevel")) {
            int inputLevel = GsonHelper.m_13927_(json, "inputLevel");
            Ingredient addition = Ingredient.m_43917_(json.get("addition"));

            JsonObject resultJson = json.getAsJsonObject("result");
            ItemStack result = ShapedRecipe.m_151274_(resultJson);
            // The level lives inside the result object, so "result": {"item": ..., "level": 3}
            // yields resultLevel 3 alongside the parsed stack.
            int resultLevel = GsonHelper.m_13927_(resultJson, "level");

            return new DragonCrystalSmithingRecipe(recipeId, template, input, inputLevel, addition, result, resultLevel);
        }else {
            throw new JsonSyntaxException("Missing inputLevel, expected to find a Int");
        }
    }

    @Override
    public DragonCrystalSmithingRecipe m_8005_(ResourceLocation recipeId, FriendlyByteBuf buffer) {
        Ingredient template = Ingredient.m_43940_(buffer);
        Ingredient input = Ingredient.m_43940_(buffer);
        // Each read here must mirror the write at the same position in the buffer writer below.
        int inputLevel = buffer.readInt();
        Ingredient addition = Ingredient.m_43940_(buffer);
        ItemStack result = buffer.m_130267_();
        int resultLevel = buffer.readInt();
        return new DragonCrystalSmithingRecipe(recipeId, template, input,inputLevel, addition, result,resultLevel);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buffer, DragonCrystalSmithingRecipe recipe) {
        recipe.getTemplate().m_43923_(buffer);
        recipe.getInput().m_43923_(buffer);
        buffer.writeInt(recipe.inputLevel);
        recipe.getAddition().m_43923_(buffer);
        // The result stack is fetched with a null argument, the same call toJson uses.
        buffer.m_130055_(recipe.m_8043_(null));
        buffer.writeInt(recipe.resultLevel);
    }

    /**
     * Writes a recipe in the shape m_6729_ reads.
     */
    public JsonObject toJson(DragonCrystalSmithingRecipe recipe) {
        JsonObject json = new JsonObject();
        json.addProperty("type", ID.toString());
        json.add("template", recipe.getTemplate().m_43942_());
        json.add("input", recipe.getInput().m_43942_());
        json.addProperty("inputLevel", recipe.inputLevel);
        json.add("addition", recipe.getAddition().m_43942_());
        JsonObject result = new JsonObject();
        // The result object gets only the item's registry key and the level, so stack count and
        // other stack data are not written.
        result.addProperty("item", ForgeRegistries.ITEMS.getKey(recipe.m_8043_(null).m_41720_()).toString());
        result.addProperty("level", recipe.resultLevel);
        json.add("result", result);
        return json;
    }
}
