// Stand-in for Minecraft's BlockEntityRenderDispatcher: the block entity renderers (none are drawn by the stand-in).
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
