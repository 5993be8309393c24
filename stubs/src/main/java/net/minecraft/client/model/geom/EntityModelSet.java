// Stand-in for Minecraft's EntityModelSet: the layer definitions registered for the game, baked into model parts on request.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private Map<ModelLayerLocation, LayerDefinition> roots = Map.of();

    /** bakeLayer: a fresh model part tree for the layer; a layer nobody registered is an error. */
    public ModelPart m_171103_(ModelLayerLocation location) {
        LayerDefinition definition = roots.get(location);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return definition.m_171564_();
    }

    /** Sets the layers from the registered definitions (the resource reload). */
    public void setLayers(Map<ModelLayerLocation, Supplier<LayerDefinition>> definitions) {
        Map<ModelLayerLocation, LayerDefinition> baked = new LinkedHashMap<>();
        definitions.forEach((location, supplier) -> baked.put(location, supplier.get()));
        this.roots = baked;
    }

    public Set<ModelLayerLocation> layers() {
        return roots.keySet();
    }
}
