// Stand-in for Minecraft's BlockModel (with Forge's custom geometry): a JSON model with parent, textures and elements, baked into quads.
package net.minecraft.client.renderer.block.model;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.model.geometry.IGeometryBakingContext;
import net.minecraftforge.client.model.geometry.IGeometryLoader;
import net.minecraftforge.client.model.geometry.IUnbakedGeometry;

/**
 * Models read by the deserializer are linked to their parents by resolveParents and then baked
 * into a simple model, through the custom geometry when a loader gave one. Baking here is much
 * simpler than Minecraft's face baking, as noted at each step.
 */
public class BlockModel implements UnbakedModel {
    /** The parent every item/generated model ends at: its quads come from its layerN textures. */
    public static final ResourceLocation GENERATED = new ResourceLocation("minecraft", "builtin/generated");

    /** One box of the model, from and to in sixteenths, with its faces. */
    private record Element(Vector3f from, Vector3f to, Map<Direction, Face> faces) {
    }

    /** A face: its texture reference, uv in sixteenths (null: from the box), cull side and tint. */
    private record Face(String texture, float[] uv, Direction cullFace, int tintIndex) {
    }

    public String f_111416_ = "";
    private final ResourceLocation parentLocation;
    private final List<Element> elements;
    private final Map<String, String> textureMap;
    private final boolean ambientOcclusion;
    private final boolean sideLit;
    private BlockModel parent;
    private IUnbakedGeometry<?> customGeometry;

    private BlockModel(ResourceLocation parentLocation, List<Element> elements, Map<String, String> textureMap,
                       boolean ambientOcclusion, boolean sideLit) {
        this.parentLocation = parentLocation;
        this.elements = elements;
        this.textureMap = textureMap;
        this.ambientOcclusion = ambientOcclusion;
        this.sideLit = sideLit;
    }

    /** A model with only a parent and textures, as the game's built-in item models are. */
    public static BlockModel withParent(ResourceLocation parent, Map<String, String> textures) {
        return new BlockModel(parent, List.of(), new LinkedHashMap<>(textures), true, true);
    }

    /** The missing model: a full cube with the missing texture on every side. */
    public static BlockModel missingCube() {
        Map<Direction, Face> faces = new EnumMap<>(Direction.class);
        for (Direction d : Direction.values()) {
            faces.put(d, new Face("#missingno", null, d, -1));
        }
        Map<String, String> textures = new LinkedHashMap<>();
        textures.put("missingno", TextureAtlas.MISSING.toString());
        textures.put("particle", TextureAtlas.MISSING.toString());
        return new BlockModel(null, List.of(new Element(new Vector3f(0, 0, 0), new Vector3f(16, 16, 16), faces)), textures, true, true);
    }

    /** getRootModel */
    public BlockModel m_111490_() {
        return parent == null ? this : parent.m_111490_();
    }

    public ResourceLocation parentLocation() {
        return parentLocation;
    }

    /** The custom geometry a "loader" gave this model, or null. */
    public IUnbakedGeometry<?> customGeometry() {
        return customGeometry;
    }

    @Override
    public Collection<ResourceLocation> m_7970_() {
        return parentLocation == null ? List.of() : List.of(parentLocation);
    }

    /** resolveParents: links the parent chain (a cycle or a missing parent ends at the missing model). */
    @Override
    public void m_5500_(Function<ResourceLocation, UnbakedModel> modelGetter) {
        Set<BlockModel> seen = new HashSet<>();
        BlockModel current = this;
        while (current.parentLocation != null && current.parent == null) {
            seen.add(current);
            UnbakedModel next = modelGetter.apply(current.parentLocation);
            if (!(next instanceof BlockModel model) || seen.contains(model)) {
                current.parent = missingCube();
                break;
            }
            current.parent = model;
            current = model;
        }
        if (customGeometry != null) {
            customGeometry.resolveParents(modelGetter, context());
        }
    }

    /** getMaterial: follows #references through this model and its parents; unknown ones are the missing texture. */
    public Material m_111480_(String name) {
        String ref = name.startsWith("#") ? name.substring(1) : name;
        for (int depth = 0; depth < 32; depth++) {
            String value = findTexture(ref);
            if (value == null) {
                break;
            }
            if (!value.startsWith("#")) {
                ResourceLocation texture = ResourceLocation.m_135820_(value);
                return new Material(TextureAtlas.f_118259_, texture == null ? TextureAtlas.MISSING : texture);
            }
            ref = value.substring(1);
        }
        return new Material(TextureAtlas.f_118259_, TextureAtlas.MISSING);
    }

