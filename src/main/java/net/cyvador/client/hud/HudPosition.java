/*
 * Mutable integer x/y pair; the constructor overwrites the zero defaults.
 */
package net.cyvador.client.hud;

public class HudPosition {
    public int x = 0;
    public int y = 0;

    public HudPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
