// Stand-in for Minecraft's scoreboard Team.
package net.minecraft.world.scores;

public abstract class Team {
}
