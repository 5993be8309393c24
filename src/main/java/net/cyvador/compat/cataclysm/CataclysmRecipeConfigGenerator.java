/*
 * Keeps medal-based dragon crystal smithing recipe JSON files in the config recipes directory in
 * step with whether the Cataclysm mod is loaded and its compatibility option is on. On common
 * setup, handleCataclysmRecipeGeneration is queued and takes one of two paths. Generating first
 * deletes the per-level dragon egg recipe files that the medals replace, then writes one file per
 * MEDAL_MAPPING entry. Removing deletes the medal files and copies the level files back from
 * bundled resources. MEDAL_MAPPING is filled once in the static block, and the existence check,
 * both paths and the replaced-level sets all derive their file names from it.
 */
package net.cyvador.compat.cataclysm;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.cyvador.compat.CompatCheck;
import net.cyvador.configuration.TheLastSwordConfigManager;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.util.TheLastSwordLogger;

/**
 * Registered on the mod event bus under modid "cyvador", which is how onCommonSetup receives
 * FMLCommonSetupEvent.
 */
@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.MOD)
public class CataclysmRecipeConfigGenerator {

    /**
     * Shared by every write; pretty printing makes each generated file indented and multi-line
     * rather than a single line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // 物品到合成表配方映射
    private static final Map<String, MedalRecipeData> MEDAL_MAPPING = new HashMap<>();

    static {
        // 初始化映射关系
        MEDAL_MAPPING.put("ender_guardian_medal", new MedalRecipeData(
                "cyvador:dragon_crystal_sword",
                2,
                "cyvador:dragon_crystal_sword",
                3
        ));

        // The entries come in tiers: the first two go from level 2 to 3, the next three from 3 to
        // 4, and the last three from 4 to 5. Every entry uses cyvador:dragon_crystal_sword as both
        // input and result, so the set of inputLevels is {2, 3, 4}.
        MEDAL_MAPPING.put("the_harbinger_medal", new MedalRecipeData(
                "cyvador:dragon_crystal_sword",
                2,
                "cyvador:dragon_crystal_sword",
                3
        ));

        MEDAL_MAPPING.put("netherite_monstrosity_medal", new MedalRecipeData(
                "cyvador:dragon_crystal_sword",
                3,
                "cyvador:dragon_crystal_sword",
                4
        ));

        MEDAL_MAPPING.put("the_leviathan_medal", new MedalRecipeData(
                "cyvador:dragon_crystal_sword",
                3,
                "cyvador:dragon_crystal_sword",
                4
        ));

        MEDAL_MAPPING.put("ancient_remnant_medal", new MedalRecipeData(
                "cyvador:dragon_crystal_sword",
                3,
                "cyvador:dragon_crystal_sword",
                4
        ));

        MEDAL_MAPPING.put("maledictus_medal", new MedalRecipeData(
                "cyvador:dragon_crystal_sword",
                4,
                "cyvador:dragon_crystal_sword",
                5
        ));

        MEDAL_MAPPING.put("ignis_medal", new MedalRecipeData(
                "cyvador:dragon_crystal_sword",
                4,
                "cyvador:dragon_crystal_sword",
                5
        ));

        MEDAL_MAPPING.put("scylla_medal", new MedalRecipeData(
                "cyvador:dragon_crystal_sword",
                4,
                "cyvador:dragon_crystal_sword",
                5
        ));
    }

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // The state check and all file work run together inside the one queued task rather than
        // directly in the event handler.
        event.enqueueWork(() -> {
            handleCataclysmRecipeGeneration();
        });
    }

    public static void handleCataclysmRecipeGeneration() {
        // Both conditions must hold: an absent Cataclysm mod and a disabled option each count as
        // "do not generate".
        boolean shouldGenerate = CompatCheck.isCataclysmLoaded() && TheLastSwordConfiguration.isCataclysmCompatEnabled();

        // Generation runs only when no medal file exists yet, so later startups do not overwrite
        // files already present. If one medal file exists and the others are missing, nothing is
        // regenerated.
        if (shouldGenerate && !cataclysmRecipesExistInConfig()) {
            TheLastSwordLogger.info("Detected Cataclysm mod with compatibility enabled, generating recipes to config directory");
            generateCataclysmRecipesToConfig();
        } else if (!shouldGenerate && cataclysmRecipesExistInConfig()) {
            TheLastSwordLogger.info("Cataclysm compatibility disabled, removing recipes from config directory");
            removeCataclysmRecipesFromConfig();
        }
    }

    /**
     * A missing recipes directory returns false before any file is checked.
     */
    private static boolean cataclysmRecipesExistInConfig() {
        Path recipesDir = TheLastSwordConfigManager.getRecipesDirectory();
        if (!Files.exists(recipesDir)) {
            return false;
        }

        // 只要存在任意一个生成的奖章配方文件即视为已生成
        for (String medalName : MEDAL_MAPPING.keySet()) {
            // This name scheme must stay identical in generate and remove; for example, the key
            // scylla_medal maps to dragon_crystal_smithing_scylla_medal.json.
            String fileName = "dragon_crystal_smithing_" + medalName + ".json";
            Path recipeFile = recipesDir.resolve(fileName);
            if (Files.exists(recipeFile)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method is public and does not re-check the Cataclysm or config state itself, so any
     * other caller decides that before calling.
     */
    public static void generateCataclysmRecipesToConfig() {
        Path recipesDir = TheLastSwordConfigManager.getRecipesDirectory();
        // The directory is not created here. Without it, nothing is deleted or written.
        if (!Files.exists(recipesDir)) {
            TheLastSwordLogger.warn("Config recipes directory does not exist, cannot generate Cataclysm recipes");
            return;
        }

        // 首先删除被奖章替代的龙蛋配方
        removeReplacedDragonEggRecipes(recipesDir);

        // 生成每个奖章的配方
        for (Map.Entry<String, MedalRecipeData> entry : MEDAL_MAPPING.entrySet()) {
            String medalName = entry.getKey();
            MedalRecipeData data = entry.getValue();

            // Each entry becomes one JSON object, and its map key doubles as the file name suffix.
            JsonObject recipe = createCataclysmMedalRecipe(medalName, data);
            String fileName = "dragon_crystal_smithing_" + medalName + ".json";
            Path recipeFile = recipesDir.resolve(fileName);

            // FileWriter creates the file or truncates an existing one. A failure on one file is
            // logged, and the loop continues with the remaining medals.
            try (FileWriter writer = new FileWriter(recipeFile.toFile())) {
                GSON.toJson(recipe, writer);
                TheLastSwordLogger.info("Generated Cataclysm recipe to config: " + fileName);
            } catch (IOException e) {
                TheLastSwordLogger.error("Failed to generate Cataclysm recipe: " + fileName, e);
            }
        }

        // The logged count is the map size, not the number of writes that succeeded.
        TheLastSwordLogger.info("Generated " + MEDAL_MAPPING.size() + " Cataclysm medal recipes to config directory");
    }

    /**
     * Deletes only the medal files named from MEDAL_MAPPING, then restores the level files. The
     * restore runs even when no medal file existed or some deletes failed.
     */
    public static void removeCataclysmRecipesFromConfig() {
        Path recipesDir = TheLastSwordConfigManager.getRecipesDirectory();
        // A missing directory skips the restore as well as the deletes.
        if (!Files.exists(recipesDir)) {
            return;
        }

        // 删除Cataclysm奖章配方
        for (String medalName : MEDAL_MAPPING.keySet()) {
            String fileName = "dragon_crystal_smithing_" + medalName + ".json";
            Path recipeFile = recipesDir.resolve(fileName);
            try {
                if (Files.exists(recipeFile)) {
                    Files.delete(recipeFile);
                    TheLastSwordLogger.info("Removed Cataclysm recipe from config: " + fileName);
                }
            } catch (IOException e) {
                TheLastSwordLogger.error("Failed to remove Cataclysm recipe: " + fileName, e);
            }
        }

        // 恢复被删除的龙蛋配方
        restoreReplacedDragonEggRecipes(recipesDir);

        TheLastSwordLogger.info("Removed Cataclysm medal recipes and restored dragon egg recipes in config directory");
    }

    /**
     * Duplicate inputLevels collapse in the set, so the current table yields {2, 3, 4} and targets
     * dragon_crystal_smithing_level_2.json, _3.json and _4.json. Files that are already absent are
     * skipped without a message, and a failed delete is logged while the loop continues.
     */
    private static void removeReplacedDragonEggRecipes(Path recipesDir) {
        // 记录哪些等级的龙蛋被替代
        Set<Integer> replacedLevels = new HashSet<>();

        for (MedalRecipeData data : MEDAL_MAPPING.values()) {
            replacedLevels.add(data.inputLevel);
        }

        for (int level : replacedLevels) {
            String fileName = "dragon_crystal_smithing_level_" + level + ".json";
            Path recipeFile = recipesDir.resolve(fileName);
            try {
                if (Files.exists(recipeFile)) {
                    Files.delete(recipeFile);
                    TheLastSwordLogger.info("Removed dragon egg recipe: " + fileName);
                }
            } catch (IOException e) {
                TheLastSwordLogger.error("Failed to remove dragon egg recipe: " + fileName, e);
            }
        }

        // Logs the whole level set, even if some files were missing or could not be deleted.
        TheLastSwordLogger.info("Removed dragon egg recipes for levels: " + replacedLevels);
    }

    /**
     * Rebuilds the same level set as removeReplacedDragonEggRecipes, so exactly the files that
     * generation would delete are restored.
     */
    private static void restoreReplacedDragonEggRecipes(Path recipesDir) {
        // 恢复被删除的龙蛋配方（从assets目录复制）
        Set<Integer> replacedLevels = new HashSet<>();
        for (MedalRecipeData data : MEDAL_MAPPING.values()) {
            replacedLevels.add(data.inputLevel);
        }

        for (int level : replacedLevels) {
            String fileName = "dragon_crystal_smithing_level_" + level + ".json";
            // The resource is looked up through the class loader, so its path is relative to the
            // classpath root. For example, level 3 reads
            // assets/cyvador/dragon_crystal_smithing_recipes/dragon_crystal_smithing_level_3.json.
            Path targetFile = recipesDir.resolve(fileName);

            // 从assets复制文件
            try (InputStream inputStream = CataclysmRecipeConfigGenerator.class.getClassLoader()
                    .getResourceAsStream("assets/cyvador/dragon_crystal_smithing_recipes/" + fileName)) {
                // A null stream means the resource is not packaged. The level file then stays
                // absent, and only a warning is logged.
                if (inputStream != null) {
                    // REPLACE_EXISTING lets an existing level file be overwritten, so restoring
                    // twice gives the same result.
                    Files.copy(inputStream, targetFile, StandardCopyOption.REPLACE_EXISTING);
                    TheLastSwordLogger.info("Restored dragon egg recipe: " + fileName);
                } else {
                    TheLastSwordLogger.warn("Could not find original dragon egg recipe in assets: " + fileName);
                }
            } catch (IOException e) {
                TheLastSwordLogger.error("Failed to restore dragon egg recipe: " + fileName, e);
            }
        }

        TheLastSwordLogger.info("Restored dragon egg recipes for levels: " + replacedLevels);
    }

    /**
     * For ender_guardian_medal this gives input dragon_crystal_sword at inputLevel 2, addition
     * cyvador:ender_guardian_medal, and result dragon_crystal_sword at level 3.
     */
    private static JsonObject createCataclysmMedalRecipe(String medalName, MedalRecipeData data) {
        JsonObject recipe = new JsonObject();
        // The resulting shape is type, template{item}, input{item}, inputLevel, addition{item} and
        // result{item, level}. The type and template item are the same for every medal.
        recipe.addProperty("type", "cyvador:dragon_crystal_smithing");

        // 模板
        JsonObject template = new JsonObject();
        template.addProperty("item", "cyvador:dragon_crystal_upgrade_template");
        recipe.add("template", template);

        // 输入物品
        JsonObject input = new JsonObject();
        input.addProperty("item", data.inputItem);
        recipe.add("input", input);

        // 输入等级
        recipe.addProperty("inputLevel", data.inputLevel);

        // 添加物品（奖章）
        JsonObject addition = new JsonObject();
        // The addition id is built from the map key, so every key must also be an item id in the
        // cyvador namespace.
        addition.addProperty("item", "cyvador:" + medalName);
        recipe.add("addition", addition);

        // 结果
        JsonObject result = new JsonObject();
        // The result level comes straight from the entry and is not computed from inputLevel; the
        // table simply lists each one as one higher.
        result.addProperty("item", data.resultItem);
        result.addProperty("level", data.resultLevel);
        recipe.add("result", result);

        return recipe;
    }

    // 数据类用于存储配方信息
    private static class MedalRecipeData {
        /**
         * These per-entry values never change after construction. inputLevel also decides which
         * dragon egg level files are deleted and restored.
         */
        final String inputItem;
        final int inputLevel;
        final String resultItem;
        final int resultLevel;

        MedalRecipeData(String inputItem, int inputLevel, String resultItem, int resultLevel) {
            this.inputItem = inputItem;
            this.inputLevel = inputLevel;
            this.resultItem = resultItem;
            this.resultLevel = resultLevel;
        }
    }
}
