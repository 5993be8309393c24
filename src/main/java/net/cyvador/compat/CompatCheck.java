package net.cyvador.compat;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

@Mod.EventBusSubscriber(modid = "cyvador", bus=Mod.EventBusSubscriber.Bus.MOD)
public class CompatCheck {

    /**
     * Stays false until common setup runs, so calls made before then report the mod as absent.
     */
    private static boolean alexsCavesDetected = false;

    private static final String CATACLYSM_MOD_ID = "cataclysm";

    @SubscribeEvent
    public static void init(FMLCommonSetupEvent event){
        alexsCavesDetected = ModList.get().isLoaded("alexscaves");
    }

    /**
     * Currently reports only whether "alexscaves" is loaded.
     */
    public static boolean UnsafeGetHealthCompatCheck(){
        return CheckAlexCaves();
    }
    public static boolean CheckAlexCaves(){
        return alexsCavesDetected;
    }

    /**
     * Whether Cataclysm (mod id "cataclysm") is loaded. Asked of the mod list on each call rather
     * than cached at common setup: config loading, which runs before setup, already needs the
     * answer to decide whether the medal recipes are written.
     */
    public static boolean isCataclysmLoaded(){
        ModList modList = ModList.get();
        return modList != null && modList.isLoaded(CATACLYSM_MOD_ID);
    }
}
