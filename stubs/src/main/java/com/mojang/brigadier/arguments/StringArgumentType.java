// Stand-in for Brigadier's StringArgumentType: a quoted phrase or an unquoted word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    /** A "quoted phrase" (or 'quoted'), or else one word of letters, digits and _ - . + */
    public static StringArgumentType string() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    /** The input as it is when it is one unquoted word, else quoted with its \ and " escaped, so string() reads it back whole. */
    public static String escapeIfRequired(String input) {
        for (char c : input.toCharArray()) {
            if (!StringReader.isAllowedInUnquotedString(c)) {
                StringBuilder result = new StringBuilder("\"");
                for (char d : input.toCharArray()) {
                    if (d == '\\' || d == '"') {
                        result.append('\\');
                    }
                    result.append(d);
                }
                return result.append('"').toString();
            }
        }
        return input;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        return reader.readString();
    }

    @Override
    public String toString() {
        return "string()";
    }
}
