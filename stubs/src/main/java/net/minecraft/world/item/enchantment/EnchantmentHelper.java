// Stand-in for Minecraft's EnchantmentHelper: enchantments kept in the stack's "Enchantments" list.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    /** getEnchantments: only enchantments the registry knows are returned. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return out;
        }
        // Enchanted books are read and written through this Enchantments list too, unlike
        // Minecraft, which keeps theirs under StoredEnchantments.
        ListTag list = tag.m_128437_("Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            Enchantment ench = Registry.BY_ID.get(e.m_128461_("id"));
            if (ench != null) {
                // The level is taken unclamped here, while Minecraft clamps it to 0 to 255.
                out.put(ench, e.m_128451_("lvl"));
            }
        }
        return out;
    }

    /** setEnchantments */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        enchantments.forEach((ench, lvl) -> {
            CompoundTag e = new CompoundTag();
            e.m_128359_("id", String.valueOf(Registry.idOf(ench)));
            e.m_128376_("lvl", (short) (int) lvl);
            list.add(e);
        });
        if (list.isEmpty()) {
            if (stack.m_41783_() != null) {
                stack.m_41783_().m_128473_("Enchantments");
            }
        } else {
            stack.m_41784_().m_128365_("Enchantments", list);
        }
    }

    /** The enchantments known here by id. */
    public static final class Registry {
        static final Map<String, Enchantment> BY_ID = new LinkedHashMap<>();

        public static void register(ResourceLocation id, Enchantment ench) {
            BY_ID.put(id.toString(), ench);
        }

        static String idOf(Enchantment ench) {
            for (Map.Entry<String, Enchantment> e : BY_ID.entrySet()) {
                if (e.getValue() == ench) {
                    return e.getKey();
                }
            }
            return null;
        }
    }
}
