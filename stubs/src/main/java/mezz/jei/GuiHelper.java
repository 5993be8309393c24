// Stand-in for JEI's GuiHelper: the IGuiHelper handed to categories; its drawables keep their size and what they show.
package mezz.jei;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import net.minecraft.world.item.ItemStack;

public class GuiHelper implements IGuiHelper {
    /** A drawable of a size, showing a stack (empty for none). */
    public record Drawable(int getWidth, int getHeight, ItemStack stack) implements IDrawable {
    }

    @Override
    public IDrawable createBlankDrawable(int width, int height) {
        return new Drawable(width, height, ItemStack.f_41583_);
    }

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) {
        return new Drawable(16, 16, stack);
    }
}
