/*
 * Renders a TestEntity with a HumanoidModel built once in the constructor from a 64 by 64 layer
 * definition; the model is turned by the entity's f_20883_ value and mirrored before drawing. The
 * model transforms sit between m_85836_ and m_85849_, so the super call afterwards gets poseStack
 * as it came in.
 */
package net.cyvador.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.cyvador.test.TestEntity;

/**
 * Draws the test entity as a plain humanoid turned to its body yaw.
 */
public class TestEntityRenderer extends EntityRenderer<TestEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("cyvador", "textures/entities/test_entity.png");
    private final HumanoidModel<TestEntity> model;

    public TestEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new HumanoidModel<>(LayerDefinition.m_171565_(HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F), 64, 64).m_171564_());
        this.f_114477_ = 0.5F;
    }

    @Override
    public void m_7392_(TestEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // The turn is 180 - f_20883_: an f_20883_ of 90 gives 90, and one of 0 gives 180.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - entity.f_20883_));
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        // The (-1, -1, 1) from the step above also applies to this one, so its -1.501 on y ends up
        // as +1.501 in the entity's frame.
        poseStack.m_252880_(0.0F, -1.501F, 0.0F);
        model.m_7695_(poseStack, buffer.m_6299_(model.m_103119_(m_5478_(entity))), packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(TestEntity entity) {
        return TEXTURE;
    }
}
