// Stand-in for Minecraft's CommandSourceStack: who runs a command (the console or a player) and at what permission level.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;
    private final String textName;
    private final Consumer<Component> output;

    private CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel,
                               String textName, Consumer<Component> output) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.output = output;
    }

    /** The server console: permission level 4, each message's plain text printed to System.out. */
    public static CommandSourceStack console(MinecraftServer server) {
        return console(server, text -> System.out.println(text));
    }

    /** The server console with its messages' plain text handed to the given sink instead. */
    public static CommandSourceStack console(MinecraftServer server, Consumer<String> sink) {
        return new CommandSourceStack(server, null, 4, "Server", c -> sink.accept(c.getString()));
    }

    /** A player: its op level, messages sent to the player (m_213846_). */
    public static CommandSourceStack player(ServerPlayer player) {
        int opLevel = player.f_8924_.m_6846_().opLevel(player.m_36316_());
        return new CommandSourceStack(player.f_8924_, player, opLevel,
                player.m_36316_().getName(), player::m_213846_);
    }

    /** getEntity: the player, or null for the console. */
    public Entity m_81373_() {
        return entity;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    /** sendSystemMessage: the message to this source alone. */
    public void m_243053_(Component message) {
        output.accept(message);
    }

    /** sendFailure: the message, in red, to this source. */
    public void m_81352_(Component message) {
        output.accept(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    /**
     * sendSuccess: the message to this source; when broadcastToAdmins, also "[name: message]" to the
     * other opped players and, for a player's command, to the console.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        output.accept(text);
        if (broadcastToAdmins) {
            Component admin = Component.m_237113_("[" + textName + ": ").m_7220_(text).m_130946_("]")
                    .m_130944_(ChatFormatting.GRAY);
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                if (p != entity && server.m_6846_().opLevel(p.m_36316_()) > 0) {
                    p.m_213846_(admin);
                }
            }
            if (entity != null) {
                System.out.println(admin.getString());
            }
        }
    }
}
