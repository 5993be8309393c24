/*
 * Lightning bolt subclass whose sound is reported under the weather source; DragonSwordProjectile
 * spawns it on hits.
 */
package net.cyvador.entity;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;
import net.cyvador.init.TheLastSwordModEntities;

import org.jetbrains.annotations.NotNull;

public class PurpleLightingEntity extends LightningBolt {

	/**
	 * Ignores the packet and delegates to the type constructor with the registered PURPLE_LIGHTING
	 * type.
	 */
	public PurpleLightingEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(TheLastSwordModEntities.PURPLE_LIGHTING.get(), world);
	}

	@Override
	public @NotNull SoundSource m_5720_() {
		return SoundSource.WEATHER;
	}

	private int life;
	public long seed;
	private int flashes;
	/**
	 * Sets its own life of 6, a seed, and a flash count one more than m_188503_(40), then applies
	 * m_20874_(true) as the projectiles do.
	 */
	public PurpleLightingEntity(EntityType<PurpleLightingEntity> type, Level level) {
		super(type,level);
		this.f_19811_ = true;
		this.life = 6;
		this.seed = this.f_19796_.m_188505_();
		this.flashes = this.f_19796_.m_188503_(40) + 1;
		this.m_20874_(true);
	}
}
