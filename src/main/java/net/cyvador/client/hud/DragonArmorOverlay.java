/*
 * Draws a full-screen texture over the client view while the local player wears all four dragon
 * crystal armor pieces. A client listener on the GUI pre-render event checks the player, a
 * configuration switch and the armor slots in that order, then sets blend and depth state, draws
 * the texture and restores that state.
 */
package net.cyvador.client.hud;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.init.TheLastSwordModItems;

@Mod.EventBusSubscriber(modid = "cyvador", value = Dist.CLIENT)
public class DragonArmorOverlay {

    /**
     * Texture spread over the whole window; its alpha decides how much of the scene stays visible.
     */
    private static final ResourceLocation OVERLAY_TEXTURE =
            new ResourceLocation("cyvador:textures/screens/dragon_armor_overlay.png");

    /**
     * On le fait passer juste avant le HUD "classique" (hotbar, coeurs, etc.),
     * donc appliqué en "fullscreen".
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderGuiPre(RenderGuiEvent.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        // Return early when there is no local player or when that options flag is set.
        if (player == null || mc.f_91066_.f_92062_) {
            return;
        }

        if (!TheLastSwordConfiguration.getDragonArmorEnableHudSafely()) {
            return;
        }

        if (!isWearingFullDragonArmor(player)) {
            return;
        }

        // Window size from the event, passed both as the drawn area and as the texture size, so
        // the image covers the screen once without tiling.
        final int w = event.getWindow().m_85445_();
        final int h = event.getWindow().m_85446_();

        // Depth test and depth writes are off so nothing hides the overlay; color blends by source
        // alpha and the target alpha is replaced.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ZERO
        );
        // White, opaque shader color leaves the texture untinted.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        event.getGuiGraphics().m_280163_(
                OVERLAY_TEXTURE,
                0, 0,
                0.0F, 0.0F,
                w, h,
                w, h
        );

        // Put depth, blending and shader color back so HUD drawing afterwards is unaffected.
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    private static boolean isWearingFullDragonArmor(Player player) {
        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        ItemStack legs = player.m_6844_(EquipmentSlot.LEGS);
        ItemStack feet = player.m_6844_(EquipmentSlot.FEET);

        // Each slot must hold its matching item; the && chain stops at the first failed check, so
        // one missing piece gives false.
        return !head.m_41619_() && head.m_150930_(TheLastSwordModItems.DRAGON_CRYSTAL_ARMOR_HELMET.get())
                && !chest.m_41619_() && chest.m_150930_(TheLastSwordModItems.DRAGON_CRYSTAL_ARMOR_CHESTPLATE.get())
                && !legs.m_41619_() && legs.m_150930_(TheLastSwordModItems.DRAGON_CRYSTAL_ARMOR_LEGGINGS.get())
                && !feet.m_41619_() && feet.m_150930_(TheLastSwordModItems.DRAGON_CRYSTAL_ARMOR_BOOTS.get());
    }
}
