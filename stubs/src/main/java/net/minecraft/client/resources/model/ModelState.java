// Stand-in for Minecraft's ModelState: the rotation a model is baked with.
package net.minecraft.client.resources.model;

import com.mojang.math.Transformation;

public interface ModelState {
    /** getRotation */
    default Transformation m_6189_() {
        return new Transformation(null, null, null, null);
    }

    /** isUvLocked */
    default boolean m_7538_() {
        return false;
    }
}