    private String findTexture(String ref) {
        for (BlockModel m = this; m != null; m = m.parent) {
            String value = m.textureMap.get(ref);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    private List<Element> resolvedElements() {
        for (BlockModel m = this; m != null; m = m.parent) {
            if (!m.elements.isEmpty()) {
                return m.elements;
            }
        }
        return List.of();
    }

    private IGeometryBakingContext context() {
        return () -> f_111416_;
    }

    @Override
    public BakedModel m_7611_(ModelBaker baker, Function<Material, TextureAtlasSprite> spriteGetter, ModelState state, ResourceLocation location) {
        return m_111449_(baker, this, spriteGetter, state, location, true);
    }

    /** bake: through the custom geometry if the model has one, else its elements (or generated item layers). */
    public BakedModel m_111449_(ModelBaker baker, BlockModel owner, Function<Material, TextureAtlasSprite> spriteGetter, ModelState state,
                                ResourceLocation location, boolean guiLight3d) {
        if (customGeometry != null) {
            // Item overrides are always empty here; the model's "overrides" are neither read nor
            // baked, unlike Minecraft.
            return customGeometry.bake(context(), baker, spriteGetter, state, ItemOverrides.f_111734_, location);
        }
        List<BakedQuad> unculled = new ArrayList<>();
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        Matrix4f rotation = state.m_6189_().m_252783_();
        if (GENERATED.equals(rootLocation())) {
            // Only a front and a back quad are made per layer, unlike Minecraft's item model
            // generator, which also adds edge quads along the sprite's pixel borders.
            for (int layer = 0; findTexture("layer" + layer) != null; layer++) {
                TextureAtlasSprite sprite = spriteGetter.apply(m_111480_("layer" + layer));
                unculled.add(quad(new Vector3f(0, 0, 7.5F), new Vector3f(16, 16, 8.5F), Direction.SOUTH, new float[]{0, 0, 16, 16}, sprite, layer, rotation));
                unculled.add(quad(new Vector3f(0, 0, 7.5F), new Vector3f(16, 16, 8.5F), Direction.NORTH, new float[]{16, 0, 0, 16}, sprite, layer, rotation));
            }
        } else {
            for (Element element : resolvedElements()) {
                element.faces().forEach((side, face) -> {
                    TextureAtlasSprite sprite = spriteGetter.apply(m_111480_(face.texture()));
                    BakedQuad quad = quad(element.from(), element.to(), side, face.uv(), sprite, face.tintIndex(), rotation);
                    if (face.cullFace() == null) {
                        unculled.add(quad);
                    } else {
                        // The cull side and the quad's direction are not rotated by the model
                        // state, unlike Minecraft, which rotates both with it.
                        culled.computeIfAbsent(face.cullFace(), d -> new ArrayList<>()).add(quad);
                    }
                });
            }
        }
        boolean generatedWithoutParticle = GENERATED.equals(rootLocation()) && findTexture("particle") == null;
        TextureAtlasSprite particle = spriteGetter.apply(m_111480_(generatedWithoutParticle ? "layer0" : "particle"));
        return new SimpleBakedModel(unculled, culled, ambientOcclusion, sideLit, guiLight3d, particle, ItemOverrides.f_111734_);
    }

    /** The last parent location of the chain (the built-in parent it ends at). */
    private ResourceLocation rootLocation() {
        ResourceLocation last = null;
        for (BlockModel m = this; m != null; m = m.parent) {
            if (m.parentLocation != null) {
                last = m.parentLocation;
            }
        }
        return last;
    }

    private static BakedQuad quad(Vector3f from, Vector3f to, Direction side, float[] uv, TextureAtlasSprite sprite, int tintIndex, Matrix4f rotation) {
        float x0 = from.x() / 16, y0 = from.y() / 16, z0 = from.z() / 16;
        float x1 = to.x() / 16, y1 = to.y() / 16, z1 = to.z() / 16;
        float[][] corners = switch (side) {
            case DOWN -> new float[][]{{x0, y0, z1}, {x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}};
            case UP -> new float[][]{{x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}};
            case NORTH -> new float[][]{{x1, y1, z0}, {x1, y0, z0}, {x0, y0, z0}, {x0, y1, z0}};
            case SOUTH -> new float[][]{{x0, y1, z1}, {x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}};
            case WEST -> new float[][]{{x0, y1, z0}, {x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}};
            case EAST -> new float[][]{{x1, y1, z1}, {x1, y0, z1}, {x1, y0, z0}, {x1, y1, z0}};
        };
        float[] faceUv = uv != null ? uv : defaultUv(from, to, side);
        float[][] uvs = {{faceUv[0], faceUv[1]}, {faceUv[0], faceUv[3]}, {faceUv[2], faceUv[3]}, {faceUv[2], faceUv[1]}};
        int[] data = new int[4 * BakedQuad.INTS_PER_VERTEX];
        for (int i = 0; i < 4; i++) {
            Vector3f p = new Vector3f(corners[i][0] - 0.5F, corners[i][1] - 0.5F, corners[i][2] - 0.5F);
            rotation.transformPosition(p).add(0.5F, 0.5F, 0.5F);
            int o = i * BakedQuad.INTS_PER_VERTEX;
            data[o] = Float.floatToRawIntBits(p.x());
            data[o + 1] = Float.floatToRawIntBits(p.y());
            data[o + 2] = Float.floatToRawIntBits(p.z());
            data[o + 3] = -1;
            // The uv is stored as a fraction of the face, not mapped into the sprite's area of the
            // atlas, unlike Minecraft, which converts it through the sprite's own uv range.
            data[o + 4] = Float.floatToRawIntBits(uvs[i][0] / 16);
            data[o + 5] = Float.floatToRawIntBits(uvs[i][1] / 16);
        }
        // Shade is always true because an element's "shade" flag is never read, unlike Minecraft,
        // which honours it.
        return new BakedQuad(data, tintIndex, side, sprite, true);
    }

    private static float[] defaultUv(Vector3f from, Vector3f to, Direction side) {
        return switch (side) {
            case DOWN -> new float[]{from.x(), 16 - to.z(), to.x(), 16 - from.z()};
            case UP -> new float[]{from.x(), from.z(), to.x(), to.z()};
            case NORTH -> new float[]{16 - to.x(), 16 - to.y(), 16 - from.x(), 16 - from.y()};
            case SOUTH -> new float[]{from.x(), 16 - to.y(), to.x(), 16 - from.y()};
            case WEST -> new float[]{from.z(), 16 - to.y(), to.z(), 16 - from.y()};
            case EAST -> new float[]{16 - to.z(), 16 - to.y(), 16 - from.z(), 16 - from.y()};
        };
    }

    /** Reads model JSON; a "loader" names a registered geometry loader, which reads the custom geometry. */
    public static class Deserializer implements JsonDeserializer<BlockModel> {
        private final Function<ResourceLocation, IGeometryLoader<?>> loaders;

        public Deserializer(Function<ResourceLocation, IGeometryLoader<?>> loaders) {
            this.loaders = loaders;
        }

        @Override
        public BlockModel deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject json = element.getAsJsonObject();
            ResourceLocation parent = json.has("parent") ? new ResourceLocation(json.get("parent").getAsString()) : null;
            Map<String, String> textures = new LinkedHashMap<>();
            if (json.has("textures")) {
                json.getAsJsonObject("textures").entrySet().forEach(e -> textures.put(e.getKey(), e.getValue().getAsString()));
            }
            List<Element> elements = new ArrayList<>();
            if (json.has("elements")) {
                for (JsonElement e : json.getAsJsonArray("elements")) {
                    elements.add(readElement(e.getAsJsonObject()));
                }
            }
            boolean ao = !json.has("ambientocclusion") || json.get("ambientocclusion").getAsBoolean();
            // Any value other than "front" counts as side lighting, whereas Minecraft rejects
            // names other than front and side.
            boolean sideLit = !json.has("gui_light") || !"front".equals(json.get("gui_light").getAsString());
            BlockModel model = new BlockModel(parent, elements, textures, ao, sideLit);
            if (json.has("loader")) {
                ResourceLocation name = new ResourceLocation(json.get("loader").getAsString());
                IGeometryLoader<?> loader = loaders.apply(name);
                if (loader == null) {
                    throw new JsonParseException("Model loader '" + name + "' not found");
                }
                model.customGeometry = loader.read(json, context);
            }
            return model;
        }

        private static Element readElement(JsonObject json) {
            // From and to get no range check, and an element's "rotation" is ignored, unlike
            // Minecraft, which rejects values outside its allowed bounds and rotates the element.
            Vector3f from = vector(json.getAsJsonArray("from"));
            Vector3f to = vector(json.getAsJsonArray("to"));
            Map<Direction, Face> faces = new EnumMap<>(Direction.class);
            if (json.has("faces")) {
                json.getAsJsonObject("faces").entrySet().forEach(e -> {
                    JsonObject f = e.getValue().getAsJsonObject();
                    float[] uv = null;
                    if (f.has("uv")) {
                        JsonArray a = f.getAsJsonArray("uv");
                        uv = new float[]{a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat(), a.get(3).getAsFloat()};
                    }
                    Direction cull = f.has("cullface") ? Direction.valueOf(f.get("cullface").getAsString().toUpperCase(Locale.ROOT)) : null;
                    int tint = f.has("tintindex") ? f.get("tintindex").getAsInt() : -1;
                    faces.put(Direction.valueOf(e.getKey().toUpperCase(Locale.ROOT)), new Face(f.get("texture").getAsString(), uv, cull, tint));
                });
            }
            return new Element(from, to, faces);
        }

        private static Vector3f vector(JsonArray array) {
            if (array == null || array.size() != 3) {
                throw new JsonParseException("Expected 3 numbers in an element's from/to");
            }
            return new Vector3f(array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat());
        }
    }
}
