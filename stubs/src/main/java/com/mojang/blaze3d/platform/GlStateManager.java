// Stand-in for Minecraft's GlStateManager: the blend factors, with their GL values.
package com.mojang.blaze3d.platform;

/**
 * Only the blend factor enums, lacking Minecraft's constant-colour and SRC_ALPHA_SATURATE factors.
 */
public class GlStateManager {
    public enum SourceFactor {
        ZERO(0), ONE(1), SRC_ALPHA(770), ONE_MINUS_SRC_ALPHA(771), DST_ALPHA(772), ONE_MINUS_DST_ALPHA(773),
        DST_COLOR(774), ONE_MINUS_DST_COLOR(775), SRC_COLOR(768), ONE_MINUS_SRC_COLOR(769);

        public final int f_84749_;

        SourceFactor(int value) {
            this.f_84749_ = value;
        }
    }

    public enum DestFactor {
        ZERO(0), ONE(1), SRC_ALPHA(770), ONE_MINUS_SRC_ALPHA(771), DST_ALPHA(772), ONE_MINUS_DST_ALPHA(773),
        DST_COLOR(774), ONE_MINUS_DST_COLOR(775), SRC_COLOR(768), ONE_MINUS_SRC_COLOR(769);

        public final int f_84646_;

        DestFactor(int value) {
            this.f_84646_ = value;
        }
    }
}
