// Stand-in for Minecraft's ClassInstanceMultiMap: a collection of objects indexed by class.
package net.minecraft.util;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClassInstanceMultiMap<T> extends AbstractCollection<T> {
    private final List<T> all = new ArrayList<>();

    /**
     * The base class is ignored, and nothing is indexed by class here.
     */
    public ClassInstanceMultiMap(Class<T> base) {
    }

    @Override
    public boolean add(T value) {
        return all.add(value);
    }

    @Override
    public boolean remove(Object value) {
        return all.remove(value);
    }

    @Override
    public Iterator<T> iterator() {
        return all.iterator();
    }

    @Override
    public int size() {
        return all.size();
    }
}
