// Stand-in for Minecraft's GsonHelper: typed reads from JSON objects.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {
    private static JsonElement need(JsonObject json, String name) {
        if (!json.has(name)) {
            throw new JsonSyntaxException("Missing " + name);
        }
        return json.get(name);
    }

    public static int m_13927_(JsonObject json, String name) {
        JsonElement e = need(json, name);
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) {
            throw new JsonSyntaxException("Expected " + name + " to be a Int");
        }
        return e.getAsInt();
    }

    public static String m_13906_(JsonObject json, String name) {
        JsonElement e = need(json, name);
        if (!e.isJsonPrimitive()) {
            throw new JsonSyntaxException("Expected " + name + " to be a string");
        }
        return e.getAsString();
    }

    public static int m_13824_(JsonObject json, String name, int fallback) {
        return json.has(name) ? m_13927_(json, name) : fallback;
    }

    public static JsonObject m_13930_(JsonObject json, String name) {
        JsonElement e = need(json, name);
        if (!e.isJsonObject()) {
            throw new JsonSyntaxException("Expected " + name + " to be a JsonObject");
        }
        return e.getAsJsonObject();
    }

    public static String m_13851_(com.google.gson.JsonObject json, String name, String fallback) {
        return json.has(name) ? m_13906_(json, name) : fallback;
    }

    public static float m_13820_(com.google.gson.JsonObject json, String name, float fallback) {
        // Minecraft checks for a number and throws JsonSyntaxException; here a present non-numeric
        // value fails with whatever Gson's getAsFloat throws.
        return json.has(name) ? json.get(name).getAsFloat() : fallback;
    }
}
