/*
 * Declares the mod's main Forge config values in seven sections, builds them into SPEC in one
 * static block, and offers getters that fall back to each value's default while SPEC is not
 * loaded. The static block's order matters: every define must sit between its push and pop. SPEC
 * must be built last, since build covers only the values defined before it. Some values have a
 * getter here; the rest are reachable only through their fields.
 */
package net.cyvador.configuration;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.ForgeConfigSpec.Builder;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;

/**
 * The mod's main settings. ConfigSyncPacket carries most of them from the server to each client.
 * A Safely getter answers the value's default while the config is not loaded.
 */
public class TheLastSwordConfiguration {
    /**
     * BUILDER is public and shared by every define below, and each value's path comes from the
     * push calls made before it.
     */
    public static final Builder BUILDER = new Builder();
    public static final ForgeConfigSpec SPEC;

    /**
     * Of the fifteen General values, six have a Safely getter: ENABLE_UNSAFE_CODE,
     * SHIELD_MULTIPLIER, CUSTOM_HEALTH_DAMAGE_REDUCTION, ENABLE_NIGHT_VISION,
     * PHASING_BREAK_BLOCKS_ON_END and DRAGON_ARMOR_ENABLE_HUD. The rest are reached only through
     * the fields.
     */
    public static final ConfigValue<Boolean> ENABLE_UNSAFE_CODE;
    public static final ConfigValue<Boolean> ENABLE_STRONG_DEFENCE;
    public static final ConfigValue<Boolean> ENABLE_RADICAL_LOGIC;
    public static final ConfigValue<Boolean> ALLOW_FLYING;
    public static final ConfigValue<Boolean> INVENTORY_PROTECTION;
    public static final ConfigValue<Double> ABSOLUTE_DESTRUCTION_MULTIPLIER;
    public static final ConfigValue<Double> SHIELD_MULTIPLIER;
    public static final ConfigValue<Boolean> BLOCK_CANCEL_USE;
    public static final ConfigValue<Boolean> SUPER_DESTROY;
    public static final ConfigValue<Integer> MINING_RADIUS;
    public static final ConfigValue<Boolean> ENABLE_NIGHT_VISION;
    public static final ConfigValue<Integer> JUSTIFIED_DEFENCE_TICK;
    public static final ConfigValue<Double> CUSTOM_HEALTH_DAMAGE_REDUCTION;
    public static final ConfigValue<Boolean> PHASING_BREAK_BLOCKS_ON_END;
    public static final ConfigValue<Boolean> DRAGON_ARMOR_ENABLE_HUD;

    /**
     * Each of the six target switches has a Safely getter, so all of them can be read before the
     * config loads.
     */
    public static final ConfigValue<Boolean> ATTACK_PLAYERS;
    public static final ConfigValue<Boolean> ATTACK_VILLAGERS;
    public static final ConfigValue<Boolean> ATTACK_ANIMALS;
    public static final ConfigValue<Boolean> ATTACK_TAMED;
    public static final ConfigValue<Boolean> ATTACK_GOLEMS;
    public static final ConfigValue<Boolean> ATTACK_NEUTRAL;

    /**
     * In this group, every value except ARMOR_LEVEL_JUSTIFIED_DEFENCE_INCREASE has a Safely
     * getter.
     */
    public static final ConfigValue<Double> INCREASE_VALUE;
    public static final ConfigValue<Double> INCREASE_VALUE_HIGH_LEVEL;
    public static final ConfigValue<Double> ARMOR_LEVEL_ARMOR_INCREASE;
    public static final ConfigValue<Double> ARMOR_LEVEL_TOUGHNESS_INCREASE;
    public static final ConfigValue<Double> ARMOR_LEVEL_HEALTH_INCREASE;
    public static final ConfigValue<Double> ARMOR_LEVEL_JUSTIFIED_DEFENCE_INCREASE;

    /**
     * Only the two WRAITH per-level values in this group have Safely getters.
     */
    public static final ConfigValue<Double> MAX_DAMAGE_PER_HIT;
    public static final ConfigValue<Boolean> ENABLE_ALL_THINGS_END;
    public static final ConfigValue<Boolean> ENABLE_BATTLE_MUSIC;
    public static final ConfigValue<Double> WRAITH_HEALTH_PER_LEVEL;
    public static final ConfigValue<Double> WRAITH_ATTACK_PER_LEVEL;
    public static final ConfigValue<Boolean> HEAL_NEGATION;
    /**
     * TheLastEndDeath reads ItemsConfiguration.REVIVE_BAN_TIME and
     * EntitiesConfiguration.DIE_MESSAGE rather than these two fields, so changing these does not
     * change the ban length or the message switch there.
     */
    public static final ConfigValue<Integer> REVIVE_BAN_TIME;
    public static final ConfigValue<Boolean> DIE_MESSAGE;

