// Stand-in for JEI's IRecipeSlotsView: the slots of the recipe being transferred, as JEI lays them out (not read by the mod).
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
