// Stand-in for Minecraft's AbstractContainerMenu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int f_38840_;
    private int changes;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        return menuType;
    }

    /** slotsChanged */
    public void m_6199_(Container container) {
    }

    /** broadcastChanges: counts how often the menu pushed its slots to the client. */
    public void m_38946_() {
        changes++;
    }

    public int broadcastCount() {
        return changes;
    }
}
