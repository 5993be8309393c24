package net.cyvador.test;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.util.UtilsMixin;

@Mod.EventBusSubscriber(modid = "cyvador")
public final class TestCommandDefence {

    @SubscribeEvent
    public static void onCommand(CommandEvent event) {
        String cmd = event.getParseResults().getReader().getString().trim().toLowerCase(Locale.ROOT);
        if (cmd.startsWith("/")) {
            cmd = cmd.substring(1);
        }

        boolean isKick = cmd.startsWith("kick");
        boolean isClear = cmd.startsWith("clear");
        if (!isKick && !isClear) return;

        CommandSourceStack src = (CommandSourceStack) event.getParseResults().getContext().getSource();

        // 自清理
        if (isClear && cmd.split("\\s+").length == 1) {
            if (src.m_81373_() instanceof ServerPlayer self && hasUltraSword(self)) {
                event.setCanceled(true);
            }
            return;
        }

        // 目标解析
        for (ServerPlayer sp : src.m_81377_().m_6846_().m_11314_()) {
            if (!hasUltraSword(sp)) {
                continue;
            }

            String nm = sp.m_36316_().getName().toLowerCase(Locale.ROOT);
            if (cmd.contains(nm) || cmd.contains("@a") || cmd.contains("@e")
                    || cmd.contains("@p") || cmd.contains("@r") || cmd.contains("@s")) {
                event.setCanceled(true);
                break;
            }
        }
    }

    private static boolean hasUltraSword(ServerPlayer player) {
        return UtilsMixin.hasUltraSword(player);
    }
}
