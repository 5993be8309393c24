// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server end of a player's connection; what it sends is kept, and a kill packet reaches its client.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.RelativeMovement;

public class ServerGamePacketListenerImpl implements net.minecraft.network.protocol.game.ServerGamePacketListener {
    private final MinecraftServer server;
    public ServerPlayer f_9743_;
    /** Packets sent to this player, newest last. */
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.f_9743_ = player;
    }

    public MinecraftServer server() {
        return server;
    }

    /** handleClientCommand: a dead player's respawn request. */
    @Override
    public void m_7798_(net.minecraft.network.protocol.game.ServerboundClientCommandPacket packet) {
        server.execute(() -> {
            if (packet.action() == net.minecraft.network.protocol.game.ServerboundClientCommandPacket.Action.PERFORM_RESPAWN && f_9743_.m_21224_()) {
                f_9743_ = server.m_6846_().m_11236_(f_9743_, false);
            }
        });
    }

    /** send: kept; a kill packet for the client's own player opens its death screen, as the game's client does. */
    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (packet instanceof net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket kill && mc.serverPlayer() == f_9743_) {
            mc.receive(() -> {
                if (mc.f_91074_ != null && mc.f_91074_.m_19879_() == kill.playerId()) {
                    mc.m_91152_(new net.minecraft.client.gui.screens.DeathScreen(kill.message(), false));
                }
            });
        }
    }

    /** teleport: moves the player and tells its client. */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        m_9780_(x, y, z, yRot, xRot, Set.of());
    }

    public void m_9780_(double x, double y, double z, float yRot, float xRot, Set<RelativeMovement> relative) {
        f_9743_.m_7678_(x, y, z, yRot, xRot);
        m_9829_(new ClientboundPlayerPositionPacket(x, y, z, yRot, xRot, relative, 0));
    }
}
