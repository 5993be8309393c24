/*
 * Carries a health value and an entity id to the client and applies them there through
 * EntityUtil.TheLastEndSetHealth. encode writes the float, then the int, and the buffer
 * constructor reads them in that same order, so the two must change together. registerMessage
 * hands the encoder, decoder and handler to TheLastSwordMod.addNetworkMessage during common setup.
 */
package net.cyvador.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.cyvador.TheLastSwordMod;
import net.cyvador.util.EntityUtil;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class ForceSetHealthPacket {
    public final float health;
    public final int id;

    public ForceSetHealthPacket(float health, int entityId) {
        this.health = health;
        this.id = entityId;
    }

    public ForceSetHealthPacket(FriendlyByteBuf buf) {
        this.health = buf.readFloat();
        this.id = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeFloat(health);
        buf.writeInt(id);
    }

    public static void handle(ForceSetHealthPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Reads the level from the client-side Minecraft instance; if it is null the packet is
            // dropped.
            var level = Minecraft.m_91087_().f_91073_;
            if (level != null) {
                var entity = level.m_6815_(msg.id);
                // An unknown id or an entity that is not living is ignored without error.
                if (entity instanceof LivingEntity living) {
                    EntityUtil.TheLastEndSetHealth(living, msg.health);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }

    @SubscribeEvent
    public static void registerMessage(FMLCommonSetupEvent event) {
        TheLastSwordMod.addNetworkMessage(
                ForceSetHealthPacket.class,
                ForceSetHealthPacket::encode,
                ForceSetHealthPacket::new,
                ForceSetHealthPacket::handle
        );
    }
}
