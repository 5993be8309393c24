// Stand-in for Minecraft's Transformation: translation, left rotation, scale and right rotation of a model transform.
package com.mojang.math;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class Transformation {
    private final Vector3f translation;
    private final Quaternionf leftRotation;
    private final Vector3f scale;
    private final Quaternionf rightRotation;

    /** Any null part stands for the identity: no shift, no turn, scale 1. */
    public Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
        this.translation = translation == null ? new Vector3f() : new Vector3f(translation);
        this.leftRotation = leftRotation == null ? new Quaternionf() : new Quaternionf(leftRotation);
        this.scale = scale == null ? new Vector3f(1.0F, 1.0F, 1.0F) : new Vector3f(scale);
        this.rightRotation = rightRotation == null ? new Quaternionf() : new Quaternionf(rightRotation);
    }

    /** getTranslation */
    public Vector3f m_252829_() {
        return new Vector3f(translation);
    }

    /** getLeftRotation */
    public Quaternionf m_253244_() {
        return new Quaternionf(leftRotation);
    }

    /** getScale */
    public Vector3f m_252900_() {
        return new Vector3f(scale);
    }

    /** getRightRotation */
    public Quaternionf m_252848_() {
        return new Quaternionf(rightRotation);
    }

    /** getMatrix: translation, then left rotation, scale and right rotation. */
    public Matrix4f m_252783_() {
        return new Matrix4f().translation(translation).rotate(leftRotation).scale(scale).rotate(rightRotation);
    }
}
