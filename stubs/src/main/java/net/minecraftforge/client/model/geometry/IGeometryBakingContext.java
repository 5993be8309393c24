// Stand-in for Forge's IGeometryBakingContext: what a custom geometry is told about the model it bakes for.
package net.minecraftforge.client.model.geometry;

public interface IGeometryBakingContext {
    /** The name of the model being baked. */
    String getModelName();
}
