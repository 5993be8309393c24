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
}
