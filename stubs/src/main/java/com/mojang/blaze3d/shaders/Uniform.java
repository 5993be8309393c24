// Stand-in for Minecraft's shader Uniform: a named value a shader reads, set from code.
package com.mojang.blaze3d.shaders;

public class Uniform {
    private final String name;
    private final float[] values;

    public Uniform(String name, int count) {
        this.name = name;
        this.values = new float[Math.max(1, count)];
    }

    /** set */
    public void m_5985_(float value) {
        values[0] = value;
    }

    public String getName() {
        return name;
    }

    public float getFloat(int index) {
        return values[index];
    }

    /** Fills the values in order, as a shader file's defaults. */
    public void setDefaults(float[] defaults) {
        System.arraycopy(defaults, 0, values, 0, Math.min(defaults.length, values.length));
    }
}
