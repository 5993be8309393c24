// Stand-in for JEI's IJeiRuntime: what JEI hands plugins once it is running (the mod only keeps it).
package mezz.jei.api.runtime;

public interface IJeiRuntime {
}
