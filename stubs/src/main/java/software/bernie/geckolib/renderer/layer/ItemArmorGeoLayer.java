// Stand-in for GeckoLib's ItemArmorGeoLayer: draws worn armour as the matching part of the humanoid armour model at the bones that ask for it.
package software.bernie.geckolib.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

public class ItemArmorGeoLayer<T extends LivingEntity & GeoAnimatable> extends GeoRenderLayer<T> {
    private static HumanoidModel<LivingEntity> innerArmorModel;
    private static HumanoidModel<LivingEntity> outerArmorModel;

    public ItemArmorGeoLayer(GeoRenderer<T> geoRenderer) {
        super(geoRenderer);
    }

    /** The armour stack to draw at this bone, or null for none. */
    protected ItemStack getArmorItemForBone(GeoBone bone, T animatable) {
        return null;
    }

    /** The slot the stack is worn in: the armour slot holding this very stack, else the chest. */
    protected EquipmentSlot getEquipmentSlotForBone(GeoBone bone, ItemStack stack, T animatable) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR && stack == animatable.m_6844_(slot)) {
                return slot;
            }
        }
        return EquipmentSlot.CHEST;
    }

    /** The part of the humanoid armour model drawn at this bone: the body by default. */
    protected ModelPart getModelPartForBone(GeoBone bone, EquipmentSlot slot, ItemStack stack, T animatable, HumanoidModel<?> baseModel) {
        return baseModel.f_102810_;
    }

    /** The inner armour model for the legs slot, the outer one otherwise. */
    protected HumanoidModel<?> getModelForItem(GeoBone bone, EquipmentSlot slot, ItemStack stack, T animatable) {
        synchronized (ItemArmorGeoLayer.class) {
            if (innerArmorModel == null) {
                innerArmorModel = new HumanoidModel<>(LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(0.5F), 0.0F), 64, 32).m_171564_());
                outerArmorModel = new HumanoidModel<>(LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(1.0F), 0.0F), 64, 32).m_171564_());
            }
        }
        return slot == EquipmentSlot.LEGS ? innerArmorModel : outerArmorModel;
    }

    /**
     * Draws the chosen model part at the bone, moved to the bone's pivot and turned with it, in the
     * stack's armour texture (ns:textures/models/armor/PATH_layer_1.png, _layer_2 for legs).
     */
    @Override
    public void renderForBone(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType, MultiBufferSource bufferSource,
                              VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        ItemStack stack = getArmorItemForBone(bone, animatable);
        if (stack == null || stack.m_41619_()) {
            return;
        }
        EquipmentSlot slot = getEquipmentSlotForBone(bone, stack, animatable);
        HumanoidModel<?> model = getModelForItem(bone, slot, stack, animatable);
        ModelPart part = getModelPartForBone(bone, slot, stack, animatable, model);
        if (part == null) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        part.f_104200_ = -bone.getPivotX();
        part.f_104201_ = -bone.getPivotY();
        part.f_104202_ = bone.getPivotZ();
        part.f_104203_ = -bone.getRotX();
        part.f_104204_ = -bone.getRotY();
        part.f_104205_ = bone.getRotZ();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        ResourceLocation texture = new ResourceLocation(id == null ? "minecraft" : id.m_135827_(),
                "textures/models/armor/" + (id == null ? "missing" : id.m_135815_()) + "_layer_" + (slot == EquipmentSlot.LEGS ? 2 : 1) + ".png");
        part.m_104301_(poseStack, bufferSource.m_6299_(RenderType.m_110458_(texture)), packedLight, packedOverlay);
        poseStack.m_85849_();
    }
}
