// Stand-in for Minecraft's ClientboundSetHealthPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here. The game's packet calls its listener.
 */
public record ClientboundSetHealthPacket(float health, int food, float saturation) implements Packet<ClientGamePacketListener> {
}
