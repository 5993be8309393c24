// Stand-in for GeckoLib's GeoEntityRenderer: draws an entity's geo model bone by bone, then its render layers.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected final GeoModel<T> model;
    protected T animatable;
    protected float scaleWidth = 1.0F;
    protected float scaleHeight = 1.0F;

    public GeoEntityRenderer(EntityRendererProvider.Context renderManager, GeoModel<T> model) {
        super(renderManager);
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public T getAnimatable() {
        return animatable;
    }

    /** getTextureLocation: the model's texture for the animatable. */
    @Override
    public ResourceLocation m_5478_(T animatable) {
        return model.getTextureResource(animatable);
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return m_5478_(animatable);
    }

    @Override
    public List<GeoRenderLayer<T>> getRenderLayers() {
        return renderLayers;
    }

    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        renderLayers.add(renderLayer);
        return this;
    }

    /** Scales the model by scaleWidth and scaleHeight. */
    @Override
    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer,
                          boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        poseStack.m_85841_(scaleWidth, scaleHeight, scaleWidth);
    }

    /** How far (degrees) a dying entity tips over. */
    protected float getDeathMaxRotation(T animatable) {
        return 90.0F;
    }

    /**
     * render: the geo model of the entity (its render type's buffer, preRender, body and death
     * rotation, each bone with its cubes and each layer's renderForBone), then each layer's render.
     */
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        this.animatable = entity;
        // The overlay is fixed here, while GeckoLib works it out from the entity's hurt and death
        // state, so a hurt entity does not flash in this stub.
        int packedOverlay = OverlayTexture.f_118083_;
        poseStack.m_85836_();
        BakedGeoModel bakedModel = model.getBakedModel(model.getModelResource(entity));
        RenderType renderType = getRenderType(entity, getTextureLocation(entity), bufferSource, partialTick);
        VertexConsumer buffer = renderType == null ? null : bufferSource.m_6299_(renderType);
        preRender(poseStack, entity, bakedModel, bufferSource, buffer, false, partialTick, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
        // Only body yaw and the death tilt are applied; GeckoLib also turns the model for
        // sleeping, spin attacks and upside-down names.
        float bodyYaw = entity instanceof LivingEntity living ? living.f_20883_ : entityYaw;
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
        if (entity instanceof LivingEntity living && living.f_20919_ > 0) {
            float progress = (float) Math.sqrt((living.f_20919_ + partialTick - 1.0F) / 20.0F * 1.6F);
            poseStack.m_252781_(Axis.f_252403_.m_252977_(Math.min(progress, 1.0F) * getDeathMaxRotation(entity)));
        }
        // Bones are drawn as the file left them, with no animation applied. GeckoLib poses the
        // bones from the playing animations before drawing.
        for (GeoBone bone : bakedModel.topLevelBones()) {
            renderRecursively(poseStack, entity, bone, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
        }
        for (GeoRenderLayer<T> layer : renderLayers) {
            layer.render(poseStack, entity, bakedModel, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    protected void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType, MultiBufferSource bufferSource,
                                     VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        poseStack.m_85836_();
        GeoBone.translateAndRotate(poseStack, bone);
        poseStack.m_252880_(-bone.getPivotX() / 16.0F, -bone.getPivotY() / 16.0F, -bone.getPivotZ() / 16.0F);
        if (!bone.isHidden() && buffer != null) {
            for (GeoCube cube : bone.getCubes()) {
                cube.render(poseStack, buffer, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
            }
        }
        poseStack.m_85849_();
        poseStack.m_85836_();
        GeoBone.translateAndRotate(poseStack, bone);
        for (GeoRenderLayer<T> layer : renderLayers) {
            layer.renderForBone(poseStack, animatable, bone, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
        }
        if (renderType != null) {
            buffer = bufferSource.m_6299_(renderType);
        }
        poseStack.m_252880_(-bone.getPivotX() / 16.0F, -bone.getPivotY() / 16.0F, -bone.getPivotZ() / 16.0F);
        // Children are drawn even under a hidden bone, whereas GeckoLib skips them when the bone
        // hides its children.
        for (GeoBone child : bone.getChildBones()) {
            renderRecursively(poseStack, animatable, child, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
        }
        poseStack.m_85849_();
    }
}
