// Stand-in for Minecraft's ModelBaker: what a model being baked can ask of the bakery.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public interface ModelBaker {
    /** getModel: an unbaked model by location (the missing model if there is none). */
    UnbakedModel m_245361_(ResourceLocation location);

    /** bake: another model by location, with a state. */
    BakedModel m_245240_(ResourceLocation location, ModelState state);
}
