// Stand-in for Minecraft's Mth.
package net.minecraft.util;

public class Mth {
    public static final float f_144830_ = (float) Math.PI;

    /**
     * This is exact Math.sin, while Minecraft reads a precomputed table, so values can differ
     * slightly; m_14089_ is the same.
     */
    public static float m_14031_(float v) {
        return (float) Math.sin(v);
    }

    public static float m_14089_(float v) {
        return (float) Math.cos(v);
    }

    public static float m_14116_(float v) {
        return (float) Math.sqrt(v);
    }

    public static int m_14107_(double v) {
        return (int) Math.floor(v);
    }

    public static int m_14045_(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static float m_14036_(float v, float min, float max) {
        return Math.min(Math.max(v, min), max);
    }

    public static double m_14008_(double v, double min, double max) {
        return Math.min(Math.max(v, min), max);
    }

    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static float m_14177_(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) {
            f -= 360.0F;
        }
        if (f < -180.0F) {
            f += 360.0F;
        }
        return f;
    }

    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }
}
