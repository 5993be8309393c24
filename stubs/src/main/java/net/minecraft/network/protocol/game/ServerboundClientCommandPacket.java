// Stand-in for Minecraft's ServerboundClientCommandPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundClientCommandPacket(Action action) implements Packet<ServerGamePacketListener> {
    public enum Action { PERFORM_RESPAWN, REQUEST_STATS }

    @Override
    public void m_5797_(ServerGamePacketListener listener) {
        listener.m_7798_(this);
    }
}
