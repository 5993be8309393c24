/*
 * Sends a double from a client to the server and uses it to lower the sender's JUSTIFIED_DEFENCE
 * attribute. The value travels as a single double, and registration happens at common setup
 * through TheLastSwordMod.addNetworkMessage. The handler runs its work on the main thread. It
 * skips the update when there is no sender or when the player has no instance of that attribute.
 */
package net.cyvador.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.cyvador.TheLastSwordMod;
import net.cyvador.init.TheLastSwordModAttributes;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class JustifiedDefenceUpdatePacket {
    public final double value;

    public JustifiedDefenceUpdatePacket(double value) {
        this.value = value;
    }

    public JustifiedDefenceUpdatePacket(FriendlyByteBuf buf) {
        this.value = buf.readDouble();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(value);
    }

    public static void handle(JustifiedDefenceUpdatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer serverPlayer = ctx.get().getSender();
            if (serverPlayer != null) {
                AttributeInstance attribute = serverPlayer.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
                // Worked example: with m_22135_() at 5, a sent 3 stores 3, while a sent 8 stores
                // 5.
                if (attribute != null) {
                    // The client only reports a point it spent: its value may lower the
                    // server's, never raise it.
                    attribute.m_22100_(Math.min(msg.value, attribute.m_22135_()));
                }
            }
        });
        // Marked handled straight away; the queued update runs later on the main thread.
        ctx.get().setPacketHandled(true);
    }

    @SubscribeEvent
    public static void registerMessage(FMLCommonSetupEvent event) {
        TheLastSwordMod.addNetworkMessage(
                JustifiedDefenceUpdatePacket.class,
                JustifiedDefenceUpdatePacket::encode,
                JustifiedDefenceUpdatePacket::new,
                JustifiedDefenceUpdatePacket::handle
        );
    }
}