    public static final ConfigValue<Boolean> VOID_ENCHANTMENT_PARTICLE_EFFECTS;
    public static final ConfigValue<Double> VOID_ENCHANTMENT_DAMAGE_PERCENTAGE;

    /**
     * The Ender Dragon values have no Safely getter and are reachable only through the fields.
     */
    public static final ConfigValue<Boolean> DROP_DRAGON_EGG;
    public static final ConfigValue<Boolean> MULTIPLE_DRAGON_EGGS;
    public static final ConfigValue<Integer> DRAGON_EGG_RADIUS;
    public static final ConfigValue<Integer> DRAGON_EGG_AMOUNT;
    public static final ConfigValue<Boolean> GIVE_EGG_TO_ABSENT_PLAYERS;
    public static final ConfigValue<Integer> MAX_DRAGON_LEVEL;
    public static final ConfigValue<Double> DRAGON_HEALTH_INCREASE_VALUE;
    public static final ConfigValue<Double> DRAGON_HEALTH_INCREASE_VALUE_HIGH_LEVEL;
    public static final ConfigValue<Double> DRAGON_ARMOR_INCREASE_VALUE;
    public static final ConfigValue<Double> DRAGON_ARMOR_INCREASE_VALUE_HIGH_LEVEL;
    public static final ConfigValue<Double> DRAGON_ATTACK_INCREASE_VALUE;
    public static final ConfigValue<Double> DRAGON_ATTACK_INCREASE_VALUE_HIGH_LEVEL;

    public static final ConfigValue<Boolean> CATACLYSM_COMPAT;

