// Stand-in for Minecraft's numeric NBT tags.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number m_7740_();

    public int m_7047_() {
        return m_7740_().intValue();
    }

    public long m_7046_() {
        return m_7740_().longValue();
    }

    public float m_7057_() {
        return m_7740_().floatValue();
    }

    public double m_7061_() {
        return m_7740_().doubleValue();
    }

    public byte m_7063_() {
        return m_7740_().byteValue();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).m_7740_().equals(m_7740_());
    }

    @Override
    public int hashCode() {
        return m_7740_().hashCode();
    }

    @Override
    public String toString() {
        // Prints the bare number; Minecraft's SNBT adds a type suffix such as 1b or 5L.
        return String.valueOf(m_7740_());
    }
}
