/*
 * Renders the guardian entity through GeckoLib with two extra layers. One layer draws held items
 * on the two arm bones. The other draws armor stacks on named bones, each placed like a fixed part
 * of the vanilla humanoid model. The render type comes from the entity's own texture, the model
 * scale is fixed at 1, and the entity does not tilt when it dies.
 */
package net.cyvador.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.cyvador.client.model.GuardianOfSealedSpireModel;
import net.cyvador.entity.GuardianOfSealedSpireEntity;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer;
import software.bernie.geckolib.renderer.layer.ItemArmorGeoLayer;

public class GuardianOfSealedSpireRenderer extends GeoEntityRenderer<GuardianOfSealedSpireEntity> {
    public GuardianOfSealedSpireRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new GuardianOfSealedSpireModel());
        this.f_114477_ = 0.5F;
        this.addRenderLayer(new BlockAndItemGeoLayer<>(this) {
            @Nullable
            @Override
            protected ItemStack getStackForBone(GeoBone bone, GuardianOfSealedSpireEntity animatable) {
                // Only the two arm bones return an item: right_arm takes m_21205_ and left_arm
                // takes m_21206_. Any other bone returns null, so no item is drawn on it.
                return (switch (bone.getName()) {
                    case "right_arm" -> animatable.m_21205_();
                    case "left_arm" -> animatable.m_21206_();
                    default -> null;
                });
            }

            @Override
            protected ItemDisplayContext getTransformTypeForStack(GeoBone bone, ItemStack stack, GuardianOfSealedSpireEntity animatable) {
                // Every bone other than left_arm falls to the right-hand context. Because items
                // are only supplied for the arm bones, in practice this default serves right_arm.
                return (switch (bone.getName()) {
                    case "left_arm" -> ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
                    default -> ItemDisplayContext.THIRD_PERSON_RIGHT_HAND; // "right_arm"
                });
            }

            @Override
            protected void renderStackForBone(PoseStack poseStack,
                                              GeoBone bone,
                                              ItemStack stack,
                                              GuardianOfSealedSpireEntity animatable,
                                              MultiBufferSource bufferSource,
                                              float partialTick,
                                              int packedLight,
                                              int packedOverlay) {
                // On arm bones the item is rotated -90 degrees about Axis.f_252529_ and then
                // shifted by (0, 0.2, -0.3). Both steps happen before super draws the item, so the
                // drawing uses this adjusted pose.
                if (bone.getName().equals("left_arm")
                        || bone.getName().equals("right_arm")) {
                    poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0f));
                    poseStack.m_85837_(0, 0.2, -0.3);
                }
                super.renderStackForBone(poseStack, bone, stack, animatable, bufferSource, partialTick, packedLight, packedOverlay);
            }
        });
        this.addRenderLayer(new ItemArmorGeoLayer<>(this) {
            @Override
            @Nullable
            protected ItemStack getArmorItemForBone(GeoBone bone, GuardianOfSealedSpireEntity animatable) {
                // Both leg bones read the FEET slot, so one stack is drawn on each leg. The arm
                // bones return null here, so they get no armor from this layer even though the
                // mappings below list them.
                return (switch (bone.getName()) {
                    case "left_leg", "right_leg" -> animatable.m_6844_(EquipmentSlot.FEET);
                    case "body" -> animatable.m_6844_(EquipmentSlot.CHEST);
                    case "head" -> animatable.m_6844_(EquipmentSlot.HEAD);
                    default -> null;
                });
            }

            @Override
            @Nonnull
            @SuppressWarnings("all")
            protected EquipmentSlot getEquipmentSlotForBone(GeoBone bone, ItemStack stack, GuardianOfSealedSpireEntity animatable) {
                // Gives the slot for each named bone. Any bone not listed falls back to GeckoLib's
                // default.
                return (switch (bone.getName()) {
                    case "left_leg", "right_leg" -> EquipmentSlot.FEET;
                    case "body" -> EquipmentSlot.CHEST;
                    case "right_arm" -> EquipmentSlot.MAINHAND;
                    case "left_arm" -> EquipmentSlot.OFFHAND;
                    case "head" -> EquipmentSlot.HEAD;
                    default -> super.getEquipmentSlotForBone(bone, stack, animatable);
                });
            }

            @Override
            @Nonnull
            @SuppressWarnings("all")
            protected ModelPart getModelPartForBone(GeoBone bone, EquipmentSlot slot, ItemStack stack, GuardianOfSealedSpireEntity animatable, HumanoidModel<?> baseModel) {
                // Each named bone gets a fixed part of baseModel, so that part's placement
                // positions the armor piece. Bones not listed fall back to super.
                return (switch (bone.getName()) {
                    case "left_leg" -> baseModel.f_102814_;
                    case "right_leg" -> baseModel.f_102813_;
                    case "right_arm" -> baseModel.f_102811_;
                    case "left_arm" -> baseModel.f_102812_;
                    case "body" -> baseModel.f_102810_;
                    case "head" -> baseModel.f_102808_;
                    default -> super.getModelPartForBone(bone, slot, stack, animatable, baseModel);
                });
            }
        });
    }

    @Override
    public RenderType getRenderType(GuardianOfSealedSpireEntity animatable,
                                    ResourceLocation texture,
                                    MultiBufferSource bufferSource,
                                    float partialTick) {
        // The texture argument is ignored. The render type is always built from the texture that
        // m_5478_ returns for this entity.
        return RenderType.m_110458_(m_5478_(animatable));
    }

    @Override
    public void preRender(PoseStack poseStack,
                          GuardianOfSealedSpireEntity entity,
                          BakedGeoModel model,
                          MultiBufferSource bufferSource,
                          VertexConsumer buffer,
                          boolean isReRender,
                          float partialTick,
                          int packedLight,
                          int packedOverlay,
                          float red,
                          float green,
                          float blue,
                          float alpha) {
        // Both scales must be set before super.preRender runs, because that call uses them. With
        // 1.0 the model keeps its authored size, and changing this one value resizes it evenly in
        // height and width.
        float scale = 1.0F;
        this.scaleHeight = scale;
        this.scaleWidth = scale;
        super.preRender(poseStack, entity, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }

    @Override
    protected float getDeathMaxRotation(GuardianOfSealedSpireEntity entityLivingBaseIn) {
        // A maximum death rotation of 0 keeps the entity upright while it dies instead of tipping
        // it over.
        return 0.f;
    }
}
