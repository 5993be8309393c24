// Stand-in for Forge's CommandEvent: posted before a parsed command runs; cancelling it stops the command.
package net.minecraftforge.event;

import com.mojang.brigadier.ParseResults;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class CommandEvent extends Event {
    private ParseResults<CommandSourceStack> parse;

    public CommandEvent(ParseResults<CommandSourceStack> parse) {
        this.parse = parse;
    }

    /** The parsed line: getReader().getString() is the line, getContext().getSource() who runs it. */
    public ParseResults<CommandSourceStack> getParseResults() {
        return parse;
    }

    /** Replaces what will run. */
    public void setParseResults(ParseResults<CommandSourceStack> parse) {
        this.parse = parse;
    }
}
