// Stand-in for Minecraft's ClientboundPlayerPositionPacket.
package net.minecraft.network.protocol.game;

import java.util.Set;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.RelativeMovement;

/**
 * Handling does nothing here. The game's packet passes itself to its listener.
 */
public record ClientboundPlayerPositionPacket(double x, double y, double z, float yRot, float xRot, Set<RelativeMovement> relative, int id) implements Packet<ClientGamePacketListener> {
}
