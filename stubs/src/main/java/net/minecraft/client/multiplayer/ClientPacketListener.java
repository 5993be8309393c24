// Stand-in for Minecraft's ClientPacketListener: the client end of the connection; packets it sends are handled by the server player's connection.
package net.minecraft.client.multiplayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final List<Packet<?>> sent = new CopyOnWriteArrayList<>();

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * send: the packet is kept (sentPackets()) and, on the server thread, handed to the server
     * player's connection through the packet's handle method (m_5797_), as the game's connection
     * does. A packet kind with no such method for that connection is only kept.
     */
    public void m_104955_(Packet<?> packet) {
        sent.add(packet);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer player = minecraft.serverPlayer();
        if (server == null || player == null || player.f_8906_ == null) {
            return;
        }
        Object listener = player.f_8906_;
        for (Method method : packet.getClass().getMethods()) {
            if (method.getName().equals("m_5797_") && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isInstance(listener)) {
                server.execute(() -> {
                    try {
                        method.invoke(packet, listener);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        throw cause instanceof RuntimeException r ? r : new IllegalStateException(cause);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                });
                return;
            }
        }
    }

    /** Every packet sent to the server, in order. */
    public List<Packet<?>> sentPackets() {
        return List.copyOf(sent);
    }
}
