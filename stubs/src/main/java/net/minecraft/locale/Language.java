// Stand-in for Minecraft's Language: translations read from the mods' lang/en_us.json files.
package net.minecraft.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Loads translations from the class path once, merging the en_us files of two fixed namespaces
 * whatever language is selected. A lookup of a missing key returns the key itself.
 */
public class Language {
    private static volatile Language instance;
    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    public static Language m_128107_() {
        if (instance == null) {
            Map<String, String> map = new HashMap<>();
            try {
                for (String ns : new String[]{"minecraft", "cyvador"}) {
                    try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
                        if (in != null) {
                            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                            json.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            } catch (Exception e) {
                // An unreadable or malformed language file fails the first lookup, and the
                // instance stays unset.
                throw new IllegalStateException("Could not read the language files", e);
            }
            instance = new Language(map);
        }
        return instance;
    }

    public String m_6834_(String key) {
        return entries.getOrDefault(key, key);
    }

    public boolean m_6722_(String key) {
        return entries.containsKey(key);
    }
}
