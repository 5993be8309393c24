// Stand-in for Minecraft's Font: the text renderer screens draw with (text is not drawn by the stand-in).
package net.minecraft.client.gui;

public class Font {
    /** lineHeight */
    public final int f_92710_ = 9;

    /** width: 6 pixels a character, the default glyph's advance. */
    public int m_92852_(net.minecraft.network.chat.Component text) {
        return text.getString().length() * 6;
    }
}
