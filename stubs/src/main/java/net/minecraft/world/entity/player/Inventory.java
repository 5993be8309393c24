// Stand-in for Minecraft's player Inventory: 36 main slots, 4 armour slots and the offhand.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() {
        // Any main slot is read here; Minecraft gives an empty stack unless the selection is a
        // hotbar slot, 0 to 8.
        return f_35974_.get(f_35977_);
    }

    /** add: into the first empty main slot. */
    public boolean m_36054_(ItemStack stack) {
        // No stacking onto matching stacks here; Minecraft first tops those up and may split the
        // stack over several slots.
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack);
                return true;
            }
        }
        return false;
    }

    /** placeItemBackInInventory: into a free main slot, or dropped at the player's feet. */
    public void m_150079_(ItemStack stack) {
        if (!m_36054_(stack)) {
            f_35978_.m_19983_(stack);
        }
    }

    /** contains: a main, armour or offhand slot holds the same item and tags. */
    public boolean m_36063_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack s : list) {
                if (!s.m_41619_() && ItemStack.m_150942_(s, stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** findSlotMatchingItem */
    public int m_36030_(ItemStack stack) {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (!f_35974_.get(i).m_41619_() && ItemStack.m_150942_(stack, f_35974_.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** clearContent */
    public void m_6211_() {
        compartments.forEach(NonNullList::clear);
    }

    /** setChanged */
    public void m_6596_() {
    }

    @Override
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                return list.get(slot);
            }
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }
}
