// Stand-in for Minecraft's ParticleTypes: the particles the mod spawns.
package net.minecraft.core.particles;

/**
 * Holds four particle kinds, each known only by its name.
 */
public class ParticleTypes {
    public static final SimpleParticleType f_123760_ = new SimpleParticleType("portal");
    public static final SimpleParticleType f_123787_ = new SimpleParticleType("explosion_emitter");
    public static final SimpleParticleType f_123799_ = new SimpleParticleType("soul_fire_flame");
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("dragon_breath");
}
