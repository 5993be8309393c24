// Stand-in for GeckoLib's GeoBone: a named bone of a baked geo model, with its pivot, rotation, cubes and child bones.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;

/**
 * Keeps only pivot, rotation and visibility; GeckoLib's GeoBone also has position, scale and
 * snapshot state.
 */
public class GeoBone {
    private final GeoBone parent;
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private final List<GeoCube> cubes = new ArrayList<>();
    private float pivotX;
    private float pivotY;
    private float pivotZ;
    private float rotX;
    private float rotY;
    private float rotZ;
    private boolean hidden;

    public GeoBone(GeoBone parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public GeoBone getParent() {
        return parent;
    }

    public List<GeoBone> getChildBones() {
        return children;
    }

    public List<GeoCube> getCubes() {
        return cubes;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getPivotZ() {
        return pivotZ;
    }

    public void updatePivot(float x, float y, float z) {
        this.pivotX = x;
        this.pivotY = y;
        this.pivotZ = z;
    }

    /** Rotation in radians. */
    public float getRotX() {
        return rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public float getRotZ() {
        return rotZ;
    }

    public void setRotX(float rotX) {
        this.rotX = rotX;
    }

    public void setRotY(float rotY) {
        this.rotY = rotY;
    }

    public void setRotZ(float rotZ) {
        this.rotZ = rotZ;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** Moves the pose to the bone's pivot (pixels) and turns it by the bone's rotation. */
    public static void translateAndRotate(PoseStack poseStack, GeoBone bone) {
        // Applies only pivot and rotation; GeckoLib's renderer also applies the bone's position
        // and scale and moves back from the pivot.
        poseStack.m_252880_(bone.pivotX / 16.0F, bone.pivotY / 16.0F, bone.pivotZ / 16.0F);
        if (bone.rotX != 0.0F || bone.rotY != 0.0F || bone.rotZ != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(bone.rotZ, bone.rotY, bone.rotX));
        }
    }

    @Override
    public String toString() {
        return "GeoBone[" + name + "]";
    }
}
