package net.cyvador.world.inventory;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;
import net.cyvador.TheLastSwordMod;
import net.cyvador.init.TheLastSwordModItems;
import net.cyvador.init.TheLastSwordModMenus;
import net.cyvador.network.SyncSummonWraithGuiPacket;

/**
 * The summon GUI's menu: slot 0 holds one soul stone, followed by the player's 27 inventory slots
 * and 9 hotbar slots. Opened from OpenSummonWraithMessage, whose buffer is the block position, a
 * GUI id byte and the hand (0 main, 1 off) whose soul stone is moved into slot 0. The client's copy
 * is opened with the position only, so the server sends slot 0 to the player
 * (SyncSummonWraithGuiPacket) when the menu opens and whenever slot 0 changes. On close the stone
 * goes back to the player.
 */
public class SummonWraithGuiMenu extends AbstractContainerMenu {
    public static final int SOUL_STONE_SLOT = 0;
    private static final int PLAYER_SLOTS_START = 1;
    private static final int PLAYER_SLOTS_END = PLAYER_SLOTS_START + 36;

    public final Level world;
    public final Player entity;
    public int x, y, z;
    //打开界面时放入灵魂石的手（-1 表示没有）
    private int handSlot = -1;
    private final Container internal = new SimpleContainer(1);

    public SummonWraithGuiMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
        super(TheLastSwordModMenus.SUMMON_WRAITH_GUI.get(), id);
        this.entity = inv.f_35978_;
        this.world = inv.f_35978_.m_9236_();
        if (extraData != null) {
            BlockPos pos = extraData.m_130135_();
            this.x = pos.m_123341_();
            this.y = pos.m_123342_();
            this.z = pos.m_123343_();
            // GUI id, then the hand; the client's buffer carries the position only.
            if (extraData.readableBytes() >= 2) {
                extraData.readByte();
                this.handSlot = extraData.readByte();
            }
        }

        // 灵魂石槽位
        this.m_38897_(new Slot(internal, 0, 79, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return isSoulStone(stack);
            }

            @Override
            public int m_6641_() {
                return 1;
            }

            @Override
            public void m_6654_() {
                super.m_6654_();
                syncSoulStone();
            }
        });
        // 玩家背包与快捷栏
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                this.m_38897_(new Slot(inv, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            this.m_38897_(new Slot(inv, col, 8 + col * 18, 142));
        }

        if (!this.world.f_46443_) {
            takeSoulStoneFromHand();
            syncSoulStone();
        }
    }

    /**
     * Moves one soul stone from the hand named in the buffer into slot 0; anything else in that
     * hand stays where it is.
     */
    private void takeSoulStoneFromHand() {
        if (handSlot != 0 && handSlot != 1) {
            return;
        }
        ItemStack held = this.entity.m_21120_(handSlot == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        if (!isSoulStone(held)) {
            return;
        }
        ItemStack stone = held.m_41777_();
        stone.m_41764_(1);
        held.m_41774_(1);
        internal.m_6836_(0, stone);
    }

    /**
     * Server side only: tells the player's client what slot 0 holds.
     */
    private void syncSoulStone() {
        if (!this.world.f_46443_ && this.entity instanceof ServerPlayer serverPlayer) {
            TheLastSwordMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                    new SyncSummonWraithGuiPacket(internal.m_8020_(0).m_41777_()));
        }
    }

    public static boolean isSoulStone(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() == TheLastSwordModItems.SWORD_SOUL_STONE.get();
    }

    public ItemStack getSoulStone() {
        return internal.m_8020_(0);
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    /**
     * Shift-click: the stone goes from slot 0 into the inventory, and a soul stone from the
     * inventory into an empty slot 0. Whatever cannot move stays.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index < 0 || index >= PLAYER_SLOTS_END) {
            return ItemStack.f_41583_;
        }
        Slot slot = this.m_38853_(index);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack original = stack.m_41777_();
        if (index == SOUL_STONE_SLOT) {
            if (!moveToPlayerSlots(stack)) {
                return ItemStack.f_41583_;
            }
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            Slot stoneSlot = this.m_38853_(SOUL_STONE_SLOT);
            if (!isSoulStone(stack) || stoneSlot.m_6657_()) {
                return ItemStack.f_41583_;
            }
            ItemStack one = stack.m_41777_();
            one.m_41764_(1);
            stoneSlot.m_5852_(one);
            stack.m_41774_(1);
            slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        }
        return original;
    }

    /**
     * Into the first empty inventory or hotbar slot of this menu.
     */
    private boolean moveToPlayerSlots(ItemStack stack) {
        for (int i = PLAYER_SLOTS_START; i < PLAYER_SLOTS_END; i++) {
            Slot target = this.m_38853_(i);
            if (!target.m_6657_()) {
                target.m_5852_(stack.m_41777_());
                return true;
            }
        }
        return false;
    }

    /**
     * On close (server side) the stone goes back into the inventory, or is dropped at the player
     * when there is no room.
     */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        if (this.world.f_46443_) {
            return;
        }
        ItemStack stone = internal.m_8020_(0);
        if (stone.m_41619_()) {
            return;
        }
        internal.m_6836_(0, ItemStack.f_41583_);
        if (!player.m_150109_().m_36054_(stone)) {
            player.m_19983_(stone);
        }
    }
}
