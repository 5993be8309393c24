package net.cyvador.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.cyvador.network.NetworkHandler;
import net.cyvador.network.OpenSummonWraithMessage;

/**
 * The sword soul stone, item "cyvador:dragon_crystal_soul_stone", that a Lost Wraith drops on
 * death. It holds at most one entity, saved as a tag under STORED_ENTITY_TAG; an empty stone has
 * no such tag. Its model and tooltip show which of the two it is.
 */
public class DragonCrystalSoulStone extends Item {
    /**
     * The stack tag under which the stored entity's data is kept.
     */
    public static final String STORED_ENTITY_TAG = "StoredEntity";

    public DragonCrystalSoulStone() {
        super(new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.EPIC));
    }

    /**
     * True when the stack carries a non-empty stored-entity tag; a null or empty stack holds
     * nothing. Only the tag is read, so it answers for any stack the summon GUI puts in its slot.
     */
    public static boolean hasStoredEntity(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_(STORED_ENTITY_TAG) && !tag.m_128469_(STORED_ENTITY_TAG).m_128456_();
    }

    /**
     * Using the stone asks the server to open the summon GUI with the stone from this hand
     * (0 main, 1 off) in its slot.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (level.f_46443_) {
            NetworkHandler.sendToServer(new OpenSummonWraithMessage(hand == InteractionHand.MAIN_HAND ? 0 : 1, 0));
        }
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_(hasStoredEntity(stack)
                ? "item_tooltip.cyvador.dragon_crystal_soul_stone_full"
                : "item_tooltip.cyvador.dragon_crystal_soul_stone_empty"));
    }
}
