// Stand-in for Minecraft's ParticleTypes: the particles the mod spawns.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123760_ = new SimpleParticleType("portal");
}
