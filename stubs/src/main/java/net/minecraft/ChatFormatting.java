// Stand-in for Minecraft's ChatFormatting: chat colours and text formats with their legacy codes.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED('4', 0xAA0000),
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555),
    BLUE('9', 0x5555FF),
    GREEN('a', 0x55FF55),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    LIGHT_PURPLE('d', 0xFF55FF),
    YELLOW('e', 0xFFFF55),
    WHITE('f', 0xFFFFFF),
    DARK_PURPLE('5', 0xAA00AA),
    BOLD('l'),
    UNDERLINE('n');

    private final char code;
    private final Integer color;

    ChatFormatting(char code, int color) {
        this.code = code;
        this.color = color;
    }

    ChatFormatting(char code) {
        this.code = code;
        this.color = null;
    }

    /** True for text formats (bold, underline), false for colours. */
    public boolean isFormat() {
        return color == null;
    }

    public boolean isColor() {
        return color != null;
    }

    /** The RGB colour, or null for a text format. */
    public Integer getColor() {
        return color;
    }

    public char getChar() {
        return code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
