// Stand-in for Forge's ModelData: extra data a model is drawn with; the mod only uses the empty one.
package net.minecraftforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
