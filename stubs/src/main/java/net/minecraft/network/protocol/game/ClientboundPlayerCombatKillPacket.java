// Stand-in for Minecraft's ClientboundPlayerCombatKillPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here. The game's packet passes itself to its listener.
 */
public record ClientboundPlayerCombatKillPacket(int playerId, Component message) implements Packet<ClientGamePacketListener> {
}
