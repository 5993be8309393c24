// Stand-in for Minecraft's VertexFormat: a named list of vertex elements and the primitive modes.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    public enum Mode {
        LINES(2),
        TRIANGLES(3),
        QUADS(4);

        /** Vertices per primitive. */
        public final int f_166946_;

        Mode(int primitiveLength) {
            this.f_166946_ = primitiveLength;
        }
    }

    private final String name;
    private final List<String> elements;

    public VertexFormat(String name, List<String> elements) {
        this.name = name;
        this.elements = List.copyOf(elements);
    }

    /** The element names, in order (Position, Color, UV0, UV1, UV2, Normal). */
    public List<String> elements() {
        return elements;
    }

    public boolean has(String element) {
        return elements.contains(element);
    }

    @Override
    public String toString() {
        return name;
    }
}
