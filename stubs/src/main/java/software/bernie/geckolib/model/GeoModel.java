// Stand-in for GeckoLib's GeoModel: where an animatable's geo model, texture and animations are, and the baked bone tree read from the geo file.
package software.bernie.geckolib.model;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<ResourceLocation, BakedGeoModel> CACHE = new ConcurrentHashMap<>();
    private BakedGeoModel currentModel;

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public RenderType getRenderType(T animatable, ResourceLocation texture) {
        return RenderType.m_110458_(texture);
    }

    /**
     * The bone tree of assets/NAMESPACE/PATH (Bedrock geometry: bones with name, parent, pivot,
     * rotation in degrees and cubes with origin, size, uv, inflate). Read once per location; a
     * location with no file is an error, as in GeckoLib.
     */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        // Unlike GeckoLib, which bakes every model at resource reload and only looks it up here,
        // this reads the file from the class path on first request. It then keeps the result in a
        // static cache that is never cleared.
        BakedGeoModel model = CACHE.computeIfAbsent(location, GeoModel::load);
        this.currentModel = model;
        return model;
    }

    /** A bone of the model last baked through getBakedModel. */
    public Optional<GeoBone> getBone(String name) {
        return currentModel == null ? Optional.empty() : currentModel.getBone(name);
    }

    private static BakedGeoModel load(ResourceLocation location) {
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        try (InputStream in = GeoModel.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("Unable to find model " + location);
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject geometry = json.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            JsonObject description = geometry.has("description") ? geometry.getAsJsonObject("description") : new JsonObject();
            int textureWidth = description.has("texture_width") ? description.get("texture_width").getAsInt() : 64;
            int textureHeight = description.has("texture_height") ? description.get("texture_height").getAsInt() : 64;
            Map<String, JsonObject> raw = new LinkedHashMap<>();
            if (geometry.has("bones")) {
                for (JsonElement element : geometry.getAsJsonArray("bones")) {
                    raw.put(element.getAsJsonObject().get("name").getAsString(), element.getAsJsonObject());
                }
            }
            Map<String, GeoBone> bones = new LinkedHashMap<>();
            List<GeoBone> top = new ArrayList<>();
            for (String name : raw.keySet()) {
                bone(name, raw, bones, top, textureWidth, textureHeight);
            }
            return new BakedGeoModel(top);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to read geo model " + location, e);
        }
    }

    /** Makes a bone after its parent (in any order of the file), with its pivot, rotation and cubes. */
    private static GeoBone bone(String name, Map<String, JsonObject> raw, Map<String, GeoBone> bones, List<GeoBone> top,
                                int textureWidth, int textureHeight) {
        GeoBone made = bones.get(name);
        if (made != null) {
            return made;
        }
        JsonObject b = raw.get(name);
        String parentName = b.has("parent") ? b.get("parent").getAsString() : null;
        GeoBone parent = parentName != null && raw.containsKey(parentName) && !parentName.equals(name)
                ? bone(parentName, raw, bones, top, textureWidth, textureHeight) : null;
        GeoBone bone = new GeoBone(parent, name);
        bones.put(name, bone);
        float[] pivot = floats(b.getAsJsonArray("pivot"));
        bone.updatePivot(pivot[0], pivot[1], pivot[2]);
        float[] rotation = floats(b.getAsJsonArray("rotation"));
        bone.setRotX((float) -Math.toRadians(rotation[0]));
        bone.setRotY((float) -Math.toRadians(rotation[1]));
        bone.setRotZ((float) Math.toRadians(rotation[2]));
        if (b.has("cubes")) {
            for (JsonElement c : b.getAsJsonArray("cubes")) {
                JsonObject cube = c.getAsJsonObject();
                // Per-face uv objects are not read: such a cube gets box uv at 0,0, whereas
                // GeckoLib maps each face from them.
                float[] uv = cube.has("uv") && cube.get("uv").isJsonArray() ? floats(cube.getAsJsonArray("uv")) : new float[3];
                // Any rotation and pivot given on a cube are ignored here, while GeckoLib applies
                // them.
                bone.getCubes().add(new GeoCube(floats(cube.getAsJsonArray("origin")), floats(cube.getAsJsonArray("size")),
                        (int) uv[0], (int) uv[1], cube.has("inflate") ? cube.get("inflate").getAsFloat() : 0.0F,
                        cube.has("mirror") && cube.get("mirror").getAsBoolean(), textureWidth, textureHeight));
            }
        }
        if (parent == null) {
            top.add(bone);
        } else {
            parent.getChildBones().add(bone);
        }
        return bone;
    }

    private static float[] floats(JsonArray array) {
        float[] out = new float[3];
        if (array != null) {
            for (int i = 0; i < Math.min(3, array.size()); i++) {
                out[i] = array.get(i).getAsFloat();
            }
        }
        return out;
    }
}
