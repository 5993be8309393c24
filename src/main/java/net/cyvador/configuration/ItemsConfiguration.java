/*
 * Builds a Forge config spec with one value, the revive ban time in seconds, inside an Items
 * section.
 */
package net.cyvador.configuration;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.ForgeConfigSpec.Builder;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;

/**
 * Item settings read by the revive ban.
 */
public class ItemsConfiguration {
    public static final Builder BUILDER = new Builder();
    public static final ForgeConfigSpec SPEC;

    public static final ConfigValue<Integer> REVIVE_BAN_TIME;

    static {
        BUILDER.push("Items");
        // TheLastEndDeath.addReviveBan reads this value, not the same-named one in
        // TheLastSwordConfiguration, each time it adds a ban.
        REVIVE_BAN_TIME = BUILDER.comment("Seconds a destroyed kind of entity may not come back; 0 turns the ban off")
                .defineInRange("Revive Ban Time", 60, 0, Integer.MAX_VALUE);
        BUILDER.pop();
        SPEC = BUILDER.build();
    }
}
