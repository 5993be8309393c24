/*
 * Gives dragon crystal smithing recipes a single type object, whose toString returns the same
 * cyvador id the serializer uses.
 */
package net.cyvador.recipe;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeType;

public class DragonCrystalSmithingType implements RecipeType<DragonCrystalSmithingRecipe> {
    /**
     * The private constructor keeps INSTANCE as the only object of this type.
     */
    private DragonCrystalSmithingType() {}

    public static final DragonCrystalSmithingType INSTANCE = new DragonCrystalSmithingType();
    public static final ResourceLocation ID =
            new ResourceLocation("cyvador", "dragon_crystal_smithing");

    @Override
    public String toString() {
        return ID.toString();
    }
}
