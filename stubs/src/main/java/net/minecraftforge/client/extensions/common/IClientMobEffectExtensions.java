// Stand-in for Forge's IClientMobEffectExtensions: client-side rendering hooks of a mob effect (the mod sets none).
package net.minecraftforge.client.extensions.common;

public interface IClientMobEffectExtensions {
}
