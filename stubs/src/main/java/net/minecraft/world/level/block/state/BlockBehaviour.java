// Stand-in for Minecraft's BlockBehaviour and its Properties (strength only).
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;

    protected BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
    }

    public static class Properties {
        float destroyTime;
        float explosionResistance;

        /** of */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** strength */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            // A negative resistance stays negative here; Minecraft clamps it to zero.
            this.explosionResistance = explosionResistance;
            return this;
        }

        public float destroyTime() {
            return destroyTime;
        }
    }
}
