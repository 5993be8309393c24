// Stand-in for Minecraft's DeathScreen: shown while the local player is dead; counts its ticks until its buttons work.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    private final Component causeOfDeath;
    private final boolean hardcore;
    private int delayTicker;

    public DeathScreen(Component causeOfDeath, boolean hardcore) {
        super(Component.m_237115_(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
        this.causeOfDeath = causeOfDeath;
        this.hardcore = hardcore;
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /** tick */
    @Override
    public void m_86600_() {
        super.m_86600_();
        delayTicker++;
    }

    public Component causeOfDeath() {
        return causeOfDeath;
    }

    public boolean hardcore() {
        return hardcore;
    }

    /** Ticks since the screen opened; its buttons work from 20. */
    public int delayTicker() {
        return delayTicker;
    }
}
