/*
 * Builds the mesh for the sword-qi entity and draws it as one part tree. createBodyLayer defines a
 * child named "sword_qi" pivoted at (0, 16, 0), with two boxes and two rotated children, cube_r1
 * and cube_r2. The constructor takes the baked root and keeps that child by name. m_7695_ draws it
 * with whatever light, overlay and colour the caller passes, and m_6973_ leaves the pose fixed.
 */
package net.cyvador.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class SwordQiModel<T extends Entity> extends EntityModel<T> {
	/**
	 * SwordQiRenderer passes this key to its provider context to obtain the root part handed to
	 * the constructor.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("modid", "sword_qi_converted"), "main");
	private final ModelPart sword_qi;

	public SwordQiModel(ModelPart root) {
		// The name must match the child defined in createBodyLayer, or the part cannot be found.
		this.sword_qi = root.m_171324_("sword_qi");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();

		PartDefinition sword_qi = partdefinition.m_171599_("sword_qi", CubeListBuilder.m_171558_()
		.m_171514_(0, 8).m_171488_(0.0F, -23.0F, -8.0F, 0.0F, 16.0F, 8.0F, new CubeDeformation(0.0F))
		.m_171514_(16, -8).m_171488_(0.0F, -33.0F, 0.0F, 0.0F, 36.0F, 8.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 16.0F, 0.0F));

		// The pose's last three values are 0.3927, 0, 0; as radians, 0.3927 is about 22.5 degrees,
		// tilting this child about X relative to sword_qi.
		sword_qi.m_171599_("cube_r1", CubeListBuilder.m_171558_().m_171514_(0, 7).m_171488_(-1.0F, -10.0F, -9.0F, 0.0F, 16.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(1.0F, -3.0F, 4.0F, 0.3927F, 0.0F, 0.0F));

		// Here the tilt is -0.3054, about -17.5 degrees, opposite to cube_r1, with the pivot moved
		// 24 up and 8 back from the parent's.
		sword_qi.m_171599_("cube_r2", CubeListBuilder.m_171558_().m_171514_(0, 7).m_171488_(-1.0F, -13.5943F, 1.097F, 0.0F, 16.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(1.0F, -24.0F, -8.0F, -0.3054F, 0.0F, 0.0F));

		// The two 32s give the texture size that the UV offsets above are measured against.
		return LayerDefinition.m_171565_(meshdefinition, 32, 32);
	}

	/**
	 * Left empty, so the pose never changes with the entity's movement or age.
	 */
	@Override
	public void m_6973_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
	}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// Child parts are drawn along with sword_qi, under the same transforms.
		sword_qi.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
