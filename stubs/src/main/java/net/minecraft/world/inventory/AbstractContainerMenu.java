// Stand-in for Minecraft's AbstractContainerMenu: slots over containers.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int f_38840_;
    private final java.util.List<Slot> slots = new java.util.ArrayList<>();
    private int changes;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) {
        return slots.get(index);
    }

    public java.util.List<Slot> slots() {
        return slots;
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

    /** moveItemStackTo: into the first empty slot of the range (from end to start when reversed). */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        // Never merges into matching stacks or splits by stack size; Minecraft fills existing
        // stacks first.
        for (int n = 0; n < end - start; n++) {
            int i = reverse ? end - 1 - n : start + n;
            Slot slot = slots.get(i);
            if (!slot.m_6657_() && slot.m_5857_(stack)) {
                slot.m_5852_(stack.m_41777_());
                stack.m_41764_(0);
                return true;
            }
        }
        return false;
    }

    /** clearContainer: gives the container's items back to the player. */
    protected void m_150411_(Player player, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_()) {
                player.m_150109_().m_150079_(stack);
                container.m_6836_(i, ItemStack.f_41583_);
            }
        }
    }

    /**
     * Abstract in Minecraft; here every menu stays valid.
     */
    public boolean m_6875_(Player player) {
        return true;
    }

    /**
     * Abstract in Minecraft; here shift-clicking moves nothing.
     */
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    public void m_6877_(Player player) {
    }
}
