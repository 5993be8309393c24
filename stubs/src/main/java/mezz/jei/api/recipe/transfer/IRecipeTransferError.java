// Stand-in for JEI's IRecipeTransferError: why a recipe cannot be moved into a menu.
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferError {
    Type getType();

    enum Type {
        /** A bug or unsupported case; JEI hides the transfer button. */
        INTERNAL,
        /** Something the player can fix (missing items); JEI shows it on the button. */
        USER_FACING,
        /** The transfer still works; only shown. */
        COSMETIC
    }
}
