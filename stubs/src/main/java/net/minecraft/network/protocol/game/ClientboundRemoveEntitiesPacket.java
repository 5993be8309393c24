// Stand-in for Minecraft's ClientboundRemoveEntitiesPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here. The game's packet calls its listener.
 */
public record ClientboundRemoveEntitiesPacket(int... entityIds) implements Packet<ClientGamePacketListener> {
}
