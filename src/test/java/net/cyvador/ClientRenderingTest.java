/*
 * Drives one live client, the shared MC, to check what the mod draws. Each test first joins a
 * local player through inGame. It then renders a frame and reads the result from one of three
 * places: BufferUploader's draw log, the entity dispatcher's rendered list, or the last GUI's draw
 * list from frameGui. These logs and the world are shared by every test, so each check clears the
 * log right before the frame it inspects. Entities are added and removed only inside
 * callOnRenderThread. Tests that change config values, offsets or entities put them back in
 * finally blocks so that later tests start from the same state.
 */
package net.cyvador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.cyvador.client.gui.AttributeHudRenderer;
import net.cyvador.client.hud.HudConfig;
import net.cyvador.client.hud.HudConfigScreen;
import net.cyvador.client.hud.HudPosition;
import net.cyvador.client.model.TheLastEndBakedModel;
import net.cyvador.client.shader.TheLastSwordShaders;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.entity.TheLastEndSwordWraithEntity;
import net.cyvador.event.ClientEventHandler;
import net.cyvador.init.TheLastSwordModAttributes;
import net.cyvador.init.TheLastSwordModEntities;
import net.cyvador.init.TheLastSwordModItems;
import net.cyvador.item.DragonCrystalSoulStone;
import net.cyvador.util.AntiRenderEntityManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import othermod.OtherModRenderCalls;

/** J31-J34: the client's renderers, models, shaders, HUD, sky and the anti-render window. */
class ClientRenderingTest {
    /**
     * The single client every test here acts on, so entities, config and HUD offsets left by one
     * test are seen by the next.
     */
    private static final Minecraft MC = Minecraft.getInstance();

    /** A player on the server that the client follows, resources loaded. */
    private static ServerPlayer inGame(String name) {
        // The join comes before the resource load, so the player exists when the models and
        // shaders the later checks look up are loaded.
        ServerPlayer player = Host.joinLocal(name);
        MC.loadResources();
        return player;
    }

    /**
     * Renders a fresh frame at partial tick 0 and returns only that frame's GUI draws, so each
     * call reflects any setting changed since the previous call.
     */
    private static List<GuiGraphics.Draw> frameGui() {
        MC.renderFrame(0.0F);
        return MC.f_91063_.lastGui().draws();
    }

