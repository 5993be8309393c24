// Stand-in for JEI's IGuiHelper: the drawing helpers JEI gives categories.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.world.item.ItemStack;

public interface IGuiHelper {
    /** A drawable of this size that draws nothing. */
    IDrawable createBlankDrawable(int width, int height);

    /** A drawable that shows an item stack (16 by 16). */
    IDrawable createDrawableItemStack(ItemStack stack);
}
