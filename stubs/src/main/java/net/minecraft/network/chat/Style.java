// Stand-in for Minecraft's Style: a chat component's colour, bold and underline, click and hover events.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    /** No colour, no formats, no events. */
    public static final Style EMPTY = new Style(null, null, null, null, null);

    private final TextColor color;
    private final Boolean bold;
    private final Boolean underlined;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(TextColor color, Boolean bold, Boolean underlined, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.underlined = underlined;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public Style m_131148_(TextColor color) {
        return new Style(color, bold, underlined, clickEvent, hoverEvent);
    }

    public Style m_131136_(Boolean bold) {
        return new Style(color, bold, underlined, clickEvent, hoverEvent);
    }

    public Style m_131142_(ClickEvent clickEvent) {
        return new Style(color, bold, underlined, clickEvent, hoverEvent);
    }

    public Style m_131144_(HoverEvent hoverEvent) {
        return new Style(color, bold, underlined, clickEvent, hoverEvent);
    }

    /** A colour replaces the colour; bold and underline are switched on. */
    public Style applyFormat(ChatFormatting format) {
        if (format.isColor()) {
            return m_131148_(TextColor.m_131266_(format.getColor()));
        }
        if (format == ChatFormatting.BOLD) {
            return m_131136_(true);
        }
        if (format == ChatFormatting.UNDERLINE) {
            return new Style(color, bold, true, clickEvent, hoverEvent);
        }
        return this;
    }

    public TextColor getColor() {
        return color;
    }

    public boolean isBold() {
        return bold == Boolean.TRUE;
    }

    public boolean isUnderlined() {
        return underlined == Boolean.TRUE;
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public HoverEvent getHoverEvent() {
        return hoverEvent;
    }

    public boolean isEmpty() {
        // An all-null style counts as empty here; Minecraft's isEmpty checks only identity with
        // EMPTY.
        return this == EMPTY || color == null && bold == null && underlined == null && clickEvent == null && hoverEvent == null;
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", underlined=" + underlined
                + ", clickEvent=" + clickEvent + ", hoverEvent=" + hoverEvent + "}";
    }
}
