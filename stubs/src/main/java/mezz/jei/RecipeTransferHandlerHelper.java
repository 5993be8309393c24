// Stand-in for JEI's RecipeTransferHandlerHelper: makes the errors transfer handlers return.
package mezz.jei;

import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import net.minecraft.network.chat.Component;

public class RecipeTransferHandlerHelper implements IRecipeTransferHandlerHelper {
    @Override
    public IRecipeTransferError createUserErrorWithTooltip(Component tooltipMessage) {
        return new RecipeTransferErrorTooltip(tooltipMessage);
    }
}
