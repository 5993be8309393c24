package net.cyvador.test;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.cyvador.item.TheLastEndSword;
import net.cyvador.item.TheLastEndSwordItems;

/**
 * The ultra test sword: whoever carries it anywhere in the inventory is a protected player.
 */
public class UltraTestSwordItem extends TheLastEndSwordItems {
    public UltraTestSwordItem() {
        super(TheLastEndSword.TIER, 3, -2.4F, new Properties().m_41486_().m_41497_(Rarity.EPIC), 1024.0F, 1024);
    }

    /**
     * True when the player holds the sword in its main inventory, armour or offhand slots.
     */
    public static boolean hasDefenseSword(Player player) {
        if (player == null) {
            return false;
        }
        for (ItemStack s : player.m_150109_().f_35974_) if (s.m_41720_() instanceof UltraTestSwordItem) return true;
        for (ItemStack s : player.m_150109_().f_35975_) if (s.m_41720_() instanceof UltraTestSwordItem) return true;
        for (ItemStack s : player.m_150109_().f_35976_) if (s.m_41720_() instanceof UltraTestSwordItem) return true;
        return false;
    }
}
