package net.cyvador.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * The Last End Sword, item "cyvador:cyvador", the last step of the smithing chain. Its mode key
 * switches between the normal mode and area mining (mode 1).
 */
public class TheLastEndSword extends TheLastEndSwordItems {
    /** The tier of the mod's strongest swords. */
    public static final Tier TIER = new Tier() {
        @Override
        public int m_6609_() {
            return 0;
        }

        @Override
        public float m_6624_() {
            return 100.0F;
        }

        @Override
        public float m_6631_() {
            return 1024.0F;
        }

        @Override
        public int m_6604_() {
            return 10;
        }

        @Override
        public int m_6601_() {
            return 100;
        }

        @Override
        public Ingredient m_6282_() {
            return Ingredient.m_43927_(new ItemStack(Items.f_42104_));
        }
    };

    public TheLastEndSword() {
        super(TIER, 3, -2.4F, new Item.Properties().m_41486_().m_41497_(Rarity.EPIC), 1024.0F, 1024);
    }

    /** The sword's model is drawn by its own renderer, with the cosmic shader. */
    @Override
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {
        consumer.accept(new net.minecraftforge.client.extensions.common.IClientItemExtensions() {
            private final net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer renderer = new net.cyvador.client.renderer.TheLastSwordRenderer();

            @Override
            public net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        });
    }

    @Override
    protected String[] getModeTextKeys() {
        return new String[]{"item_tooltip.cyvador.normal_mode", "item_tooltip.cyvador.mining_mode"};
    }
}
