/*
 * Draws the sword item through TheLastSwordShaders.COSMIC_RENDER_TYPE. It uses the baked model
 * registered as "inventory" for Static.rl("cyvador") and first writes the shader's static
 * uniforms. Outside the GUI, the yaw and pitch uniforms come from the two angles of mc.f_91074_,
 * turned into radians, with scale 1. In the GUI, both are 0 and the scale is 25. The uniforms are
 * shared static state, so each draw overwrites the values left by the one before.
 */
package net.cyvador.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.cyvador.Static;
import net.cyvador.client.shader.TheLastSwordShaders;

import org.jetbrains.annotations.NotNull;

public class TheLastSwordRenderer extends BlockEntityWithoutLevelRenderer {
	public TheLastSwordRenderer() {
		super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
	}

	@Override
	public void m_108829_(@NotNull ItemStack stack, @NotNull ItemDisplayContext displayContext, @NotNull PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight, int packedOverlay) {
		Minecraft mc = Minecraft.m_91087_();
		ItemRenderer itemRenderer = mc.m_91291_();
		// The model is fetched from the model manager on every call rather than taken from the
		// stack.
		BakedModel bakedModel = mc.m_91304_().m_119422_(new ModelResourceLocation(Static.rl("cyvador"), "inventory"));

		poseStack.m_85836_();
		// The offset of 0.5 on each axis is applied inside a push/pop pair, so the caller's pose
		// is restored afterwards.
		poseStack.m_252880_(0.5f, 0.5f, 0.5f);

		float yaw = 0;
		float pitch = 0;
		float scale = 1.0F;

		if (displayContext != ItemDisplayContext.GUI) {
			// Treats the angle as degrees and converts it with 2π/360; for example, 90 becomes
			// π/2, about 1.5708. The pitch on the next line is also negated.
			yaw = (float) (mc.f_91074_.m_146908_() * 2.0f * Math.PI / 360);
			pitch = -(float) (mc.f_91074_.m_146909_() * 2.0f * Math.PI / 360);
		} else {
			// In the GUI the angles stay 0, so the effect does not follow the view there.
			scale = 25.0f;
		}

		// Opacity is set only when that uniform exists; the other uniforms are written without a
		// check.
		if (TheLastSwordShaders.cosmicOpacity != null)
			TheLastSwordShaders.cosmicOpacity.m_5985_(1);
		TheLastSwordShaders.cosmicYaw.m_5985_(yaw);
		TheLastSwordShaders.cosmicPitch.m_5985_(pitch);
		TheLastSwordShaders.cosmicExternalScale.m_5985_(scale);

		// The offsets and inner scale are reset on every draw, so values left by an earlier draw
		// cannot carry over.
		TheLastSwordShaders.cosmicOffsetX.m_5985_(0.0f);
		TheLastSwordShaders.cosmicOffsetY.m_5985_(0.0f);
		TheLastSwordShaders.cosmicScale.m_5985_(1.0f);

		VertexConsumer cons = buffer.m_6299_(TheLastSwordShaders.COSMIC_RENDER_TYPE);
		// The model's quads go into the cosmic buffer with the caller's light and overlay.
		itemRenderer.m_115189_(bakedModel, stack, packedLight, packedOverlay, poseStack, cons);

		poseStack.m_85849_();
	}
}
