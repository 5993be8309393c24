/*
 * Builds smithing-upgrade recipe JSON files, one per call, in a target directory.
 * generateDragonCrystalSmithingRecipe assembles a JsonObject with the recipe type, the template,
 * the input item and level, the addition item, and the result item and level. It then writes that
 * object to recipeName.json with the shared pretty-printing Gson. main is a standalone entry point
 * that makes sure the output directory exists and calls the generator once per upgrade step,
 * covering a sword chain and four armor pieces.
 */
package net.cyvador.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class RecipeJsonGenerator {

    /**
     * One instance serves every call; pretty printing puts each key on its own indented line in
     * the written file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * For inputLevel 0 and resultLevel 1, the file holds type, template {item}, input {item},
     * inputLevel 0, addition {item} and result {item, level 1}, in that order, because JsonObject
     * keeps the order in which properties were added.
     */
    public static void generateDragonCrystalSmithingRecipe(File outputDir, String recipeName, String templateItem,
                                                           String inputItem, int inputLevel, String additionItem,
                                                           String resultItem, int resultLevel) {
        JsonObject json = new JsonObject();
        // The type value is fixed, so every file this method writes carries the same recipe type.
        json.addProperty("type", "cyvador:dragon_crystal_smithing");

        // Template
        JsonObject template = new JsonObject();
        template.addProperty("item", templateItem);
        json.add("template", template);

        // Input
        JsonObject input = new JsonObject();
        input.addProperty("item", inputItem);
        json.add("input", input);

        // Input Level
        json.addProperty("inputLevel", inputLevel);

        // Addition
        JsonObject addition = new JsonObject();
        // The input level is a top-level number beside input, while the result level sits inside
        // the result object.
        addition.addProperty("item", additionItem);
        json.add("addition", addition);

        // Result
        JsonObject result = new JsonObject();
        result.addProperty("item", resultItem);
        result.addProperty("level", resultLevel);
        json.add("result", result);

        // Write to file
        File outputFile = new File(outputDir, recipeName + ".json");
        // FileWriter replaces any existing file of the same name, so rerunning main rewrites every
        // recipe; try-with-resources closes the writer even if serialization throws.
        try (FileWriter writer = new FileWriter(outputFile)) {
            GSON.toJson(json, writer);
            System.out.println("Generated recipe: " + outputFile.getAbsolutePath());
        } catch (IOException e) {
            // An IOException is printed rather than thrown, so the remaining calls in main still
            // run.
            e.printStackTrace();
        }
    }

    /**
     * Writes 33 files: 13 sword steps and 20 armor steps, which are four pieces at five levels
     * each.
     */
    public static void main(String[] args) {
        // 目标输出目录
        File outputDir = new File("D:\\Game\\minecraft\\ModProject\\Forge\\TheLastEndSword\\src\\main\\resources\\data\\the_last_sword\\upgrade_recipes");
        // mkdirs also creates any missing parent directories before the first write.
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        // 模板物品
        String templateItem = "cyvador:dragon_crystal_upgrade_template";

        // 武器阶段
        String dragonCrystalSword = "cyvador:dragon_crystal_sword";
        // The crystal sword covers levels 0 to 5 and the dragon sword 6 to 12, and theLastSword is
        // reached only as the level 13 result.
        String dragonSword = "cyvador:dragon_sword";
        String theLastSword = "cyvador:cyvador";

        // 盔甲阶段
        String dragonCrystalHelmet = "cyvador:dragon_crystal_armor_helmet";
        String dragonCrystalChestplate = "cyvador:dragon_crystal_armor_chestplate";
        String dragonCrystalLeggings = "cyvador:dragon_crystal_armor_leggings";
        String dragonCrystalBoots = "cyvador:dragon_crystal_armor_boots";

        // 强化材料
        String dragonEgg = "minecraft:dragon_egg";
        // Sword steps take dragonEgg as the addition, and armor steps take dragonCrystal.
        String dragonCrystal = "cyvador:dragon_crystal";

        // 生成龙水晶之剑阶段配方（0-4级）
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_level_0", templateItem, dragonCrystalSword, 0, dragonEgg, dragonCrystalSword, 1);
        // Each recipeName differs only in its level number and must be unique within outputDir, or
        // a later call overwrites the earlier file.
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_level_1", templateItem, dragonCrystalSword, 1, dragonEgg, dragonCrystalSword, 2);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_level_2", templateItem, dragonCrystalSword, 2, dragonEgg, dragonCrystalSword, 3);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_level_3", templateItem, dragonCrystalSword, 3, dragonEgg, dragonCrystalSword, 4);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_level_4", templateItem, dragonCrystalSword, 4, dragonEgg, dragonCrystalSword, 5);

        // 生成龙之剑阶段配方（5-11级）
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_level_5", templateItem, dragonCrystalSword, 5, dragonEgg, dragonSword, 6);
        // From level 6 on, input and result are both dragonSword; the switch away from the crystal
        // sword happens in the level 5 step just above.
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_level_6", templateItem, dragonSword, 6, dragonEgg, dragonSword, 7);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_level_7", templateItem, dragonSword, 7, dragonEgg, dragonSword, 8);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_level_8", templateItem, dragonSword, 8, dragonEgg, dragonSword, 9);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_level_9", templateItem, dragonSword, 9, dragonEgg, dragonSword, 10);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_level_10", templateItem, dragonSword, 10, dragonEgg, dragonSword, 11);
        // Level 11 yields 12, the input level of the single step that turns dragonSword into
        // theLastSword at level 13.
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_level_11", templateItem, dragonSword, 11, dragonEgg, dragonSword, 12);

        // 生成最后之剑阶段配方（12级）
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_level_12", templateItem, dragonSword, 12, dragonEgg, theLastSword, 13);

        // 生成盔甲阶段配方（0-4级）
        // 头盔
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_armor_level_0_helmet", templateItem, dragonCrystalHelmet, 0, dragonCrystal, dragonCrystalHelmet, 1);
        // Each armor piece upgrades in place: input and result are the same item, and inputLevel n
        // yields level n+1, up to 5.
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_armor_level_1_helmet", templateItem, dragonCrystalHelmet, 1, dragonCrystal, dragonCrystalHelmet, 2);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_armor_level_2_helmet", templateItem, dragonCrystalHelmet, 2, dragonCrystal, dragonCrystalHelmet, 3);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_armor_level_3_helmet", templateItem, dragonCrystalHelmet, 3, dragonCrystal, dragonCrystalHelmet, 4);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_armor_level_4_helmet", templateItem, dragonCrystalHelmet, 4, dragonCrystal, dragonCrystalHelmet, 5);

        // 胸甲
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_armor_level_0_chestplate", templateItem, dragonCrystalChestplate, 0, dragonCrystal, dragonCrystalChestplate, 1);
        // These are the same five steps as the helmet, for the chestplate; the file names end in
        // the piece name, so the four sets never overwrite each other.
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_armor_level_1_chestplate", templateItem, dragonCrystalChestplate, 1, dragonCrystal, dragonCrystalChestplate, 2);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_armor_level_2_chestplate", templateItem, dragonCrystalChestplate, 2, dragonCrystal, dragonCrystalChestplate, 3);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_armor_level_3_chestplate", templateItem, dragonCrystalChestplate, 3, dragonCrystal, dragonCrystalChestplate, 4);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_armor_level_4_chestplate", templateItem, dragonCrystalChestplate, 4, dragonCrystal, dragonCrystalChestplate, 5);

        // 护腿
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_armor_level_0_leggings", templateItem, dragonCrystalLeggings, 0, dragonCrystal, dragonCrystalLeggings, 1);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_armor_level_1_leggings", templateItem, dragonCrystalLeggings, 1, dragonCrystal, dragonCrystalLeggings, 2);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_armor_level_2_leggings", templateItem, dragonCrystalLeggings, 2, dragonCrystal, dragonCrystalLeggings, 3);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_armor_level_3_leggings", templateItem, dragonCrystalLeggings, 3, dragonCrystal, dragonCrystalLeggings, 4);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_armor_level_4_leggings", templateItem, dragonCrystalLeggings, 4, dragonCrystal, dragonCrystalLeggings, 5);

        // 靴子
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_armor_level_0_boots", templateItem, dragonCrystalBoots, 0, dragonCrystal, dragonCrystalBoots, 1);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_armor_level_1_boots", templateItem, dragonCrystalBoots, 1, dragonCrystal, dragonCrystalBoots, 2);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_armor_level_2_boots", templateItem, dragonCrystalBoots, 2, dragonCrystal, dragonCrystalBoots, 3);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_armor_level_3_boots", templateItem, dragonCrystalBoots, 3, dragonCrystal, dragonCrystalBoots, 4);
        generateDragonCrystalSmithingRecipe(outputDir, "dragon_crystal_smithing_armor_level_4_boots", templateItem, dragonCrystalBoots, 4, dragonCrystal, dragonCrystalBoots, 5);

        // Printed even if some writes failed, since each failure is caught inside
        // generateDragonCrystalSmithingRecipe.
        System.out.println("All recipes generated successfully!");
    }
}
