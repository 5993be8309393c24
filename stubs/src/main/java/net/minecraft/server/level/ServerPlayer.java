// Stand-in for Minecraft's ServerPlayer: a joined player, with its server, connection and op level.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    /** Messages this player was shown, as plain text; action-bar ones start with "[bar] ". */
    public final List<String> receivedMessages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(server, this);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public boolean m_20310_(int level) {
        return f_8924_.m_6846_().opLevel(m_36316_()) >= level;
    }

    @Override
    public void m_213846_(Component message) {
        receivedMessages.add(message.getString());
    }

    @Override
    public void m_5661_(Component message, boolean overlay) {
        receivedMessages.add((overlay ? "[bar] " : "") + message.getString());
    }
}
