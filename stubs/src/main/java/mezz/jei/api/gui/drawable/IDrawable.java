// Stand-in for JEI's IDrawable: something JEI draws at a size (backgrounds, icons); nothing is drawn here.
package mezz.jei.api.gui.drawable;

public interface IDrawable {
    int getWidth();

    int getHeight();
}
