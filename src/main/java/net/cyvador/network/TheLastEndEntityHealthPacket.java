/*
 * Carries a float health value and an int entity id to the client and applies them to a matching
 * wraith there. The buffer constructor must read the fields in the same order that encode writes
 * them: float first, then int. handle defers its work with enqueueWork, looks up the entity by id
 * in the current ClientLevel and passes the value to m_21153_. The message is registered with
 * TheLastSwordMod during common setup.
 */
package net.cyvador.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.cyvador.TheLastSwordMod;
import net.cyvador.entity.TheLastEndSwordWraithEntity;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class TheLastEndEntityHealthPacket {
    public final float health;
    public final int id;

    public TheLastEndEntityHealthPacket(float health, int id) {
        this.health = health;
        this.id = id;
    }

    /**
     * Reads a 4-byte float and then a 4-byte int. Swapping this order, or the order in encode,
     * would mix up health and id.
     */
    public TheLastEndEntityHealthPacket(FriendlyByteBuf buf) {
        this.health = buf.readFloat();
        this.id = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeFloat(health);
        buf.writeInt(id);
    }

    public static void handle(TheLastEndEntityHealthPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            // The level is null when the client has no world loaded, and the packet is then
            // dropped.
            if(level != null) {
                Entity entity = level.m_6815_(msg.id);
                // Ids that are missing or that belong to another entity type are ignored.
                if(entity instanceof TheLastEndSwordWraithEntity wraith) {
                    wraith.m_21153_(msg.health);
                }
            }
        });
        // Marked handled at once, before the queued work runs.
        ctx.get().setPacketHandled(true);
    }

    @SubscribeEvent
    public static void registerMessage(FMLCommonSetupEvent event) {
        TheLastSwordMod.addNetworkMessage(TheLastEndEntityHealthPacket.class, TheLastEndEntityHealthPacket::encode, TheLastEndEntityHealthPacket::new, TheLastEndEntityHealthPacket::handle);
    }
}
