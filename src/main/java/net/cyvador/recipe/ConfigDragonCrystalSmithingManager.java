/*
 * Holds dragon crystal smithing recipes read from JSON files in the configured recipes directory,
 * keyed by ids in the cyvador namespace, and serves them for matching and for sending to players.
 * Each public read path first calls ensureRecipesLoaded, which rebuilds the cache when it was
 * never loaded or is empty. syncRecipesToPlayer and syncRecipesToAllPlayers turn each cached
 * recipe back into JSON text and send it in one ConfigRecipeSyncPacket. updateClientCache replaces
 * the cache with a supplied map and marks it loaded.
 */
package net.cyvador.recipe;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;
import net.cyvador.TheLastSwordMod;
import net.cyvador.configuration.TheLastSwordConfigManager;
import net.cyvador.network.ConfigRecipeSyncPacket;

public class ConfigDragonCrystalSmithingManager {

    /**
     * Shared by all static methods. ConcurrentHashMap iteration is weakly consistent, so a lookup
     * running during a reload sees whichever entries are present at that moment.
     */
    private static final Map<ResourceLocation, DragonCrystalSmithingRecipe> RECIPE_CACHE = new ConcurrentHashMap<>();
    /**
     * Volatile, so a write from one thread is seen by others. True means a load pass finished,
     * even one that found no directory or no valid files.
     */
    private static volatile boolean cacheLoaded = false;

    /**
     * Returns a copy, so later reloads do not change the returned list.
     */
    public static List<DragonCrystalSmithingRecipe> getAllRecipes() {
        ensureRecipesLoaded();
        return new ArrayList<>(RECIPE_CACHE.values());
    }

    /**
     * Returns the first cached recipe whose m_5818_ accepts the container, or null when none does.
     * If several match, map iteration order decides which one wins.
     */
    public static DragonCrystalSmithingRecipe findMatchingRecipe(TransientCraftingContainer container, Level level) {
        ensureRecipesLoaded();

        // 如果缓存为空，强制重新加载
        if (RECIPE_CACHE.isEmpty()) {
            cacheLoaded = false;
            loadRecipesFromConfig();
        }

        for (DragonCrystalSmithingRecipe recipe : RECIPE_CACHE.values()) {
            if (recipe.m_5818_(container, level)) {
                return recipe;
            }
        }
        return null;
    }

    /**
     * Reloads from disk unconditionally, unlike ensureRecipesLoaded, which reloads only a missing
     * or empty cache.
     */
    public static void reloadRecipes() {
        RECIPE_CACHE.clear();
        cacheLoaded = false;
        loadRecipesFromConfig();
    }

    /**
     * A load that finds no files leaves the cache empty, so in that case every call rereads the
     * directory.
     */
    private static void ensureRecipesLoaded() {
        if (!cacheLoaded || RECIPE_CACHE.isEmpty()) {
            loadRecipesFromConfig();
        }
    }

    private static void loadRecipesFromConfig() {
        // Cleared first, so entries for files that have since been deleted do not survive a
        // reload.
        RECIPE_CACHE.clear();

        Path recipesDir = TheLastSwordConfigManager.getRecipesDirectory();
        // A missing directory counts as a finished load with an empty cache.
        if (!Files.exists(recipesDir)) {
            cacheLoaded = true;
            return;
        }

        // A failure to open the directory is swallowed, and the loaded flag is still set at the
        // end.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(recipesDir, "*.json")) {
            for (Path recipeFile : stream) {
                try {
                    String fileName = recipeFile.getFileName().toString();
                    // The *.json glob guarantees a dot, so "blade.json" becomes
                    // cyvador:blade. A name not accepted for an id throws, and only that
                    // file is skipped.
                    String recipeName = fileName.substring(0, fileName.lastIndexOf('.'));
                    ResourceLocation recipeId = new ResourceLocation("cyvador", recipeName);

                    DragonCrystalSmithingRecipe recipe = loadRecipeFromFile(recipeId, recipeFile);
                    // loadRecipeFromFile returns null for files with another type or that fail to
                    // parse, so those are left out.
                    if (recipe != null) {
                        RECIPE_CACHE.put(recipeId, recipe);
                    }
                } catch (Exception e) {
                    // 跳过无法加载的配方
                }
            }
        } catch (IOException e) {
            // 静默处理IO错误
        }

        cacheLoaded = true;
    }

    private static DragonCrystalSmithingRecipe loadRecipeFromFile(ResourceLocation recipeId, Path recipeFile) {
        try (FileReader reader = new FileReader(recipeFile.toFile())) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();

            // A missing type, a different type, or a root that is not an object all give null; the
            // last of these throws inside getAsJsonObject and is caught below.
            if (!json.has("type") || !json.get("type").getAsString().equals("cyvador:dragon_crystal_smithing")) {
                return null;
            }

            return DragonCrystalSmithingSerializer.INSTANCE.m_6729_(recipeId, json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 客户端方法：更新缓存
     */
    public static void updateClientCache(Map<ResourceLocation, DragonCrystalSmithingRecipe> clientRecipes) {
        RECIPE_CACHE.clear();
        RECIPE_CACHE.putAll(clientRecipes);
        // If the supplied map is empty, the next read through ensureRecipesLoaded finds the cache
        // empty and reloads it from the local recipes directory.
        cacheLoaded = true;
    }

    /**
     * 服务器发包同步数据到玩家客户端
     */
    public static void syncRecipesToPlayer(ServerPlayer player) {
        ensureRecipesLoaded();

        // 将配方数据转换为字符串格式
        Map<String, String> recipeData = new ConcurrentHashMap<>();
        Gson gson = new Gson();

        // Keys are the m_135815_ of each id. A recipe the serializer cannot turn into JSON is left
        // out of the packet instead of failing the whole sync.
        for (Map.Entry<ResourceLocation, DragonCrystalSmithingRecipe> entry : RECIPE_CACHE.entrySet()) {
            try {
                // 使用序列化器将配方转换为JSON
                JsonObject recipeJson = DragonCrystalSmithingSerializer.INSTANCE.toJson(entry.getValue());
                String jsonString = gson.toJson(recipeJson);
                recipeData.put(entry.getKey().m_135815_(), jsonString);
            } catch (Exception e) {
                // 跳过序列化失败的配方
            }
        }

        ConfigRecipeSyncPacket packet = new ConfigRecipeSyncPacket(recipeData);
        TheLastSwordMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Builds the same payload as syncRecipesToPlayer, but sends it to all players through
     * PacketDistributor.ALL.
     */
    public static void syncRecipesToAllPlayers() {
        ensureRecipesLoaded();

        Map<String, String> recipeData = new ConcurrentHashMap<>();
        Gson gson = new Gson();

        for (Map.Entry<ResourceLocation, DragonCrystalSmithingRecipe> entry : RECIPE_CACHE.entrySet()) {
            try {
                // 使用序列化器将配方转换为JSON
                JsonObject recipeJson = DragonCrystalSmithingSerializer.INSTANCE.toJson(entry.getValue());
                String jsonString = gson.toJson(recipeJson);
                recipeData.put(entry.getKey().m_135815_(), jsonString);
            } catch (Exception e) {
                // 跳过序列化失败的配方
            }
        }

        ConfigRecipeSyncPacket packet = new ConfigRecipeSyncPacket(recipeData);
        TheLastSwordMod.PACKET_HANDLER.send(PacketDistributor.ALL.noArg(), packet);
    }
}
