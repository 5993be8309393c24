// Stand-in for JEI's GuiHelper: the IGuiHelper handed to categories; it has nothing to draw with here.
package mezz.jei;

import mezz.jei.api.helpers.IGuiHelper;

public class GuiHelper implements IGuiHelper {
}
