/*
 * Screen for moving an icon with the mouse and storing where it sits as a pixel offset in the
 * static HudConfig.offset. m_7856_ works out a base point from the screen size and
 * AttributeHudRenderer's right height offset, and every draw and hit test adds the live offset to
 * that base. A left press on the icon starts a drag, each drag event rewrites the offset from the
 * mouse position, and the left release ends the drag and calls HudConfig.save. The reset button
 * zeroes the offset and saves at once.
 */
package net.cyvador.client.hud;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.cyvador.client.gui.AttributeHudRenderer;

@OnlyIn(Dist.CLIENT)
public class HudConfigScreen extends Screen {
    /**
     * True only from a left press on the icon until the next left release; while it is set, drag
     * events rewrite HudConfig.offset.
     */
    private boolean dragging = false;
    /**
     * Where the cursor sat inside the icon when it was grabbed, so the icon keeps that spot under
     * the cursor instead of snapping its corner to it.
     */
    private int dragOffsetX, dragOffsetY;
    /**
     * Null until m_7856_ runs, which is why m_88315_ and m_6375_ check it before use.
     */
    private ModernButton resetButton;
    /**
     * Anchor that HudConfig.offset is added to; both are zero until m_7856_ computes them.
     */
    private int baseX, baseY;

    public HudConfigScreen() {
        super(Component.m_237113_("HUD Position Config"));
    }

    @Override
    protected void m_7856_() {
        // 记录基础位置
        baseX = this.f_96543_ / 2 + 91 - 9;
        // For f_96543_ = 320, baseX = 160 + 91 - 9 = 242; baseY starts from f_96544_ and subtracts
        // the renderer's right height offset and then 10 more.
        baseY = this.f_96544_ - AttributeHudRenderer.getRightHeightOffset(Minecraft.m_91087_()) - 10;

        this.resetButton = new ModernButton(
                this.f_96543_ - 110,
                this.f_96544_ - 30,
                100, 20,
                Component.m_237115_("key.cyvador.resethudconfig"),
                () -> {
                    HudConfig.offset.x = 0;
                    HudConfig.offset.y = 0;
                    // Resetting saves at once, while a drag saves only when it is released.
                    HudConfig.save();
                }
        );
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Recomputed every frame from the anchor plus the live offset, so drag updates show on the
        // next frame.
        int drawX = baseX + HudConfig.offset.x;
        int drawY = baseY + HudConfig.offset.y;

        // 简洁背景
        RenderUtil.fill(guiGraphics, 0, 0, this.f_96543_, this.f_96544_, 0x88000000);

        // 提示框：用图标作为目标位置参考，绘制一个高亮底色
        guiGraphics.m_280509_(drawX - 1, drawY - 1, drawX + 10, drawY + 10, 0xAAFFFFFF);
        // 绘制图标
        guiGraphics.m_280163_(AttributeHudRenderer.ICON_FULL, drawX, drawY, 0, 0, 9, 9, 9, 9);

        if (resetButton != null) {
            resetButton.render(guiGraphics, mouseX, mouseY, this.f_96547_);
        }
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Only a left release that ends a drag is consumed here, so HudConfig.save runs once per
        // drag and not on every motion event.
        if (button == 0 && dragging) {
            dragging = false;
            HudConfig.save();
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The button is tested first, so a click where it overlaps the icon resets the offset
        // instead of starting a drag.
        if (resetButton != null && resetButton.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        int drawX = baseX + HudConfig.offset.x;
        int drawY = baseY + HudConfig.offset.y;
        // Bounds are inclusive at both ends, so the hit area runs from drawX to drawX + 9, which
        // is 10 pixels per axis.
        if (button == 0 && mouseX >= drawX && mouseX <= drawX + 9 && mouseY >= drawY && mouseY <= drawY + 9) {
            dragging = true;
            dragOffsetX = (int) mouseX - drawX;
            dragOffsetY = (int) mouseY - drawY;
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        if (dragging) {
            // 按鼠标位置反推偏移
            HudConfig.offset.x = (int) mouseX - baseX - dragOffsetX;
            HudConfig.offset.y = (int) mouseY - baseY - dragOffsetY;
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean m_7043_() { return false; }
}