    @Test
    void everyEntityTypeRendersAndTheSwordDrawsWithItsModelAndShader() {
        inGame("Render31");
        EntityRenderDispatcher dispatcher = MC.m_91290_();
        // Keeps the entity types whose registry key gives "cyvador" from m_135827_, so vanilla and
        // other mods' types are left out.
        List<EntityType<?>> types = ForgeRegistries.ENTITY_TYPES.getValues().stream()
                .filter(t -> ForgeRegistries.ENTITY_TYPES.getKey(t).m_135827_().equals("cyvador")).collect(Collectors.toList());
        // The mod is expected to register exactly 14 types; adding or removing one changes this
        // number.
        assertEquals(14, types.size());
        List<Entity> added = MC.callOnRenderThread(() -> {
            List<Entity> list = new ArrayList<>();
            for (EntityType<?> type : types) {
                // Every type is created in the client level and offset by 3 on the first
                // coordinate read off the player, so all of them are placed together near the
                // camera.
                Entity entity = type.m_20615_(MC.f_91073_);
                entity.m_6034_(MC.f_91074_.m_20185_() + 3, MC.f_91074_.m_20186_(), MC.f_91074_.m_20189_());
                MC.f_91073_.addEntity(entity);
                list.add(entity);
            }
            return list;
        });
        // Both logs are emptied so that only the frame rendered next is inspected.
        dispatcher.clearRendered();
        BufferUploader.clearDraws();
        MC.renderFrame(0.5F);
        for (String wraith : List.of("the_last_end_sword_wraith", "lost_wraith")) {
            ResourceLocation texture = new ResourceLocation("cyvador", "textures/entities/" + wraith + ".png");
            // The texture must appear in a draw that has at least one vertex; a bound texture with
            // an empty draw does not count.
            assertTrue(BufferUploader.draws().stream().anyMatch(d -> texture.equals(d.texture()) && d.vertexCount() > 0), wraith + " draws its geo model");
        }
        Set<Entity> drawn = dispatcher.rendered().stream().map(EntityRenderDispatcher.Rendered::entity).collect(Collectors.toSet());
        // Every mod type must have a renderer, including any type the level later refuses to hold.
        assertTrue(dispatcher.renderers().keySet().containsAll(types));
        // A type another test put on the revive-ban list is refused by the level; every other one is drawn.
        List<Entity> held = MC.callOnRenderThread(() -> added.stream().filter(MC.f_91073_.allEntities()::contains).toList());
        // With 14 types, at least 13 must still be in the level; a second refusal fails here
        // rather than in the drawn check below.
        assertTrue(held.size() >= types.size() - 1);
        // Any held entity that was not drawn is mapped through m_6095_, so a failure lists those
        // types; an empty list means every held entity was drawn.
        assertEquals(List.of(), held.stream().filter(e -> !drawn.contains(e)).map(Entity::m_6095_).toList());
        MC.runTick();

        // The custom geometry loader "cosmic" must be registered, and the inventory model the
        // lookup returns must be the mod's own baked model class.
        assertTrue(MC.m_91304_().geometryLoaders().containsKey(new ResourceLocation("cyvador", "cosmic")));
        assertInstanceOf(TheLastEndBakedModel.class, MC.m_91304_().m_119422_(new ModelResourceLocation(Static.rl("cyvador"), "inventory")));
        List<String> shaders = MC.f_91063_.registeredShaders().stream().map(ShaderInstance::m_173365_).toList();
        assertTrue(shaders.containsAll(List.of("cyvador:the_last_end", "cyvador:cosmic")));
        // These three ClientEventHandler fields must be set once the shaders have loaded.
        assertNotNull(ClientEventHandler.THE_LAST_END_TIME);
        assertNotNull(ClientEventHandler.THE_LAST_END_OPACITY);
        assertNotNull(ClientEventHandler.THE_LAST_END_SCALE);

        BufferUploader.clearDraws();
        // Renders the sword stack in ItemDisplayContext.GUI with a fresh PoseStack into the
        // client's buffer source. It then calls m_109911_ on that source before the draw log is
        // read.
        MC.callOnRenderThread(() -> {
            MultiBufferSource.BufferSource buffers = MC.m_91269_().m_110104_();
            MC.m_91291_().m_269128_(new ItemStack(TheLastSwordModItems.CYVADOR.get()), ItemDisplayContext.GUI, 0xF000F0, 0, new PoseStack(), buffers, MC.f_91073_, 0);
            buffers.m_109911_();
            return null;
        });
        // Slot 0 of cosmicExternalScale must read 25 after a GUI render. The draw must pair the
        // cyvador_cosmic render type with the cyvador:cosmic shader and have vertices.
        assertEquals(25.0F, TheLastSwordShaders.cosmicExternalScale.getFloat(0));
        assertTrue(BufferUploader.draws().stream().anyMatch(d -> "cyvador_cosmic".equals(d.renderType()) && "cyvador:cosmic".equals(d.shader()) && d.vertexCount() > 0));
    }

