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

    /** The messages shown to this player, in order. */
    public List<String> shownMessages() {
        return List.copyOf(shownMessages);
    }
}
