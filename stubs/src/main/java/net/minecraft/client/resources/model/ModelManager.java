// Stand-in for Minecraft's ModelManager: loads each item's JSON model (and the additional ones) from the class path, bakes them and hands them out.
package net.minecraft.client.resources.model;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.geometry.IGeometryLoader;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Reads item models as JSON from the class path, bakes them with a sprite getter that asks each
 * Material directly, and keeps the last result by location. Minecraft loads models through its
 * resource manager on a resource reload and also bakes each block state's variants. This stub
 * bakes only the registered items' inventory models and the additional models, and only when
 * reload is called.
 */
public class ModelManager {
    public static final ResourceLocation MISSING = new ResourceLocation("minecraft", "builtin/missing");
    private static final ResourceLocation ITEM_GENERATED = new ResourceLocation("minecraft", "item/generated");
    private static final ResourceLocation ITEM_HANDHELD = new ResourceLocation("minecraft", "item/handheld");

    private final Map<ResourceLocation, IGeometryLoader<?>> geometryLoaders = new LinkedHashMap<>();
    private final Gson gson = new GsonBuilder().registerTypeAdapter(BlockModel.class, new BlockModel.Deserializer(geometryLoaders::get)).create();
    private final List<String> loadErrors = new ArrayList<>();
    private boolean loadersRegistered;
    private Map<ResourceLocation, BakedModel> bakedRegistry = Map.of();
    private BakedModel missingModel;

    /** getModel: the baked model under this location, or the missing model. */
    public BakedModel m_119422_(ModelResourceLocation location) {
        return bakedRegistry.getOrDefault(location, m_119409_());
    }

    /** getMissingModel */
    public BakedModel m_119409_() {
        if (missingModel == null) {
            BlockModel missing = BlockModel.missingCube();
            missing.f_111416_ = MISSING.toString();
            missingModel = missing.m_7611_(null, Material::m_119204_, new ModelState() { }, MISSING);
        }
        return missingModel;
    }

    /**
     * The resource reload: geometry loaders are registered (the first time), the additional models
     * are asked for, every registered item's model ("ns:item/path" as "ns:path#inventory") and each
     * additional model is read and baked, then ModelEvent.ModifyBakingResult may change the result.
     * A model with no JSON file, or whose JSON or bake fails, is the missing model; failures are
     * kept in loadErrors().
     */
    public void reload(IEventBus modBus) {
        if (!loadersRegistered) {
            modBus.post(new ModelEvent.RegisterGeometryLoaders(geometryLoaders));
            loadersRegistered = true;
        }
        Set<ResourceLocation> additional = new LinkedHashSet<>();
        modBus.post(new ModelEvent.RegisterAdditional(additional));
        loadErrors.clear();
        Map<ResourceLocation, UnbakedModel> unbaked = new HashMap<>();
        Function<ResourceLocation, UnbakedModel> getter = location -> {
            UnbakedModel model = unbaked.get(location);
            if (model == null) {
                model = load(location);
                unbaked.put(location, model);
            }
            return model;
        };
        ModelState state = new ModelState() { };
        Function<Material, TextureAtlasSprite> sprites = Material::m_119204_;
        Map<ResourceLocation, BakedModel> baked = new LinkedHashMap<>();
        ModelBaker baker = new ModelBaker() {
            @Override
            public UnbakedModel m_245361_(ResourceLocation location) {
                return getter.apply(location);
            }

            @Override
            public BakedModel m_245240_(ResourceLocation location, ModelState modelState) {
                return bake(getter, this, sprites, modelState, location);
            }
        };
        for (ResourceLocation id : ForgeRegistries.ITEMS.getKeys()) {
            ResourceLocation file = new ResourceLocation(id.m_135827_(), "item/" + id.m_135815_());
            baked.put(new ModelResourceLocation(id, "inventory"), bake(getter, baker, sprites, state, file));
        }
        for (ResourceLocation location : additional) {
            baked.put(location, bake(getter, baker, sprites, state, location));
        }
        modBus.post(new ModelEvent.ModifyBakingResult(baked));
        bakedRegistry = baked;
    }

    private BakedModel bake(Function<ResourceLocation, UnbakedModel> getter, ModelBaker baker, Function<Material, TextureAtlasSprite> sprites,
                            ModelState state, ResourceLocation location) {
        try {
            UnbakedModel model = getter.apply(location);
            model.m_5500_(getter);
            return model.m_7611_(baker, sprites, state, location);
        } catch (RuntimeException e) {
            loadErrors.add("Failed to bake model " + location + ": " + e);
            return m_119409_();
        }
    }

    private UnbakedModel load(ResourceLocation location) {
        BlockModel model;
        // item/generated and item/handheld are built here as bare parents with no display
        // transforms, whereas Minecraft reads them from its own JSON model files.
        if (location.equals(BlockModel.GENERATED)) {
            model = BlockModel.withParent(null, Map.of());
        } else if (location.equals(ITEM_GENERATED)) {
            model = BlockModel.withParent(BlockModel.GENERATED, Map.of());
        } else if (location.equals(ITEM_HANDHELD)) {
            model = BlockModel.withParent(ITEM_GENERATED, Map.of());
        } else {
            String path = "assets/" + location.m_135827_() + "/models/" + location.m_135815_() + ".json";
            try (InputStream in = ModelManager.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) {
                    model = BlockModel.missingCube();
                } else {
                    model = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), BlockModel.class);
                }
            } catch (Exception e) {
                loadErrors.add("Failed to load model " + location + ": " + e);
                model = BlockModel.missingCube();
            }
        }
        model.f_111416_ = location.toString();
        return model;
    }

    /** The geometry loaders registered through ModelEvent.RegisterGeometryLoaders, by name. */
    public Map<ResourceLocation, IGeometryLoader<?>> geometryLoaders() {
        return Collections.unmodifiableMap(geometryLoaders);
    }

    /** The baked models of the last reload, by location. */
    public Map<ResourceLocation, BakedModel> bakedModels() {
        return Collections.unmodifiableMap(bakedRegistry);
    }

    public List<String> loadErrors() {
        return List.copyOf(loadErrors);
    }
}
