/*
 * Looks up and removes items on a player by item identity. hasItem and getItem scan f_35974_ of
 * the player's m_150109_ for a stack whose m_41720_ is the same Item reference. removeItems first
 * checks that the matching stacks hold enough in total, then deducts the count across them.
 */
package net.cyvador.util;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemUtil {
    public static boolean hasItem(Player player, Item item) {
        if (player == null) {
            return false;
        }
        boolean hasItem = false;
        // An m_36063_ match returns at once; otherwise the scan below decides.
        if(player.m_150109_().m_36063_(new ItemStack(item))) {
            return true;
        }
        for (ItemStack itemStack : player.m_150109_().f_35974_) {
            if (itemStack.m_41720_() == item) {
                hasItem = true;
                break;
            }
        }

        return hasItem;
    }

    public static ItemStack getItem(Player player, Item item) {
        if (player == null) {
            return ItemStack.f_41583_;
        }
        ItemStack foundStack = ItemStack.f_41583_;

        // The first matching element of f_35974_ is returned itself, not a copy; with no match the
        // result stays ItemStack.f_41583_.
        for (ItemStack itemStack : player.m_150109_().f_35974_) {
            if (itemStack.m_41720_() == item) {
                foundStack = itemStack;
                break;
            }
        }

        return foundStack;
    }

    /**
     * 移除物品
     *
     * @param player 玩家
     * @param item 指定物品
     * @param quantity 物品数量
     * */
    public static boolean removeItems(Player player, Item item, int quantity) {
        // Fewer than quantity in the inventory: nothing is taken.
        if (player.m_150109_().f_35974_.stream().filter(stack -> stack.m_41720_() == item).mapToInt(ItemStack::m_41613_).sum() < quantity) {
            return false;
        }
        int remainingQuantity = quantity;

        // Stacks are drained in list order. For example, quantity 5 over matching counts 3 then 4
        // sets the first to 0 and the second to 2, then breaks.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41720_() != item) {
                continue;
            }

            int stackCount = stack.m_41613_();
            if (stackCount > remainingQuantity) {
                stack.m_41764_(stackCount - remainingQuantity);
                remainingQuantity = 0;
                break;
            } else {
                remainingQuantity -= stackCount;
                stack.m_41764_(0);
            }
        }

        return remainingQuantity == 0;
    }
}
