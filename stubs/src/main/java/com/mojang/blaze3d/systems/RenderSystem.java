// Stand-in for Minecraft's RenderSystem: the render state (shader, textures, blend, depth, colour) that draws are made with.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    private static ShaderInstance shader;
    private static final ResourceLocation[] shaderTextures = new ResourceLocation[12];
    private static boolean blend;
    private static boolean depthTest = true;
    private static boolean depthMask = true;
    /** Source colour, destination colour, source alpha, destination alpha, as GL values. */
    private static final int[] blendFunc = {770, 771, 1, 0};
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShaderTexture(int slot, ResourceLocation texture) {
        shaderTextures[slot] = texture;
    }

    /** The texture bound to a sampler slot, or null. */
    public static ResourceLocation shaderTextureLocation(int slot) {
        return shaderTextures[slot];
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static boolean isBlendEnabled() {
        return blend;
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static boolean isDepthTestEnabled() {
        return depthTest;
    }

    public static void depthMask(boolean mask) {
        depthMask = mask;
    }

    public static boolean isDepthMaskEnabled() {
        return depthMask;
    }

    public static void blendFunc(int source, int dest) {
        blendFuncSeparate(source, dest, source, dest);
    }

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcColor, GlStateManager.DestFactor dstColor,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
        blendFuncSeparate(srcColor.f_84749_, dstColor.f_84646_, srcAlpha.f_84749_, dstAlpha.f_84646_);
    }

    public static void blendFuncSeparate(int srcColor, int dstColor, int srcAlpha, int dstAlpha) {
        blendFunc[0] = srcColor;
        blendFunc[1] = dstColor;
        blendFunc[2] = srcAlpha;
        blendFunc[3] = dstAlpha;
    }

    /** SRC_ALPHA, ONE_MINUS_SRC_ALPHA for colour; ONE, ZERO for alpha. */
    public static void defaultBlendFunc() {
        blendFuncSeparate(770, 771, 1, 0);
    }

    /** The blend factors in force, as GL values: source colour, destination colour, source alpha, destination alpha. */
    public static int[] blendFunction() {
        return blendFunc.clone();
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() {
        return shaderColor.clone();
    }
}
