// Stand-in for Minecraft's SharedSuggestionProvider: offering the candidates that match what was typed.
package net.minecraft.commands;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public interface SharedSuggestionProvider {
    /**
     * suggest: offers each candidate that the typed text (case ignored) begins, or begins after one
     * of the candidate's '_'.
     */
    static CompletableFuture<Suggestions> m_82981_(Stream<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        candidates.filter(c -> matchesTyped(typed, c.toLowerCase(Locale.ROOT))).forEach(builder::suggest);
        return builder.buildFuture();
    }

    private static boolean matchesTyped(String typed, String candidate) {
        int from = 0;
        while (!candidate.startsWith(typed, from)) {
            int underscore = candidate.indexOf('_', from);
            if (underscore < 0) {
                return false;
            }
            from = underscore + 1;
        }
        return true;
    }
}
