/*
 * Holds one Transformation per item display context and hands them out by context through
 * getTransform, which PerspectiveModel.applyTransform uses to place a model. The fields are final
 * and set only in the constructors. The no-argument constructor gives every context zero
 * translation, unit scale and identity rotations, the eight-argument one stores what it is given,
 * and createForTheLastEndSword builds the set tuned for the sword.
 */
package net.cyvador.client.model;

import com.mojang.math.Transformation;

import net.minecraft.world.item.ItemDisplayContext;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * 透视变换状态 - 为TheLastEnd剑定制的透视变换
 */
public class PerspectiveModelState {

    /**
     * Shared instance where every context has zero translation, unit scale and identity rotations.
     */
    public static final PerspectiveModelState DEFAULT_ITEM = new PerspectiveModelState();

    /**
     * One field per ItemDisplayContext except NONE, which getTransform maps to null instead.
     */
    private final Transformation gui;
    private final Transformation ground;
    private final Transformation fixed;
    private final Transformation firstPersonLeft;
    private final Transformation firstPersonRight;
    private final Transformation thirdPersonLeft;
    private final Transformation thirdPersonRight;
    private final Transformation head;

    public PerspectiveModelState() {
        // 默认变换
        Vector3f defaultTranslation = new Vector3f(0f, 0f, 0f);
        Vector3f defaultScale = new Vector3f(1f, 1f, 1f);
        Quaternionf defaultRotation = new Quaternionf();

        // All eight are built from the same three objects, with the identity rotation used on both
        // sides, so each context leaves the pose unchanged.
        this.gui = new Transformation(defaultTranslation, defaultRotation, defaultScale, defaultRotation);
        this.ground = new Transformation(defaultTranslation, defaultRotation, defaultScale, defaultRotation);
        this.fixed = new Transformation(defaultTranslation, defaultRotation, defaultScale, defaultRotation);
        this.firstPersonLeft = new Transformation(defaultTranslation, defaultRotation, defaultScale, defaultRotation);
        this.firstPersonRight = new Transformation(defaultTranslation, defaultRotation, defaultScale, defaultRotation);
        this.thirdPersonLeft = new Transformation(defaultTranslation, defaultRotation, defaultScale, defaultRotation);
        this.thirdPersonRight = new Transformation(defaultTranslation, defaultRotation, defaultScale, defaultRotation);
        this.head = new Transformation(defaultTranslation, defaultRotation, defaultScale, defaultRotation);
    }

    /**
     * Arguments are stored without null checks; a null here makes getTransform return null for
     * that context, which applyTransform treats like NONE and leaves the pose untouched.
     */
    public PerspectiveModelState(Transformation gui, Transformation ground, Transformation fixed,
                                Transformation firstPersonLeft, Transformation firstPersonRight,
                                Transformation thirdPersonLeft, Transformation thirdPersonRight,
                                Transformation head) {
        this.gui = gui;
        this.ground = ground;
        this.fixed = fixed;
        this.firstPersonLeft = firstPersonLeft;
        this.firstPersonRight = firstPersonRight;
        this.thirdPersonLeft = thirdPersonLeft;
        this.thirdPersonRight = thirdPersonRight;
        this.head = head;
    }

    /**
     * 获取指定变换类型的变换
     */
    @Nullable
    public Transformation getTransform(ItemDisplayContext transformType) {
        return switch (transformType) {
            case GUI -> this.gui;
            case GROUND -> this.ground;
            case FIXED -> this.fixed;
            case FIRST_PERSON_LEFT_HAND -> this.firstPersonLeft;
            case FIRST_PERSON_RIGHT_HAND -> this.firstPersonRight;
            case THIRD_PERSON_LEFT_HAND -> this.thirdPersonLeft;
            case THIRD_PERSON_RIGHT_HAND -> this.thirdPersonRight;
            case HEAD -> this.head;
            case NONE -> null;
        };
    }

    /**
     * 创建TheLastEnd剑的透视变换配置
     */
    public static PerspectiveModelState createForTheLastEndSword() {
        // GUI 变换 - 物品在背包中的显示
        Transformation gui = new Transformation(
            new Vector3f(0f, 0f, 0f),
            new Quaternionf(),
            new Vector3f(1f, 1f, 1f),
            new Quaternionf()
        );

        // 地面变换 - 物品掉在地上的显示
        Transformation ground = new Transformation(
            new Vector3f(0f, 0f, 0f),
            new Quaternionf(),
            new Vector3f(0.5f, 0.5f, 0.5f),
            new Quaternionf()
        );

        // 第一人称右手变换 - 主要持剑姿势
        Transformation firstPersonRight = new Transformation(
            new Vector3f(0.1f, 0.2f, 0.1f),
            new Quaternionf().rotateY((float) Math.toRadians(-90)).rotateZ((float) Math.toRadians(25)),
            new Vector3f(1f, 1f, 1f),
            new Quaternionf()
        );

        // 第一人称左手变换
        Transformation firstPersonLeft = new Transformation(
            new Vector3f(0.1f, 0.2f, 0.1f),
            new Quaternionf().rotateY((float) Math.toRadians(90)).rotateZ((float) Math.toRadians(-25)),
            new Vector3f(1f, 1f, 1f),
            new Quaternionf()
        );

        // 第三人称右手变换
        Transformation thirdPersonRight = new Transformation(
            new Vector3f(0f, 0.4f, 0f),
            new Quaternionf().rotateY((float) Math.toRadians(-90)).rotateZ((float) Math.toRadians(55)),
            new Vector3f(1f, 1f, 1f),
            new Quaternionf()
        );

        // 第三人称左手变换
        Transformation thirdPersonLeft = new Transformation(
            new Vector3f(0f, 0.4f, 0f),
            new Quaternionf().rotateY((float) Math.toRadians(90)).rotateZ((float) Math.toRadians(-55)),
            new Vector3f(1f, 1f, 1f),
            new Quaternionf()
        );

        // The GUI transform is passed for fixed and head too, so those three contexts share one
        // identity Transformation, while ground halves the size with scale 0.5 on each axis.
        // First-person hands move by (0.1, 0.2, 0.1) and third-person hands by (0, 0.4, 0). Left
        // hands mirror the right by negating both angles: Y -90 and Z 25 become Y 90 and Z -25,
        // and 55 becomes -55. Each rotateY(...).rotateZ(...) chain post-multiplies, so a vertex
        // turns about Z first and then about Y; the angles go through Math.toRadians because these
        // quaternion methods take radians.
        return new PerspectiveModelState(gui, ground, gui, firstPersonLeft, firstPersonRight,
                                       thirdPersonLeft, thirdPersonRight, gui);
    }
}
