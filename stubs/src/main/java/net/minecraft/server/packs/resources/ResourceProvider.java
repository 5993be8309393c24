// Stand-in for Minecraft's ResourceProvider: resources read from the class path (assets/<namespace>/<path>).
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface ResourceProvider {
    ResourceProvider CLASSPATH = location -> {
        URL url = ResourceProvider.class.getClassLoader().getResource("assets/" + location.m_135827_() + "/" + location.m_135815_());
        return Optional.ofNullable(url).map(Resource::new);
    };

    Optional<Resource> m_213713_(ResourceLocation location);
}
