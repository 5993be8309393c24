package net.cyvador.configuration;

import net.minecraftforge.common.ForgeConfigSpec;

public class EntitiesConfiguration {
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.ConfigValue<Integer> MAX_DAMAGE_PER_HIT;
    public static final ForgeConfigSpec.ConfigValue<Double> SNAPSHOT_SAVE_INTERVAL;
    public static final ForgeConfigSpec.ConfigValue<Boolean> ENABLE_BATTLE_MUSIC;

    static {
        // Values defined between push and pop land in this section; each section has to be popped
        // before the next push.
        BUILDER.push("The Last End Entity");
        MAX_DAMAGE_PER_HIT = BUILDER
                .comment("The maximum damage that can be dealt to the entity per hit")
                .defineInRange("Max Damage Per Hit", 20, 1, Integer.MAX_VALUE);
        // 0.05 seconds is one tick at 20 ticks per second, so the interval can never go below a
        // single tick.
        SNAPSHOT_SAVE_INTERVAL = BUILDER
                .comment("The interval (in seconds) at which snapshots are saved. Minimum value is 0.05 (1 tick).")
                .defineInRange("Snapshot Save Interval", 1.0D, 0.05D, Double.MAX_VALUE);
        BUILDER.pop();

        BUILDER.push("The Last End Sword Wraith");
        ENABLE_BATTLE_MUSIC = BUILDER
                .comment("Enable or disable the music played when The Last End Sword Wraith in battle.")
                .define("Enable Spawn Music", true);
        BUILDER.pop();

        // Built only after every define, so the spec holds all three values.
        SPEC = BUILDER.build();
    }
}
