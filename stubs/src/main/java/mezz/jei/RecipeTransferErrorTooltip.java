// Stand-in for JEI's RecipeTransferErrorTooltip: a user-facing transfer error carrying its tooltip text.
package mezz.jei;

import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import net.minecraft.network.chat.Component;

public class RecipeTransferErrorTooltip implements IRecipeTransferError {
    private final Component message;

    public RecipeTransferErrorTooltip(Component message) {
        this.message = message;
    }

    @Override
    public Type getType() {
        return Type.USER_FACING;
    }

    /** The tooltip JEI would show on the transfer button. */
    public Component getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "USER_FACING: " + message.getString();
    }
}
