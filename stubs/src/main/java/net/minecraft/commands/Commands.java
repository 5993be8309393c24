// Stand-in for Minecraft's Commands: the server's command dispatcher, filled by Forge's RegisterCommandsEvent, running lines for a source.
package net.minecraft.commands;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.RegisterCommandsEvent;

public class Commands {
    private static final Logger LOGGER = LogManager.getLogger("Commands");

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** A dispatcher filled by the listeners of RegisterCommandsEvent, posted on the Forge bus. */
    public Commands() {
        dispatcher.register(m_82127_("reload").executes(ctx -> {
            CommandSourceStack source = ctx.getSource();
            if (source.getPermissionLevel() < 2) {
                source.m_81352_(net.minecraft.network.chat.Component.m_237113_("You do not have permission to use this command"));
                return 0;
            }
            source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_("Reloading!"), true);
            source.m_81377_().reloadResources();
            return 1;
        }));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a line as typed (a leading '/' is dropped) for the source; see performCommand. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        return performCommand(dispatcher.parse(line, source), line);
    }

    /**
     * Posts CommandEvent; a cancelled command answers 1 and does nothing. Otherwise the command (as the
     * event's listeners left it) runs and its result is answered. A syntax failure is sent to the
     * source as its message and, where the line is known, the place in it ("...text<--[HERE]"), and
     * answers 0; so does any other failure of the command, as "An unexpected error occurred trying to
     * execute that command".
     */
    public int performCommand(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            CommandEvent event = new CommandEvent(parse);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                return 1;
            }
            return dispatcher.execute(event.getParseResults());
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage()));
            String input = e.getInput();
            if (input != null && e.getCursor() >= 0) {
                int cursor = Math.min(input.length(), e.getCursor());
                MutableComponent context = Component.m_237119_().m_130940_(ChatFormatting.GRAY);
                if (cursor > 10) {
                    context.m_130946_("...");
                }
                context.m_130946_(input.substring(Math.max(0, cursor - 10), cursor));
                if (cursor < input.length()) {
                    context.m_7220_(Component.m_237113_(input.substring(cursor))
                            .m_130944_(ChatFormatting.RED, ChatFormatting.UNDERLINE));
                }
                context.m_7220_(Component.m_237113_("<--[HERE]").m_130940_(ChatFormatting.RED));
                source.m_81352_(context);
            }
            return 0;
        } catch (Exception e) {
            LOGGER.error("Command exception: /{}", command, e);
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
            return 0;
        }
    }
}
