package net.cyvador.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.client.hud.HudConfig;
import net.cyvador.init.TheLastSwordModAttributes;

/**
 * Draws one Justified Defence icon per whole point on the right above the hotbar, leftwards from
 * the anchor moved by the offset chosen in the HUD config screen.
 */
@Mod.EventBusSubscriber(modid = "cyvador", value = Dist.CLIENT)
public class AttributeHudRenderer {
    public static final ResourceLocation ICON_FULL = new ResourceLocation("cyvador", "textures/gui/justified_defence_full.png");

    /** Height of the right-hand HUD rows below the icon: the hotbar and the food row, as Forge counts it. */
    public static int getRightHeightOffset(Minecraft mc) {
        return 39;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null || mc.f_91066_.f_92062_ || player.m_21133_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get()) <= 0) {
            return;
        }
        int x = event.getWindow().m_85445_() / 2 + 91 - 9 + HudConfig.offset.x;
        int y = event.getWindow().m_85446_() - getRightHeightOffset(mc) - 10 + HudConfig.offset.y;
        for (int i = 0; i < (int) player.m_21133_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get()); i++) {
            event.getGuiGraphics().m_280163_(ICON_FULL, x - i * 8, y, 0, 0, 9, 9, 9, 9);
        }
    }
}
