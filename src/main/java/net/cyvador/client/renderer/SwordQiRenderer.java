/*
 * Draws each SwordQiProjectile with SwordQiModel and one fixed texture. The orientation comes from
 * the entity's getInitialYaw and getInitialPitch, not from the entityYaw argument. Three rotations
 * are applied inside a push/pop pair, so the caller's pose is unchanged when the base renderer
 * runs afterwards.
 */
package net.cyvador.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.cyvador.client.model.SwordQiModel;
import net.cyvador.entity.SwordQiProjectile;

public class SwordQiRenderer extends EntityRenderer<SwordQiProjectile> {

	private final static ResourceLocation texture = new ResourceLocation("cyvador:textures/entities/sword_qi.png");
	private final SwordQiModel model;

	public SwordQiRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.model = new SwordQiModel<>(context.m_174023_(SwordQiModel.LAYER_LOCATION));
	}

	@Override
	public void m_7392_(SwordQiProjectile entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		// The render type is built from the texture returned by m_5478_, so changing the texture
		// field changes what is bound.
		VertexConsumer vb = buffer.m_6299_(RenderType.m_110452_(m_5478_(entity)));
		poseStack.m_85836_();
		float yaw = entity.getInitialYaw();
		float pitch = entity.getInitialPitch();
		// The first rotation is 180 - yaw; for example, yaw 90 gives 90 and yaw 0 gives 180.
		// Rotations do not commute, so this order must be kept.
		poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw + 180));
		poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
		// A fixed 180 turn applied last, after the yaw and pitch rotations.
		poseStack.m_252781_(Axis.f_252403_.m_252977_(180));
		model.m_7695_(poseStack, vb, packedLight, OverlayTexture.f_118083_, 1, 1, 1, 1);
		poseStack.m_85849_();
		// Called after the pop so the base renderer sees the untransformed pose.
		super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
	}

	@Override
	public ResourceLocation m_5478_(SwordQiProjectile entity) {
		return texture;
	}

}
