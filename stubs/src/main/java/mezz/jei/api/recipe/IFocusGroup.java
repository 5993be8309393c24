// Stand-in for JEI's IFocusGroup: the ingredients a user looked a recipe up by (none here; not read by the mod).
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
