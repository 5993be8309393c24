// Stand-in for Minecraft's EntityRenderDispatcher: the renderer of each entity type, built from the registered factories; keeps what it drew.
package net.minecraft.client.renderer.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    /** One entity drawn: which entity, by which renderer. */
    public record Rendered(Entity entity, EntityRenderer<?> renderer) {
    }

    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private final List<Rendered> rendered = new CopyOnWriteArrayList<>();

    /** Builds a renderer from each registered factory (the resource reload); a factory that fails is an error. */
    public void createRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers, EntityRendererProvider.Context context) {
        Map<EntityType<?>, EntityRenderer<?>> built = new LinkedHashMap<>();
        providers.forEach((type, provider) -> {
            try {
                built.put(type, provider.m_174010_(context));
            } catch (Exception e) {
                throw new IllegalArgumentException("Failed to create model for " + type, e);
            }
        });
        this.renderers = built;
    }

    /** getRenderer: the renderer of the entity's type, or null if none was registered. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /** render: draws the entity at (x, y, z) relative to the camera with its type's renderer. */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float rotationYaw, float partialTick,
                                             PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, rotationYaw, partialTick, poseStack, buffer, packedLight);
        poseStack.m_85849_();
        rendered.add(new Rendered(entity, renderer));
    }

    /** The renderers built for the registered entity types. */
    public Map<EntityType<?>, EntityRenderer<?>> renderers() {
        return Collections.unmodifiableMap(renderers);
    }

    /** Every entity drawn since the last clearRendered(), in order. */
    public List<Rendered> rendered() {
        return List.copyOf(rendered);
    }

    public void clearRendered() {
        rendered.clear();
    }
}