    @Test
    void droppedLastEndSwordDrawsItsOutlineAsFourBandsWithArea() {
        inGame("Render31Outline");
        Entity dropped = MC.callOnRenderThread(() -> {
            // The dropped sword is a THE_LAST_END_ITEM_ENTITY holding the CYVADOR stack, placed 3
            // units off the player like the entities in the previous test.
            net.cyvador.entity.TheLastEndItemEntity e = TheLastSwordModEntities.THE_LAST_END_ITEM_ENTITY.get().m_20615_(MC.f_91073_);
            e.m_32045_(new ItemStack(TheLastSwordModItems.CYVADOR.get()));
            e.m_6034_(MC.f_91074_.m_20185_() + 3, MC.f_91074_.m_20186_(), MC.f_91074_.m_20189_());
            MC.f_91073_.addEntity(e);
            return e;
        });
        try {
            BufferUploader.clearDraws();
            MC.renderFrame(0.5F);
            // Vertices of any draw in the frame whose colour is exactly 0xFFAA00FF are taken as
            // outline vertices, in draw order.
            List<BufferBuilder.Vertex> outline = BufferUploader.draws().stream().flatMap(d -> d.vertices().stream())
                    .filter(v -> v.color() == 0xFFAA00FF).toList();
            // this sword's outline, and those of the swords other tests dropped
            assertTrue(outline.size() >= 16 && outline.size() % 16 == 0, outline.size() + " outline vertices");
            for (int i = 0; i < outline.size(); i += 4) {
                BufferBuilder.Vertex a = outline.get(i), b = outline.get(i + 1), c = outline.get(i + 2), d = outline.get(i + 3);
                // twice the quad's area: the length of the cross product of its diagonals
                org.joml.Vector3f cross = new org.joml.Vector3f(c.x() - a.x(), c.y() - a.y(), c.z() - a.z())
                        .cross(d.x() - b.x(), d.y() - b.y(), d.z() - b.z());
                // For a unit square with corners (0,0,0), (1,0,0), (1,1,0) and (0,1,0), the
                // diagonals are (1,1,0) and (-1,1,0). Their cross product is (0,0,2), of length 2,
                // so the area is 1. A collapsed band gives a length near 0 and fails the 1e-3
                // bound.
                assertTrue(cross.length() > 1e-3, "quad " + i / 4 + " has an area");
            }
        } finally {
            // The entity is removed whether or not the assertions pass, so it does not add 16
            // outline vertices to later frames.
            MC.callOnRenderThread(() -> {
                MC.f_91073_.removeEntity(dropped.m_19879_(), Entity.RemovalReason.DISCARDED);
                return null;
            });
        }
    }

    @Test
    void soulStoneHoldingAnEntityShowsTheFullModel() {
        inGame("Render31Stone");
        ItemStack empty = new ItemStack(TheLastSwordModItems.SWORD_SOUL_STONE.get());
        ItemStack full = new ItemStack(TheLastSwordModItems.SWORD_SOUL_STONE.get());
        CompoundTag stored = new CompoundTag();
        stored.m_128359_("id", "cyvador:lost_wraith");
        // The full stack carries the id "cyvador:lost_wraith" under
        // DragonCrystalSoulStone.STORED_ENTITY_TAG; the empty stack has no such tag.
        full.m_41784_().m_128365_(DragonCrystalSoulStone.STORED_ENTITY_TAG, stored);
        // assertSame requires the exact baked model registered at
        // item/dragon_crystal_soul_stone_full, not an equal copy.
        assertSame(MC.m_91304_().bakedModels().get(new ResourceLocation("cyvador", "item/dragon_crystal_soul_stone_full")),
                MC.m_91291_().m_174264_(full, null, null, 0));
        assertNotSame(MC.m_91291_().m_174264_(full, null, null, 0), MC.m_91291_().m_174264_(empty, null, null, 0));
    }

