/*
 * Cancels kick and clear commands that could reach a player carrying an UltraTestSwordItem. The
 * command text is trimmed, lowercased and stripped of one leading slash. A bare clear is blocked
 * only when its sender is such a player. Any other kick or clear is blocked when it contains one
 * such player's name or any target selector.
 */
package net.cyvador.test;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "cyvador")
public final class TestCommandDefence {
    @SubscribeEvent
    public static void onCommand(CommandEvent event) {
        String raw = event.getParseResults().getReader().getString().trim().toLowerCase(Locale.ROOT);
        // 去掉开头可能的斜杠（用户有可能在命令前带 / 也可能不带，我们统一处理）
        if (raw.startsWith("/")) raw = raw.substring(1);

        // This is a prefix test, so any command that begins with these letters, such as "clearx",
        // is also checked.
        boolean isKick = raw.startsWith("kick");
        boolean isClear = raw.startsWith("clear");
        if (!isKick && !isClear) return;

        CommandSourceStack src = event.getParseResults().getContext().getSource();
        
        if (isClear) {
            // With "clear" alone there is one part. "clear steve" gives two parts and falls
            // through to the player scan below.
            String[] parts = raw.split("\\s+");
            // 如果只有 "clear" 没有其他参数，则是给自己清空，自己持有神剑时拦截
            if (parts.length == 1) {
                if (src.m_81373_() instanceof ServerPlayer p && hasUltraSword(p)) {
                    event.setCanceled(true);
                }
                return;
            }
        }

        // 我们枚举所有拿着神剑的玩家，检查命令中是否包含他们的名字或目标选择器
        for (ServerPlayer sp : src.m_81377_().m_6846_().m_11314_()) {
            if (!hasUltraSword(sp)) continue;
            String name = sp.m_36316_().getName().toLowerCase(Locale.ROOT);
            // This is a substring match, so a name "al" also matches "clear alex". Any selector
            // blocks the command once one sword carrier is online.
            if (raw.contains(name) || raw.contains("@a") || raw.contains("@e") || raw.contains("@p") || raw.contains("@r") || raw.contains("@s")) {
                event.setCanceled(true);
                return;
            }
        }
    }

    /**
     * Checks the three lists f_35974_, f_35975_ and f_35976_ in turn. It stops at the first stack
     * whose item is an UltraTestSwordItem.
     */
    private static boolean hasUltraSword(ServerPlayer player) {
        for (ItemStack s : player.m_150109_().f_35974_) if (s.m_41720_() instanceof UltraTestSwordItem) return true;
        for (ItemStack s : player.m_150109_().f_35975_) if (s.m_41720_() instanceof UltraTestSwordItem) return true;
        for (ItemStack s : player.m_150109_().f_35976_) if (s.m_41720_() instanceof UltraTestSwordItem) return true;
        return false;
    }
}