    static {
        // Each push opens a section and the matching pop closes it; a missing pop would nest every
        // later section inside this one.
        BUILDER.push("General");
        // The second argument of each define is the key in the config file. Renaming it leaves any
        // value stored under the old key unread, and the new key starts at its default.
        ENABLE_UNSAFE_CODE = BUILDER.comment("Use Unsafe field access where reflection would be refused").define("Enable Unsafe Code", false);
        ENABLE_STRONG_DEFENCE = BUILDER.comment("Enable the strong defence of protected players").define("Enable Strong Defence", true);
        ENABLE_RADICAL_LOGIC = BUILDER.comment("Hide destroyed entities from every render path").define("Enable Radical Logic", false);
        ALLOW_FLYING = BUILDER.comment("Allow the sword's holder to fly").define("Allow Flying", true);
        INVENTORY_PROTECTION = BUILDER.comment("Keep the holder's inventory from being cleared").define("Inventory Protection", true);
        // The multipliers accept any value from 0 up to Double.MAX_VALUE, so only negatives fall
        // outside the range.
        ABSOLUTE_DESTRUCTION_MULTIPLIER = BUILDER.comment("Damage multiplier of absolute destruction").defineInRange("Absolute Destruction Multiplier", 1.0D, 0.0D, Double.MAX_VALUE);
        SHIELD_MULTIPLIER = BUILDER.comment("Multiplier of the temporary shield given on a wraith recall").defineInRange("Shield Multiplier", 1.0D, 0.0D, Double.MAX_VALUE);
        BLOCK_CANCEL_USE = BUILDER.comment("Left click cancels the area mining preview").define("Block Cancel Use", true);
        SUPER_DESTROY = BUILDER.comment("Area mining also breaks unbreakable blocks").define("Super Destroy", false);
        MINING_RADIUS = BUILDER.comment("Radius of the area mining").defineInRange("Mining Radius", 2, 0, 16);
        ENABLE_NIGHT_VISION = BUILDER.comment("Dragon crystal helmet grants night vision").define("Enable Night Vision", true);
        // The lower bound of 1, not 0, keeps the tick count positive for every value the spec
        // accepts.
        JUSTIFIED_DEFENCE_TICK = BUILDER.comment("Ticks needed to regenerate one point of justified defence").defineInRange("Justified Defence Tick", 20, 1, Integer.MAX_VALUE);
        CUSTOM_HEALTH_DAMAGE_REDUCTION = BUILDER.comment("Share of damage kept against a managed health").defineInRange("Custom Health Damage Reduction", 0.5D, 0.0D, 1.0D);
        PHASING_BREAK_BLOCKS_ON_END = BUILDER.comment("Break the blocks a player is stuck in when Phasing ends").define("Phasing Break Blocks On End", true);
        DRAGON_ARMOR_ENABLE_HUD = BUILDER.comment("Show the dragon armour overlay").define("Dragon Armor Enable Hud", true);
        BUILDER.pop();

        // This section's values carry no comment text, so the file shows only the key and value
        // for each.
        BUILDER.push("Attack Targets");
        ATTACK_PLAYERS = BUILDER.define("Attack Players", true);
        ATTACK_VILLAGERS = BUILDER.define("Attack Villagers", false);
        ATTACK_ANIMALS = BUILDER.define("Attack Animals", false);
        ATTACK_TAMED = BUILDER.define("Attack Tamed", false);
        ATTACK_GOLEMS = BUILDER.define("Attack Golems", true);
        ATTACK_NEUTRAL = BUILDER.define("Attack Neutral", true);
        BUILDER.pop();

        // This Items section belongs to SPEC here; ItemsConfiguration builds its own spec with a
        // section of the same name.
        BUILDER.push("Items");
        INCREASE_VALUE = BUILDER.comment("Damage added per level").defineInRange("Increase Value", 5.0D, 0.0D, Double.MAX_VALUE);
        INCREASE_VALUE_HIGH_LEVEL = BUILDER.comment("Damage added per level at high levels").defineInRange("Increase Value High Level", 10.0D, 0.0D, Double.MAX_VALUE);
        ARMOR_LEVEL_ARMOR_INCREASE = BUILDER.defineInRange("Armor Level Armor Increase", 2.0D, 0.0D, Double.MAX_VALUE);
        ARMOR_LEVEL_TOUGHNESS_INCREASE = BUILDER.defineInRange("Armor Level Toughness Increase", 1.0D, 0.0D, Double.MAX_VALUE);
        ARMOR_LEVEL_HEALTH_INCREASE = BUILDER.defineInRange("Armor Level Health Increase", 4.0D, 0.0D, Double.MAX_VALUE);
        ARMOR_LEVEL_JUSTIFIED_DEFENCE_INCREASE = BUILDER.defineInRange("Armor Level Justified Defence Increase", 2.5D, 0.0D, Double.MAX_VALUE);
        BUILDER.pop();

        BUILDER.push("Entities");
        // MAX_DAMAGE_PER_HIT defaults to 20 and accepts any non-negative amount.
        MAX_DAMAGE_PER_HIT = BUILDER.defineInRange("Max Damage Per Hit", 20.0D, 0.0D, Double.MAX_VALUE);
        ENABLE_ALL_THINGS_END = BUILDER.define("Enable All Things End", true);
        ENABLE_BATTLE_MUSIC = BUILDER.define("Enable Battle Music", true);
        WRAITH_HEALTH_PER_LEVEL = BUILDER.defineInRange("Wraith Health Per Level", 100.0D, 0.0D, Double.MAX_VALUE);
        WRAITH_ATTACK_PER_LEVEL = BUILDER.defineInRange("Wraith Attack Per Level", 10.0D, 0.0D, Double.MAX_VALUE);
        HEAL_NEGATION = BUILDER.define("Heal Negation", true);
        REVIVE_BAN_TIME = BUILDER.comment("Seconds a destroyed kind of entity may not come back").defineInRange("Revive Ban Time", 60, 0, Integer.MAX_VALUE);
        DIE_MESSAGE = BUILDER.define("Enable Die Message", true);
        BUILDER.pop();

        BUILDER.push("Void Enchantment");
        VOID_ENCHANTMENT_PARTICLE_EFFECTS = BUILDER.define("Void Enchantment Particle Effects", true);
        VOID_ENCHANTMENT_DAMAGE_PERCENTAGE = BUILDER.comment("Share of the target's max health taken each second").defineInRange("Void Enchantment Damage Percentage", 0.05D, 0.0D, 1.0D);
        BUILDER.pop();

        BUILDER.push("Ender Dragon");
        DROP_DRAGON_EGG = BUILDER.define("Drop Dragon Egg", true);
        MULTIPLE_DRAGON_EGGS = BUILDER.define("Multiple Dragon Eggs", false);
        DRAGON_EGG_RADIUS = BUILDER.defineInRange("Dragon Egg Radius", 64, 0, 1024);
        DRAGON_EGG_AMOUNT = BUILDER.defineInRange("Dragon Egg Amount", 1, 0, 64);
        GIVE_EGG_TO_ABSENT_PLAYERS = BUILDER.define("Give Egg To Absent Players", false);
        // MAX_DRAGON_LEVEL defaults to 10. Each of the three dragon stats has a normal and a
        // HIGH_LEVEL increase, like the INCREASE_VALUE pair under Items.
        MAX_DRAGON_LEVEL = BUILDER.defineInRange("Max Dragon Level", 10, 0, Integer.MAX_VALUE);
        DRAGON_HEALTH_INCREASE_VALUE = BUILDER.defineInRange("Dragon Health Increase Value", 50.0D, 0.0D, Double.MAX_VALUE);
        DRAGON_HEALTH_INCREASE_VALUE_HIGH_LEVEL = BUILDER.defineInRange("Dragon Health Increase Value High Level", 100.0D, 0.0D, Double.MAX_VALUE);
        DRAGON_ARMOR_INCREASE_VALUE = BUILDER.defineInRange("Dragon Armor Increase Value", 2.0D, 0.0D, Double.MAX_VALUE);
        DRAGON_ARMOR_INCREASE_VALUE_HIGH_LEVEL = BUILDER.defineInRange("Dragon Armor Increase Value High Level", 4.0D, 0.0D, Double.MAX_VALUE);
        DRAGON_ATTACK_INCREASE_VALUE = BUILDER.defineInRange("Dragon Attack Increase Value", 2.0D, 0.0D, Double.MAX_VALUE);
        DRAGON_ATTACK_INCREASE_VALUE_HIGH_LEVEL = BUILDER.defineInRange("Dragon Attack Increase Value High Level", 4.0D, 0.0D, Double.MAX_VALUE);
        BUILDER.pop();

        BUILDER.push("Compat");
        CATACLYSM_COMPAT = BUILDER.comment("Add the Cataclysm medal recipes when Cataclysm is loaded").define("Cataclysm Compat", true);
        BUILDER.pop();

        // Built once all seven sections are closed; a define placed after this line would not be
        // part of SPEC.
        SPEC = BUILDER.build();
    }

