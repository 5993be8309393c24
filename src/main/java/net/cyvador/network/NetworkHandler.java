package net.cyvador.network;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.cyvador.TheLastSwordMod;

/**
 * The mod's second channel, "cyvador:network", beside TheLastSwordMod.PACKET_HANDLER. It carries
 * the messages that callers send through sendToServer / sendToPlayer: the revival request and its
 * answer, the area-mining preview, and the wraith and summon-GUI messages that no other channel
 * registers. Messages sent on PACKET_HANDLER are registered there, not here.
 */
public class NetworkHandler {
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Both acceptance checks require the peer to report exactly "1", as on PACKET_HANDLER.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(TheLastSwordMod.MODID, "network"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    private static int messageID = 0;
    private static boolean registered = false;

    /**
     * Registers every message of this channel. The main class calls it once while the mod is
     * built, so both sides hand out the same ids in the same order; later calls do nothing. The
     * order below is the wire format: add new messages at the end only.
     */
    public static synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;

        // Death screen and revival (client → server, then the answer server → client)
        addMessage(RequestUnsafeRevivalPacket.class, RequestUnsafeRevivalPacket::buffer, RequestUnsafeRevivalPacket::new, RequestUnsafeRevivalPacket::handler);
        addMessage(ServerRevivalSyncPacket.class, ServerRevivalSyncPacket::buffer, ServerRevivalSyncPacket::new, ServerRevivalSyncPacket::handler);

        // Area-mining preview of The Last End Sword (server → client, and the cancel client → server)
        addMessage(PreviewBlocksPacket.class, PreviewBlocksPacket::encode, PreviewBlocksPacket::new, PreviewBlocksPacket::handle);
        addMessage(ClearPreviewPacket.class, ClearPreviewPacket::encode, ClearPreviewPacket::new, ClearPreviewPacket::handle);
        addMessage(CancelPreviewPacket.class, CancelPreviewPacket::encode, CancelPreviewPacket::new, CancelPreviewPacket::handle);

        // Wraith actions and the summon GUI (client → server)
        addMessage(EndSwordWraithMessage.class, EndSwordWraithMessage::encode, EndSwordWraithMessage::decode, EndSwordWraithMessage::handle);
        addMessage(OpenSummonWraithMessage.class, OpenSummonWraithMessage::buffer, OpenSummonWraithMessage::new, OpenSummonWraithMessage::handler);
    }

    private static <T> void addMessage(Class<T> messageType, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder, BiConsumer<T, Supplier<NetworkEvent.Context>> messageConsumer) {
        CHANNEL.registerMessage(messageID, messageType, encoder, decoder, messageConsumer);
        messageID++;
    }

    /**
     * Client side only: the message goes to the server the client is connected to.
     */
    public static <MSG> void sendToServer(MSG message) {
        CHANNEL.sendToServer(message);
    }

    /**
     * Server side only: the message goes to that one player's client.
     */
    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
