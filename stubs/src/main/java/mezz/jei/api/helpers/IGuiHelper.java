// Stand-in for JEI's IGuiHelper: the drawing helpers JEI gives categories (the mod asks for none by name yet).
package mezz.jei.api.helpers;

public interface IGuiHelper {
}
