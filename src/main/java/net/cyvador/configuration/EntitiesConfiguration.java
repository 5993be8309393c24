/*
 * Defines a Forge config spec with two named sections. The first holds a per-hit damage cap, a
 * heal-negation toggle and a death-message toggle. The second holds a battle-music toggle. The
 * static block defines every value on the shared builder before SPEC is built from it.
 */
package net.cyvador.configuration;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.ForgeConfigSpec.Builder;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;

public class EntitiesConfiguration {
    public static final Builder BUILDER = new Builder();
    public static final ForgeConfigSpec SPEC;

    public static final ConfigValue<Double> MAX_DAMAGE_PER_HIT;
    public static final ConfigValue<Boolean> ENABLE_BATTLE_MUSIC;
	public static final ConfigValue<Boolean> DIE_MESSAGE;
	public static final ConfigValue<Boolean> HEAL_NEGATION;

    static {
		// Each push opens a named section that the matching pop closes, and values defined in
		// between are grouped under it.
		BUILDER.push("The Last End Entity");

        MAX_DAMAGE_PER_HIT = BUILDER.comment("The maximum damage that can be dealt to the entity per hit")
				.defineInRange("Max Damage Per Hit", 20D, 0D, Double.MAX_VALUE);
		HEAL_NEGATION = BUILDER.comment("MOBS are prohibited from restoring health")
				.define("Heal Negation", true);
		DIE_MESSAGE = BUILDER.comment("Enable or disable message when The Last End Death.")
				.define("Enable Die Message", true);


        BUILDER.pop();

		BUILDER.push("The Last End Sword Wraith");
		// The Java field is ENABLE_BATTLE_MUSIC, but its key in the config file is "Enable Spawn
		// Music".
		ENABLE_BATTLE_MUSIC = BUILDER.comment("Enable or disable the music played when The Last End Sword Wraith in battle.").define("Enable Spawn Music", true);

		BUILDER.pop();

        // SPEC is built last, so every define call above is part of it.
        SPEC = BUILDER.build();
    }
}