    /**
     * Chooses on each call: getDefault() while SPEC is not loaded, get() afterwards. Before
     * loading, getIncreaseValueSafely gives 5.0 and getAttackVillagersSafely gives false, whatever
     * the file holds; once loaded, both give the file's values.
     */
    private static <T> T safely(ConfigValue<T> value) {
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }

    /**
     * Each getter unboxes the T that safely returns into a primitive. The check runs on every
     * call, so a getter called before and after loading can answer differently.
     */
    public static boolean getEnableUnsafeCodeSafely() { return safely(ENABLE_UNSAFE_CODE); }
    public static double getIncreaseValueSafely() { return safely(INCREASE_VALUE); }
    public static double getIncreaseValueHighLevelSafely() { return safely(INCREASE_VALUE_HIGH_LEVEL); }
    public static double getArmorLevelArmorIncreaseSafely() { return safely(ARMOR_LEVEL_ARMOR_INCREASE); }
    public static double getArmorLevelToughnessIncreaseSafely() { return safely(ARMOR_LEVEL_TOUGHNESS_INCREASE); }
    public static double getArmorLevelHealthIncreaseSafely() { return safely(ARMOR_LEVEL_HEALTH_INCREASE); }
    public static double getCustomHealthDamageReductionSafely() { return safely(CUSTOM_HEALTH_DAMAGE_REDUCTION); }
    public static double getShieldMultiplierSafely() { return safely(SHIELD_MULTIPLIER); }
    public static double getWraithHealthPerLevelSafely() { return safely(WRAITH_HEALTH_PER_LEVEL); }
    public static double getWraithAttackPerLevelSafely() { return safely(WRAITH_ATTACK_PER_LEVEL); }
    public static boolean getAttackPlayersSafely() { return safely(ATTACK_PLAYERS); }
    public static boolean getAttackVillagersSafely() { return safely(ATTACK_VILLAGERS); }
    public static boolean getAttackAnimalsSafely() { return safely(ATTACK_ANIMALS); }
    public static boolean getAttackTamedSafely() { return safely(ATTACK_TAMED); }
    public static boolean getAttackGolemsSafely() { return safely(ATTACK_GOLEMS); }
    public static boolean getAttackNeutralSafely() { return safely(ATTACK_NEUTRAL); }
    public static boolean getEnableNightVisionSafely() { return safely(ENABLE_NIGHT_VISION); }
    public static boolean getDragonArmorEnableHudSafely() { return safely(DRAGON_ARMOR_ENABLE_HUD); }
    public static boolean getPhasingBreakBlocksOnEndSafely() { return safely(PHASING_BREAK_BLOCKS_ON_END); }

    /**
     * Uses the same fallback as the getters above under a different name, answering true before
     * loading.
     */
    public static boolean isCataclysmCompatEnabled() { return safely(CATACLYSM_COMPAT); }
}
