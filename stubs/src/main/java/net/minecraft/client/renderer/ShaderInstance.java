// Stand-in for Minecraft's ShaderInstance: a core shader read from its JSON file, with the uniforms it declares.
package net.minecraft.client.renderer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private final String name;
    private final VertexFormat vertexFormat;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();
    private int applyCount;

    /**
     * Reads assets/NAMESPACE/shaders/core/PATH.json through the provider; its "uniforms" array
     * ({name, type, count, values}) gives the uniforms. A missing file is a FileNotFoundException.
     */
    public ShaderInstance(ResourceProvider resourceProvider, ResourceLocation shaderLocation, VertexFormat vertexFormat) throws IOException {
        this.name = shaderLocation.m_135827_().equals("minecraft") ? shaderLocation.m_135815_() : shaderLocation.toString();
        this.vertexFormat = vertexFormat;
        ResourceLocation file = new ResourceLocation(shaderLocation.m_135827_(), "shaders/core/" + shaderLocation.m_135815_() + ".json");
        Optional<Resource> resource = resourceProvider.m_213713_(file);
        if (resource.isEmpty()) {
            throw new FileNotFoundException(file.toString());
        }
        JsonObject json;
        try (InputStream in = resource.get().m_215507_()) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader file " + file, e);
        }
        if (json.has("uniforms")) {
            JsonArray array = json.getAsJsonArray("uniforms");
            for (JsonElement element : array) {
                JsonObject u = element.getAsJsonObject();
                String uniformName = u.get("name").getAsString();
                int count = u.has("count") ? u.get("count").getAsInt() : 1;
                Uniform uniform = new Uniform(uniformName, count);
                if (u.has("values")) {
                    JsonArray values = u.getAsJsonArray("values");
                    float[] defaults = new float[values.size()];
                    for (int i = 0; i < defaults.length; i++) {
                        defaults[i] = values.get(i).getAsFloat();
                    }
                    uniform.setDefaults(defaults);
                }
                uniforms.put(uniformName, uniform);
            }
        }
    }

    /** A shader the game itself provides, known by name only. */
    ShaderInstance(String name, VertexFormat vertexFormat) {
        this.name = name;
        this.vertexFormat = vertexFormat;
    }

    /** apply: called each time a batch is drawn with this shader. */
    public void m_173363_() {
        applyCount++;
    }

    /** getUniform: the uniform the shader file declares under this name, or null. */
    public Uniform m_173348_(String uniformName) {
        return uniforms.get(uniformName);
    }

    /** getName */
    public String m_173365_() {
        return name;
    }

    /** getVertexFormat */
    public VertexFormat m_173364_() {
        return vertexFormat;
    }

    public Map<String, Uniform> uniforms() {
        return Collections.unmodifiableMap(uniforms);
    }

    /** How many draws have applied this shader. */
    public int applyCount() {
        return applyCount;
    }

    @Override
    public String toString() {
        return name;
    }
}
