/*
 * Handles a client request to open the summon wraith menu. The two int fields are written and read
 * in the same order. handler queues pressAction on the main thread with the sending player.
 * pressAction opens the screen only for a ServerPlayer whose position passes the world check, and
 * passes the hand slot into the menu's creation buffer.
 */
package net.cyvador.network;

import io.netty.buffer.Unpooled;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import net.cyvador.world.inventory.SummonWraithGuiMenu;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class OpenSummonWraithMessage {
    int handSlot;
    int pressedms;

    public OpenSummonWraithMessage() {
        this.handSlot = 0;
        this.pressedms = 0;
    }

    public OpenSummonWraithMessage(int handSlot, int pressedms) {
        this.handSlot = handSlot;
        this.pressedms = pressedms;
    }

    /**
     * Reads handSlot, then pressedms, the same order buffer writes them; changing either side
     * would swap the two values.
     */
    public OpenSummonWraithMessage(FriendlyByteBuf buffer) {
        this.handSlot = buffer.readInt();
        this.pressedms = buffer.readInt();
    }

    public static void buffer(OpenSummonWraithMessage message, FriendlyByteBuf buffer) {
        buffer.writeInt(message.handSlot);
        buffer.writeInt(message.pressedms);
    }

    public static void handler(OpenSummonWraithMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> pressAction(context.getSender(), message.handSlot, message.pressedms));
        context.setPacketHandled(true);
    }

    public static void pressAction(Player entity, int handSlot, int pressedms) {
        Level world = entity.m_9236_();
        double x = entity.m_20185_();
        double y = entity.m_20186_();
        double z = entity.m_20189_();

        // 确保世界区块已加载
        if (!world.m_46805_(entity.m_20183_())) {
            return;
        }

        if (entity == null) {
            return;
        }

        // 检查 entity 是否为 ServerPlayer（仅服务端允许打开 GUI）
        if (entity instanceof ServerPlayer) {
            // Built from the coordinates read at the top, so the menu is tied to where the player
            // stood when the request was handled.
            BlockPos pos = BlockPos.m_274561_(x, y, z); // 创建方块位置
            ServerPlayer serverPlayer = (ServerPlayer) entity;

            // 打开 GUI
            NetworkHooks.openScreen(
                    serverPlayer,
                    new MenuProvider() {
                        @Override
                        public Component m_5446_() {
                            // Translation key for the screen title.
                            return Component.m_237115_("gui.cyvador.summon_wraith_gui");
                        }

                        @Override
                        public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
                            // GUI buffer 格式：BlockPos + guiID(byte) + handSlot(byte)
                            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
                            buffer.m_130064_(pos); // 写入方块位置
                            buffer.writeByte(1);   // guiID
                            // Netty's writeByte keeps only the low 8 bits, so a handSlot of 256
                            // would arrive as 0.
                            buffer.writeByte(handSlot); // 操作槽位
                            return new SummonWraithGuiMenu(id, inventory, buffer);
                        }
                    },
                    pos // 写入发往客户端的额外数据
            );
        }
    }
}
