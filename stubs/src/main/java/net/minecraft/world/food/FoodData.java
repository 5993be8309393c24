// Stand-in for Minecraft's FoodData.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public int m_38702_() {
        return foodLevel;
    }

    public void m_38705_(int level) {
        this.foodLevel = level;
    }

    public float m_38722_() {
        return saturationLevel;
    }

    public void m_38703_(float saturation) {
        this.saturationLevel = saturation;
    }

    public void m_38717_(float saturation) {
        this.saturationLevel = saturation;
    }
}