    @Test
    void hudConfigScreenDragSavesTheOffsetAndResetPutsItBack() {
        inGame("Render32Hud");
        // Starts from a zero offset so the base position computed below matches where the icon is
        // drawn before the drag.
        HudConfig.offset = new HudPosition(0, 0);
        // A press and release of H, followed by a tick, must open HudConfigScreen.
        MC.pressKey(GLFW.GLFW_KEY_H);
        MC.releaseKey(GLFW.GLFW_KEY_H);
        MC.runTick();
        assertInstanceOf(HudConfigScreen.class, MC.f_91080_);
        int width = MC.m_91268_().m_85445_();
        int height = MC.m_91268_().m_85446_();
        // For a window 854 wide, baseX is 427 + 91 - 9 = 509. baseY lies 10 above the height that
        // AttributeHudRenderer reports for the right side.
        int baseX = width / 2 + 91 - 9;
        int baseY = height - AttributeHudRenderer.getRightHeightOffset(MC) - 10;

        // The press lands 2 pixels inside the base position and the drag ends at +32, -18. The
        // move is therefore (30, -20), the offset the icon and the saved config must show.
        MC.pressMouse(0, baseX + 2, baseY + 2);
        MC.dragMouse(0, baseX + 32, baseY - 18);
        MC.releaseMouse(0, baseX + 32, baseY - 18);
        assertTrue(frameGui().stream().anyMatch(d -> AttributeHudRenderer.ICON_FULL.equals(d.texture()) && d.x() == baseX + 30 && d.y() == baseY - 20));
        // Clears the offset in memory before load(), so the 30 and -20 checked next can only come
        // from what the drag saved.
        HudConfig.offset = new HudPosition(0, 0);
        HudConfig.load();
        assertEquals(30, HudConfig.offset.x);
        assertEquals(-20, HudConfig.offset.y);

        // A click at (width - 105, height - 25) must put the offset back to zero straight away.
        MC.pressMouse(0, width - 105, height - 25);
        assertEquals(0, HudConfig.offset.x);
        // The offset is set to 7 before load(), so reading 0 afterwards proves the reset was saved
        // and not only applied in memory.
        HudConfig.offset = new HudPosition(7, 7);
        HudConfig.load();
        assertEquals(0, HudConfig.offset.x);
        assertEquals(0, HudConfig.offset.y);
        // Closes the config screen so later tests start with no screen open.
        MC.openScreen(null);
    }

