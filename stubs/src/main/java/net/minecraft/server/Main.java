// Stand-in for the game's start: loads the mods as Forge does, starts the server and reads console commands until "stop".
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraftforge.fml.ModLoader;

/**
 * Console lines run here on the main thread, one after another. The game's dedicated server reads
 * its console on a separate thread.
 */
public class Main {
    public static void main(String[] args) throws Exception {
        ModLoader.loadMods();
        ModLoader.report().forEach(line -> System.out.println("[loaded] " + line));
        MinecraftServer server = new MinecraftServer(false, true);
        server.start();
        System.out.println("Server started with levels: overworld, the_nether, the_end. Type \"stop\" to save and end.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.equals("stop")) {
                break;
            }
            if (!line.isEmpty()) {
                System.out.println(server.runConsoleCommand(line));
            }
        }
        System.out.println("Stopping the server");
        server.m_7570_(true);
        System.out.println("Saved and stopped");
    }
}
