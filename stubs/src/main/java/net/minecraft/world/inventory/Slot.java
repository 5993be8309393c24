// Stand-in for Minecraft's Slot: one index of a container shown in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container f_40218_;
    private final int slot;
    public int f_40219_;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public int m_150661_() {
        return slot;
    }

    public ItemStack m_7993_() {
        return f_40218_.m_8020_(slot);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** set, marking the slot changed */
    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        // m_6654_ is empty here; Minecraft's marks the container changed.
        m_6654_();
    }

    /** setByPlayer */
    public void m_269060_(ItemStack stack) {
        m_5852_(stack);
    }

    /** setChanged */
    public void m_6654_() {
    }

    /** onTake */
    public void m_142406_(net.minecraft.world.entity.player.Player player, ItemStack stack) {
        m_6654_();
    }

    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    /**
     * Fixed at 64; Minecraft asks the container for its maximum.
     */
    public int m_6641_() {
        return 64;
    }
}
