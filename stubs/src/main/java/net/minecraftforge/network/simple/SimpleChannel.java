// Stand-in for Forge's SimpleChannel: each message is encoded into a FriendlyByteBuf and decoded and handled on the other side of this JVM.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record MessageType<T>(int id, Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder,
                                  Function<FriendlyByteBuf, T> decoder, BiConsumer<T, Supplier<NetworkEvent.Context>> handler) {
    }

    /** One message as it arrived on a side: its decoded object and the direction it travelled. */
    public record Delivery(Object message, NetworkDirection direction, ServerPlayer player) {
    }

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Integer, MessageType<?>> byId = new HashMap<>();
    private final Map<Class<?>, MessageType<?>> byType = new HashMap<>();
    private final List<Delivery> deliveries = new CopyOnWriteArrayList<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        MessageType<M> type = new MessageType<>(index, messageType, encoder, decoder, messageConsumer);
        if (byId.putIfAbsent(index, type) != null || byType.putIfAbsent(messageType, type) != null) {
            throw new IllegalArgumentException("Duplicate message " + index + " " + messageType.getName() + " on " + name);
        }
    }

    /** The id a message class was registered under, or -1. */
    public int idOf(Class<?> messageType) {
        MessageType<?> type = byType.get(messageType);
        return type == null ? -1 : type.id();
    }

    /** Whether a peer reporting this version may connect, checked on the client and on the server. */
    public boolean acceptsPeer(String peerVersion) {
        return clientAccepted.test(peerVersion) && serverAccepted.test(peerVersion);
    }

    public String getVersion() {
        return version.get();
    }

    public List<Delivery> deliveries() {
        return deliveries;
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.direction() == NetworkDirection.PLAY_TO_SERVER) {
            sendToServer(message);
            return;
        }
        for (ServerPlayer player : new ArrayList<>(target.players().get())) {
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, player);
        }
    }

    public <M> void sendToServer(M message) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Needs an integrated server and its player; Forge's sendToServer writes to the client's
        // connection, with or without an integrated server.
        ServerPlayer sender = Minecraft.getInstance().serverPlayer();
        if (server == null || sender == null) {
            throw new IllegalStateException("No server connection to send " + message.getClass().getName());
        }
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    /** A message arriving at the server from the client of the given player. */
    public <M> void sendToServer(M message, ServerPlayer sender) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    public <M> void reply(M message, NetworkEvent.Context context) {
        deliver(message, context.getDirection() == NetworkDirection.PLAY_TO_SERVER ? NetworkDirection.PLAY_TO_CLIENT : NetworkDirection.PLAY_TO_SERVER, context.getSender());
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer player) {
        MessageType<M> type = (MessageType<M>) byType.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on " + name);
        }
        // Encodes and decodes at once inside this JVM; Forge writes the buffer to the connection
        // and decodes it on the receiving side.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(type.id());
        type.encoder().accept(message, buf);
        // The other side reads the id and finds the decoder by it, as over a real connection.
        int id = buf.m_130242_();
        MessageType<Object> other = (MessageType<Object>) byId.get(id);
        Object decoded = other.decoder().apply(buf);
        deliveries.add(new Delivery(decoded, direction, player));
        NetworkEvent.Context context = direction == NetworkDirection.PLAY_TO_CLIENT
                ? new NetworkEvent.Context(direction, null, Minecraft.getInstance())
                : new NetworkEvent.Context(direction, player, player.f_8924_);
        // The handler runs on the receiving side's main thread here; Forge calls it on the network
        // thread, which is why handlers there use enqueueWork.
        Runnable handle = () -> other.handler().accept(decoded, () -> context);
        if (direction == NetworkDirection.PLAY_TO_CLIENT) {
            Minecraft.getInstance().execute(handle);
        } else {
            player.f_8924_.execute(handle);
        }
    }
}