    /**
     * Sets the maximum and current points to the same value on the server, then runs a client tick
     * before any frame is drawn.
     */
    private static void justifiedDefence(ServerPlayer player, double points) {
        Host.onServer(() -> {
            player.m_21051_(TheLastSwordModAttributes.MAX_JUSTIFIED_DEFENCE.get()).m_22100_(points);
            player.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get()).m_22100_(points);
            return null;
        });
        MC.runTick();
    }

    @Test
    void justifiedDefenceHudDrawsOneIconPerPoint() {
        ServerPlayer player = inGame("Render32Points");
        justifiedDefence(player, 3);
        try {
            // With 3 points the HUD must draw ICON_FULL exactly 3 times in one frame.
            assertEquals(3, frameGui().stream().filter(d -> AttributeHudRenderer.ICON_FULL.equals(d.texture())).count());
        } finally {
            // Points are put back to 0 even on failure, so later HUD frames for this player draw
            // no icons.
            justifiedDefence(player, 0);
        }
    }

    @Test
    void dragonArmorOverlayNeedsAllFourPiecesAndTheHudSetting() {
        ServerPlayer player = inGame("Render32Armor");
        ResourceLocation overlay = new ResourceLocation("cyvador:textures/screens/dragon_armor_overlay.png");
        Host.onServer(() -> {
            // All four dragon crystal pieces are equipped on the server; the client tick below
            // must run before the overlay can be checked.
            player.m_8061_(EquipmentSlot.HEAD, new ItemStack(TheLastSwordModItems.DRAGON_CRYSTAL_ARMOR_HELMET.get()));
            player.m_8061_(EquipmentSlot.CHEST, new ItemStack(TheLastSwordModItems.DRAGON_CRYSTAL_ARMOR_CHESTPLATE.get()));
            player.m_8061_(EquipmentSlot.LEGS, new ItemStack(TheLastSwordModItems.DRAGON_CRYSTAL_ARMOR_LEGGINGS.get()));
            player.m_8061_(EquipmentSlot.FEET, new ItemStack(TheLastSwordModItems.DRAGON_CRYSTAL_ARMOR_BOOTS.get()));
            return null;
        });
        try {
            MC.runTick();
            // The overlay must span the full width that m_85445_ reports.
            assertTrue(frameGui().stream().anyMatch(d -> overlay.equals(d.texture()) && d.width() == MC.m_91268_().m_85445_()));
            // Turning the HUD setting off alone must hide the overlay while all four pieces stay
            // on.
            TheLastSwordConfiguration.DRAGON_ARMOR_ENABLE_HUD.set(false);
            assertFalse(frameGui().stream().anyMatch(d -> overlay.equals(d.texture())));
            TheLastSwordConfiguration.DRAGON_ARMOR_ENABLE_HUD.set(true);
            Host.onServer(() -> {
                // Putting ItemStack.f_41583_ in the feet slot leaves three pieces, which must also
                // hide the overlay.
                player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
                return null;
            });
            MC.runTick();
            assertFalse(frameGui().stream().anyMatch(d -> overlay.equals(d.texture())));
        } finally {
            // Puts back the setting and empties all four slots, so other tests see neither the
            // overlay nor the armour.
            TheLastSwordConfiguration.DRAGON_ARMOR_ENABLE_HUD.set(true);
            Host.onServer(() -> {
                for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
                    player.m_8061_(slot, ItemStack.f_41583_);
                }
                return null;
            });
            MC.runTick();
        }
    }

    /**
     * Renders one frame at partial tick 1.0 and counts the draws bound to the end portal texture,
     * which this sky is drawn with.
     */
    private static long portalSkyDraws() {
        BufferUploader.clearDraws();
        MC.renderFrame(1.0F);
        ResourceLocation portal = new ResourceLocation("textures/entity/end_portal.png");
        return BufferUploader.draws().stream().filter(d -> portal.equals(d.texture())).count();
    }

    @Test
    void allThingsEndSkyIsDrawnOnlyWithAnActiveWraithWithin64Blocks() {
        inGame("Render33");
        assertEquals(0, portalSkyDraws());
        TheLastEndSwordWraithEntity wraith = MC.callOnRenderThread(() -> {
            TheLastEndSwordWraithEntity w = TheLastSwordModEntities.THE_LAST_END_SWORD_WRAITH.get().m_20615_(MC.f_91073_);
            // The wraith is 100 units off on the first coordinate, beyond the 64-block range, so
            // the sky must stay off even with setAllThingsEnd(true).
            w.m_6034_(MC.f_91074_.m_20185_() + 100, MC.f_91074_.m_20186_(), MC.f_91074_.m_20189_());
            w.setAllThingsEnd(true);
            MC.f_91073_.addEntity(w);
            return w;
        });
        try {
            assertEquals(0, portalSkyDraws());
            MC.callOnRenderThread(() -> {
                // Moving the same wraith to 20 units brings it within range without changing its
                // flag.
                wraith.m_6034_(MC.f_91074_.m_20185_() + 20, MC.f_91074_.m_20186_(), MC.f_91074_.m_20189_());
                return null;
            });
            assertEquals(9, portalSkyDraws(), "six faces and three layers");
            // The first six portal draws are taken as the faces. Averages of their vertex
            // coordinates within 0.01 of zero mean the box is centred on the draw origin, not
            // placed at a world position.
            List<BufferBuilder.Vertex> faces = BufferUploader.draws().stream().filter(d -> new ResourceLocation("textures/entity/end_portal.png").equals(d.texture()))
                    .limit(6).flatMap(d -> d.vertices().stream()).collect(Collectors.toList());
            assertEquals(0, faces.stream().mapToDouble(BufferBuilder.Vertex::x).average().orElseThrow(), 1e-2, "the faces are centred on the camera");
            assertEquals(0, faces.stream().mapToDouble(BufferBuilder.Vertex::y).average().orElseThrow(), 1e-2);
            assertEquals(0, faces.stream().mapToDouble(BufferBuilder.Vertex::z).average().orElseThrow(), 1e-2);
        } finally {
            // Clearing the flag and ticking keeps this wraith from turning the sky on in later
            // frames.
            wraith.setAllThingsEnd(false);
            MC.runTick();
        }
    }

    /**
     * Builds one QUADS draw of four vertices at (i, 0, 0) in DefaultVertexFormat.f_85814_ on the
     * shared Tesselator's builder, then calls m_85914_. Outside the window this yields exactly one
     * draw.
     */
    private static void skyQuad() {
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        for (int i = 0; i < 4; i++) {
            builder.m_5483_(i, 0, 0).m_5752_();
        }
        Tesselator.m_85913_().m_85914_();
    }

    @Test
    void antiRenderWindowGivesOutsideCallersTheEmptyConsumer() throws Exception {
        inGame("Render34");
        RenderType type = RenderType.m_110452_(new ResourceLocation("cyvador", "textures/entities/test_entity.png"));
        // The window below only takes effect while ENABLE_RADICAL_LOGIC is on.
        TheLastSwordConfiguration.ENABLE_RADICAL_LOGIC.set(true);
        try {
            AntiRenderEntityManager.startPowerfulAttackBlock();
            MC.callOnRenderThread(() -> {
                MultiBufferSource.BufferSource real = MC.m_91269_().m_110104_();
                // Calls routed through OtherModRenderCalls must get neither a BufferBuilder nor
                // the client's real buffer source. The direct call from the test right after still
                // gets a BufferBuilder.
                assertFalse(OtherModRenderCalls.call(() -> real.m_6299_(type)) instanceof BufferBuilder);
                assertNotSame(real, OtherModRenderCalls.call(() -> MC.m_91269_().m_110104_()));
                assertInstanceOf(BufferBuilder.class, real.m_6299_(type), "a whitelisted caller draws for real");
                BufferUploader.clearDraws();
                // The sky is rendered twice in a row, so a builder left open by the first render
                // would show up in the second.
                OtherModRenderCalls.renderSky(ClientRenderingTest::skyQuad);
                OtherModRenderCalls.renderSky(ClientRenderingTest::skyQuad);
                assertTrue(BufferUploader.draws().isEmpty(), "two sky frames in the window draw nothing and leave the Tesselator free");

                // Turning the setting off inside the window lets outside callers draw again, so
                // the setting is read on each call and not only when the window opens. It is
                // turned back on so the window carries on.
                TheLastSwordConfiguration.ENABLE_RADICAL_LOGIC.set(false);
                assertInstanceOf(BufferBuilder.class, OtherModRenderCalls.call(() -> real.m_6299_(type)));
                TheLastSwordConfiguration.ENABLE_RADICAL_LOGIC.set(true);
                real.m_109911_();
                return null;
            });
            // The window runs on wall-clock time, so the test sleeps out the remaining time plus a
            // 50 ms margin rather than ticking.
            Thread.sleep(AntiRenderEntityManager.getRemainingTime() + 50);
            MC.callOnRenderThread(() -> {
                MultiBufferSource.BufferSource real = MC.m_91269_().m_110104_();
                // After the window ends, outside callers get a real BufferBuilder, the same buffer
                // source and exactly one sky draw.
                assertInstanceOf(BufferBuilder.class, OtherModRenderCalls.call(() -> real.m_6299_(type)));
                assertSame(real, OtherModRenderCalls.call(() -> MC.m_91269_().m_110104_()));
                BufferUploader.clearDraws();
                OtherModRenderCalls.renderSky(ClientRenderingTest::skyQuad);
                assertEquals(1, BufferUploader.draws().size());
                real.m_109911_();
                return null;
            });
        } finally {
            // Closes the window and turns the setting off even on failure, so no later rendering
            // test runs inside it.
            AntiRenderEntityManager.deactivate();
            TheLastSwordConfiguration.ENABLE_RADICAL_LOGIC.set(false);
        }
    }
}
