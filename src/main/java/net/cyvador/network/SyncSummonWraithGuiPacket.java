/*
 * Sends a soul stone stack from server to client so an open summon wraith menu can show it in slot
 * 0. encode writes the stack and the buffer constructor reads it back. handle applies it on the
 * client's main thread and does nothing when there is no local player or another menu is open.
 */
package net.cyvador.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.cyvador.TheLastSwordMod;
import net.cyvador.world.inventory.SummonWraithGuiMenu;

/**
 * 从服务端向客户端同步召唤GUI中槽位物品的包
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class SyncSummonWraithGuiPacket {
    private final ItemStack soulStoneItem;

    public SyncSummonWraithGuiPacket(ItemStack soulStoneItem) {
        this.soulStoneItem = soulStoneItem;
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130055_(this.soulStoneItem);
    }

    public SyncSummonWraithGuiPacket(FriendlyByteBuf buffer) {
        this.soulStoneItem = buffer.m_130267_();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // A packet that arrives on the server side is marked handled but otherwise ignored.
            if (ctx.get().getDirection().getReceptionSide().isClient()) {
                // 客户端处理：如果当前打开了召唤GUI，更新其中的物品
                Player player = Minecraft.m_91087_().f_91074_;
                if (player != null) {
                    AbstractContainerMenu container = player.f_36096_;
                    if (container instanceof SummonWraithGuiMenu) {
                        SummonWraithGuiMenu menu = (SummonWraithGuiMenu) container;
                        // Only slot 0 is updated; the menu's other slots are left untouched.
                        menu.m_38853_(0).m_5852_(this.soulStoneItem);
                    }
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Runs on the mod event bus through the class's EventBusSubscriber annotation, registering the
     * packet during common setup.
     */
    @SubscribeEvent
    public static void registerMessage(FMLCommonSetupEvent event) {
        TheLastSwordMod.addNetworkMessage(SyncSummonWraithGuiPacket.class, 
            SyncSummonWraithGuiPacket::encode, 
            SyncSummonWraithGuiPacket::new, 
            SyncSummonWraithGuiPacket::handle);
    }
}
