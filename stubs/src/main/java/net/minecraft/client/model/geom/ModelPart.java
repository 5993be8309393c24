// Stand-in for Minecraft's ModelPart: boxes and child parts with a pose, drawn as quads through a vertex consumer.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public boolean f_104207_ = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    /** getChild */
    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** The names of the child parts. */
    public Set<String> childNames() {
        return children.keySet();
    }

    /** loadPose */
    public void m_171322_(PartPose pose) {
        f_104200_ = pose.f_171405_;
        f_104201_ = pose.f_171406_;
        f_104202_ = pose.f_171407_;
        f_104203_ = pose.f_171408_;
        f_104204_ = pose.f_171409_;
        f_104205_ = pose.f_171410_;
    }

    /** translateAndRotate: moves the pose to this part's pivot (in sixteenths) and turns it by the part's rotation. */
    public void m_104299_(PoseStack poseStack) {
        poseStack.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    /** render */
    public void m_104301_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
        m_104306_(poseStack, consumer, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** render: this part's boxes, then its children, each face as one quad. */
    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        if (!f_104207_ || cubes.isEmpty() && children.isEmpty()) {
            return;
        }
        poseStack.m_85836_();
        m_104299_(poseStack);
        PoseStack.Pose pose = poseStack.m_85850_();
        for (Cube cube : cubes) {
            cube.compile(pose, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        for (ModelPart child : children.values()) {
            child.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }

    /** A box: six faces, each four corners with texture coordinates. */
    public static final class Cube {
        private final float[][][] faces;
        private final float[][] normals;

        /** Box from (x, y, z) of size (w, h, d) in sixteenths, grown on each side; uv laid out from (texU, texV). */
        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d,
                    float growX, float growY, float growZ, boolean mirror, float texWidth, float texHeight) {
            float x0 = x - growX, y0 = y - growY, z0 = z - growZ;
            float x1 = x + w + growX, y1 = y + h + growY, z1 = z + d + growZ;
            // Mirroring here only swaps the x bounds, unlike Minecraft's ModelPart, which also
            // reverses each mirrored face's corner order and negates the x of its normal; here
            // mirrored faces keep the unmirrored winding and normal signs.
            if (mirror) {
                float t = x1;
                x1 = x0;
                x0 = t;
            }
            float u0 = texU, u1 = texU + d, u2 = texU + d + w, u3 = texU + d + w + d, u4 = texU + d + w + d + w;
            float v0 = texV, v1 = texV + d, v2 = texV + d + h;
            faces = new float[][][]{
                    face(new float[][]{{x1, y0, z1}, {x0, y0, z1}, {x0, y0, z0}, {x1, y0, z0}}, u1, v0, u2, v1, texWidth, texHeight),
                    face(new float[][]{{x1, y1, z0}, {x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}}, u2, v1, u2 + w, v0, texWidth, texHeight),
                    face(new float[][]{{x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}, {x0, y1, z0}}, u0, v1, u1, v2, texWidth, texHeight),
                    face(new float[][]{{x1, y0, z0}, {x0, y0, z0}, {x0, y1, z0}, {x1, y1, z0}}, u1, v1, u2, v2, texWidth, texHeight),
                    face(new float[][]{{x1, y0, z1}, {x1, y0, z0}, {x1, y1, z0}, {x1, y1, z1}}, u2, v1, u3, v2, texWidth, texHeight),
                    face(new float[][]{{x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}, {x0, y1, z1}}, u3, v1, u4, v2, texWidth, texHeight)};
            normals = new float[][]{{0, -1, 0}, {0, 1, 0}, {-1, 0, 0}, {0, 0, -1}, {1, 0, 0}, {0, 0, 1}};
        }

        private static float[][] face(float[][] corners, float uA, float vA, float uB, float vB, float texWidth, float texHeight) {
            float[][] out = new float[4][5];
            float[][] uvs = {{uB, vA}, {uA, vA}, {uA, vB}, {uB, vB}};
            for (int i = 0; i < 4; i++) {
                out[i] = new float[]{corners[i][0], corners[i][1], corners[i][2], uvs[i][0] / texWidth, uvs[i][1] / texHeight};
            }
            return out;
        }

        void compile(PoseStack.Pose pose, VertexConsumer consumer, int packedLight, int packedOverlay,
                     float red, float green, float blue, float alpha) {
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normalMatrix = pose.m_252943_();
            for (int f = 0; f < faces.length; f++) {
                Vector3f n = normalMatrix.transform(new Vector3f(normals[f][0], normals[f][1], normals[f][2]));
                for (float[] v : faces[f]) {
                    Vector4f p = matrix.transform(new Vector4f(v[0] / 16.0F, v[1] / 16.0F, v[2] / 16.0F, 1.0F));
                    consumer.m_5954_(p.x(), p.y(), p.z(), red, green, blue, alpha, v[3], v[4], packedOverlay, packedLight, n.x(), n.y(), n.z());
                }
            }
        }
    }
}
