// Stand-in for Forge's FMLPaths: the game folder (the working folder) and its config folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config"), MODSDIR("mods");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Paths.get(System.getProperty("cyvador.gamedir", ".")).toAbsolutePath().normalize().resolve(relative);
    }
}
