// Stand-in for JEI's IRecipeTransferHandlerHelper: makes transfer errors for handlers.
package mezz.jei.api.recipe.transfer;

import net.minecraft.network.chat.Component;

public interface IRecipeTransferHandlerHelper {
    /** A USER_FACING error shown as this tooltip. */
    IRecipeTransferError createUserErrorWithTooltip(Component tooltipMessage);
}
