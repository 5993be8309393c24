// Stand-in for Minecraft's AttributeMap: the attribute instances of one living entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();

    /**
     * Built from a plain map of defaults here, whereas Minecraft's AttributeMap is built from an
     * AttributeSupplier.
     */
    public AttributeMap(Map<Attribute, Double> defaults) {
        defaults.forEach((a, v) -> attributes.put(a, new AttributeInstance(a, v)));
    }

    public AttributeInstance m_22146_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public boolean m_22171_(Attribute attribute) {
        return attributes.containsKey(attribute);
    }

    public double m_22181_(Attribute attribute) {
        AttributeInstance i = attributes.get(attribute);
        if (i == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        }
        return i.m_22135_();
    }

    public Collection<AttributeInstance> all() {
        return attributes.values();
    }
}
