// Stand-in for Minecraft's ItemTransforms: a model's display transforms; the stand-in reads none, so every context is the identity.
package net.minecraft.client.renderer.block.model;

public class ItemTransforms {
    /** NO_TRANSFORMS */
    public static final ItemTransforms f_111786_ = new ItemTransforms();

    private ItemTransforms() {
    }
}
