package net.cyvador.configuration;

import net.minecraftforge.common.ForgeConfigSpec;

public class EntitiesConfiguration {
	public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
	public static final ForgeConfigSpec SPEC;
	public static final ForgeConfigSpec.ConfigValue<Integer> MAX_DAMAGE_PER_HIT;
	public static final ForgeConfigSpec.ConfigValue<Boolean> ENABLE_BATTLE_MUSIC;

	static {
		// Each push opens a section holding the values defined until its matching pop.
		BUILDER.push("The Last End Entity");

		MAX_DAMAGE_PER_HIT = BUILDER.comment("The maximum damage that can be dealt to the entity per hit")
				.defineInRange("Max Damage Per Hit", 20, 0, Integer.MAX_VALUE);

		BUILDER.pop();
		BUILDER.push("The Last End Sword Wraith");
		ENABLE_BATTLE_MUSIC = BUILDER.comment("Enable or disable the music played when The Last End Sword Wraith in battle.")
				.define("Enable Spawn Music", true);

		BUILDER.pop();
		// Built last, so the spec holds both values defined above.
		SPEC = BUILDER.build();
	}
}
