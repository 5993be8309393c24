// Stand-in for GeckoLib's GeoCube: one box of a bone, in model pixels, with its texture offset.
package software.bernie.geckolib.cache.object;

import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;

public final class GeoCube {
    private final float[] origin;
    private final float[] size;
    private final float inflate;
    private final ModelPart part;

    public GeoCube(float[] origin, float[] size, int u, int v, float inflate, boolean mirror, int textureWidth, int textureHeight) {
        this.origin = origin.clone();
        this.size = size.clone();
        this.inflate = inflate;
        // Draws through a vanilla ModelPart box; GeckoLib's cube holds its own quads, pivot and
        // rotation, drawn by the renderer.
        this.part = new ModelPart(List.of(new ModelPart.Cube(u, v, origin[0], origin[1], origin[2], size[0], size[1], size[2],
                inflate, inflate, inflate, mirror, textureWidth, textureHeight)), Map.of());
    }

    public float[] origin() {
        return origin.clone();
    }

    public float[] size() {
        return size.clone();
    }

    public float inflate() {
        return inflate;
    }

    /** Draws the box's six faces through the current pose. */
    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        part.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
