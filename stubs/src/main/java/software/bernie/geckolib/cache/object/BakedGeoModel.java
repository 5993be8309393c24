// Stand-in for GeckoLib's BakedGeoModel: the bone tree of a geo model.
package software.bernie.geckolib.cache.object;

import java.util.List;
import java.util.Optional;

/**
 * Holds only the bones; GeckoLib's BakedGeoModel also carries the model's properties.
 */
public class BakedGeoModel {
    private final List<GeoBone> topLevelBones;

    public BakedGeoModel(List<GeoBone> topLevelBones) {
        this.topLevelBones = List.copyOf(topLevelBones);
    }

    public List<GeoBone> topLevelBones() {
        return topLevelBones;
    }

    /** The bone with this name anywhere in the tree. */
    public Optional<GeoBone> getBone(String name) {
        for (GeoBone bone : topLevelBones) {
            Optional<GeoBone> found = search(bone, name);
            if (found.isPresent()) {
                return found;
            }
        }
        return Optional.empty();
    }

    private static Optional<GeoBone> search(GeoBone bone, String name) {
        if (bone.getName().equals(name)) {
            return Optional.of(bone);
        }
        for (GeoBone child : bone.getChildBones()) {
            Optional<GeoBone> found = search(child, name);
            if (found.isPresent()) {
                return found;
            }
        }
        return Optional.empty();
    }
}
