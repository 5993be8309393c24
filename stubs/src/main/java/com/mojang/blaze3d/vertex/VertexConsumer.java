// Stand-in for Minecraft's VertexConsumer: the builder calls a vertex goes through, ending with endVertex.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    /** vertex */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color */
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    /** uv */
    VertexConsumer m_7421_(float u, float v);

    /** overlayCoords */
    VertexConsumer m_7122_(int u, int v);

    /** uv2: the light coordinates */
    VertexConsumer m_7120_(int u, int v);

    /** normal */
    VertexConsumer m_5601_(float x, float y, float z);

    /** endVertex */
    void m_5752_();

    /** defaultColor */
    void m_7404_(int red, int green, int blue, int alpha);

    /** unsetDefaultColor */
    void m_141991_();

    /** color from floats in 0..1 */
    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    /** uv2 from packed light */
    default VertexConsumer m_85969_(int packedLight) {
        return m_7120_(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    /** overlayCoords from a packed overlay */
    default VertexConsumer m_86008_(int packedOverlay) {
        return m_7122_(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF);
    }

    /** vertex through a pose matrix */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x(), v.y(), v.z());
    }

    /** vertex: a whole vertex in one call */
    default void m_5954_(float x, float y, float z, float red, float green, float blue, float alpha, float u, float v,
                         int packedOverlay, int packedLight, float normalX, float normalY, float normalZ) {
        m_5483_(x, y, z);
        m_85950_(red, green, blue, alpha);
        m_7421_(u, v);
        m_86008_(packedOverlay);
        m_85969_(packedLight);
        m_5601_(normalX, normalY, normalZ);
        m_5752_();
    }

    /** putBulkData: the quad's four vertices through the pose, tinted by the colour. */
    default void m_85987_(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue, int packedLight, int packedOverlay) {
        int[] data = quad.m_111303_();
        Vector3f normal = pose.m_252943_().transform(new Vector3f(quad.m_111306_() == null ? 0 : quad.m_111306_().m_122429_(),
                quad.m_111306_() == null ? 1 : quad.m_111306_().m_122430_(), quad.m_111306_() == null ? 0 : quad.m_111306_().m_122431_()));
        for (int i = 0; i < data.length / BakedQuad.INTS_PER_VERTEX; i++) {
            int o = i * BakedQuad.INTS_PER_VERTEX;
            Vector4f p = pose.m_252922_().transform(new Vector4f(Float.intBitsToFloat(data[o]), Float.intBitsToFloat(data[o + 1]),
                    Float.intBitsToFloat(data[o + 2]), 1.0F));
            // The quad's stored vertex colour is multiplied into the tint and its alpha is kept;
            // Minecraft's putBulkData with these arguments ignores the stored colour and uses the
            // tint with an alpha of 1.
            int color = data[o + 3];
            float r = (color >> 16 & 255) / 255.0F * red;
            float g = (color >> 8 & 255) / 255.0F * green;
            float b = (color & 255) / 255.0F * blue;
            float a = (color >>> 24) / 255.0F;
            m_5954_(p.x(), p.y(), p.z(), r, g, b, a, Float.intBitsToFloat(data[o + 4]), Float.intBitsToFloat(data[o + 5]),
                    packedOverlay, packedLight, normal.x(), normal.y(), normal.z());
        }
    }
}
