// Stand-in for Minecraft's LocalPlayer: the client's own player, a copy of its server player kept in step each client tick.
package net.minecraft.client.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** connection */
    public final ClientPacketListener f_108617_;
    private final List<String> shownMessages = new CopyOnWriteArrayList<>();

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.f_108617_ = connection;
    }

    /** displayClientMessage: a chat line, or the action bar when overlay is true. */
    @Override
    public void m_5661_(Component message, boolean overlay) {
        shownMessages.add((overlay ? "[bar] " : "") + message.getString());
    }

    /** closeContainer: the open menu closes here and, as ServerboundContainerClosePacket does, on the server. */
    @Override
    public void m_6915_() {
        net.minecraft.server.level.ServerPlayer server = net.minecraft.client.Minecraft.getInstance().serverPlayer();
        if (server != null) {
            server.f_8924_.execute(server::m_9230_);
        }
        clientSideCloseContainer();
    }

    /** clientSideCloseContainer: the open menu is removed and the inventory menu is open again. */
    public void clientSideCloseContainer() {
        f_36096_.m_6877_(this);
        super.m_6915_();
    }

    /** The messages shown to this player, in order. */
    public List<String> shownMessages() {
        return List.copyOf(shownMessages);
    }
}
