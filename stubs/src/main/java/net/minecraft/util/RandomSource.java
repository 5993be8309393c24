// Stand-in for Minecraft's RandomSource.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() {
        return m_216335_(new Random().nextLong());
    }

    static RandomSource m_216335_(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int m_188502_() {
                return random.nextInt();
            }

            @Override
            public int m_188503_(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public long m_188505_() {
                return random.nextLong();
            }

            @Override
            public float m_188501_() {
                return random.nextFloat();
            }

            @Override
            public double m_188500_() {
                return random.nextDouble();
            }

            @Override
            public boolean m_188499_() {
                return random.nextBoolean();
            }

            @Override
            public double m_188583_() {
                return random.nextGaussian();
            }
        };
    }

    int m_188502_();

    int m_188503_(int bound);

    long m_188505_();

    float m_188501_();

    double m_188500_();

    boolean m_188499_();

    double m_188583_();

    default int m_216339_(int min, int max) {
        return min + m_188503_(max - min);
    }
}
