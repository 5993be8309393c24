// Stand-in for Minecraft's Window: the game window's handle and its size in GUI pixels.
package com.mojang.blaze3d.platform;

public final class Window {
    private final long handle = 1L;
    private int width = 854;
    private int height = 480;
    private int guiScale = 2;

    /** getWindow: the window handle. */
    public long m_85439_() {
        return handle;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        int scaled = width / guiScale;
        return width % guiScale != 0 ? scaled + 1 : scaled;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        int scaled = height / guiScale;
        return height % guiScale != 0 ? scaled + 1 : scaled;
    }

    /** The host resizes the window (pixels) and sets its GUI scale. */
    public void resize(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = Math.max(1, guiScale);
    }
}
