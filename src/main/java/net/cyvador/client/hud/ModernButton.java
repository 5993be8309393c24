/*
 * Holds fixed bounds, a label and an action. render and mouseClicked test the same bounds, so the
 * caller makes one button per layout and passes draw and click events to it.
 */
package net.cyvador.client.hud;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A flat button: a filled box with its label, lighter while the mouse is over it. A left click
 * inside runs its action.
 */
public class ModernButton {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final Component label;
    private final Runnable onPress;

    public ModernButton(int x, int y, int width, int height, Component label, Runnable onPress) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.label = label;
        this.onPress = onPress;
    }

    private boolean isOver(double mouseX, double mouseY) {
        // Left and top edges count as inside, right and bottom edges do not. With x 10 and width
        // 20, a mouse at 29.9 hits and one at 30 misses.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, Font font) {
        RenderUtil.fill(guiGraphics, x, y, x + width, y + height, isOver(mouseX, mouseY) ? 0xCC5A3E8C : 0xCC2A1E40);
        // The label is centred on x + width / 2 and shifted down by half the spare height. With
        // height 20 and font height 9, that is y + 5 after integer division.
        guiGraphics.m_280653_(font, label, x + width / 2, y + (height - font.f_92710_) / 2, 0xFFFFFFFF);
    }

    /**
     * Returns true only when the action ran, so the caller knows the click was used.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && isOver(mouseX, mouseY)) {
            onPress.run();
            return true;
        }
        return false;
    }
}
