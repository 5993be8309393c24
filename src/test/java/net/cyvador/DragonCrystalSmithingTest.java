/*
 * Tests the Dragon Crystal Smithing Table inside a running host. useTable places a table and opens
 * its server menu, craft fills the menu's first three slots and reads slot 3, and the assertions
 * cover result levels and damage, the recipes folder and /reload, the packet that syncs recipes to
 * a joining client, the Cataclysm medal files, and JEI listing, layout and transfer. Every test
 * shares the static table counter and the one config recipes directory. Tests that edit files or
 * config restore them in finally blocks and reload, so the tests after them see the default set of
 * 33 recipes.
 */
package net.cyvador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import io.netty.buffer.Unpooled;
import mezz.jei.JeiStandIn;
import mezz.jei.RecipeLayout;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import net.cyvador.capability.DefaultExtraAttackDamage;
import net.cyvador.capability.ILevel;
import net.cyvador.capability.ItemCapability;
import net.cyvador.compat.jei.TheLastSwordJeiPlugin;
import net.cyvador.configuration.TheLastSwordConfigManager;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.init.TheLastSwordModBlocks;
import net.cyvador.init.TheLastSwordModItems;
import net.cyvador.init.TheLastSwordModMenus;
import net.cyvador.network.ConfigRecipeSyncPacket;
import net.cyvador.recipe.ConfigDragonCrystalSmithingManager;
import net.cyvador.recipe.DragonCrystalSmithingRecipe;
import net.cyvador.world.inventory.DragonCrystalSmithingTableGuiMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.registries.ForgeRegistries;

/** J19-J22 and the recipe part of J2: the Dragon Crystal Smithing Table, its config-folder recipes, Cataclysm medals, JEI. */
class DragonCrystalSmithingTest {
    /**
     * Classpath prefix of the recipe JSON files bundled with the mod; the folder and generator
     * tests compare files against these copies as text.
     */
    private static final String BUNDLED = "assets/cyvador/dragon_crystal_smithing_recipes/";
    /**
     * Shared by all tests and never reset, so each useTable call puts its table at a new x (0, 4,
     * 8, ...) and tables from different tests don't overlap.
     */
    private static int nextTable;

    /**
     * The level is set only if the stack has the level capability; without it the stack comes back
     * unchanged, and level() then reads it as -1.
     */
    private static ItemStack leveled(Item item, int level) {
        ItemStack stack = new ItemStack(item);
        stack.getCapability(ItemCapability.LEVEL_CAPABILITY).ifPresent(cap -> cap.setLevel(level));
        return stack;
    }

    /**
     * -1 stands for "no level capability", so an assertion expecting a real level fails instead of
     * matching a default 0.
     */
    private static int level(ItemStack stack) {
        return stack.getCapability(ItemCapability.LEVEL_CAPABILITY).map(ILevel::getLevel).orElse(-1);
    }

    /** Places a table next to the player and uses it, as a right click does; the server menu that opens. */
    private static DragonCrystalSmithingTableGuiMenu useTable(ServerPlayer player) {
        return Host.onServer(() -> {
            ServerLevel level = Host.server().m_129783_();
            // Tables sit at y 64 and z 40, 4 blocks apart on x; the player is then moved to the
            // block's x centre, one block up and one and a half blocks along z, so the use happens
            // from beside the table.
            BlockPos pos = new BlockPos(nextTable++ * 4, 64, 40);
            player.m_6034_(pos.m_123341_() + 0.5, 65, pos.m_123343_() + 1.5);
            level.m_46597_(pos, TheLastSwordModBlocks.DRAGON_CRYSTAL_SMITHING_TABLE.get().m_49966_());
            // The use handler gets the state read back from the level and a null hit result; the
            // cast below relies on that call having left this table's menu open on the player.
            level.m_8055_(pos).m_60734_().m_6227_(level.m_8055_(pos), level, pos, player, InteractionHand.MAIN_HAND, null);
            return (DragonCrystalSmithingTableGuiMenu) player.f_36096_;
        });
    }

    /**
     * Sets slots 0, 1 and 2 and returns whatever slot 3 holds right after, so the menu must
     * recompute its output as each slot is set; the same menu can be reused, since each call
     * overwrites all three inputs.
     */
    private static ItemStack craft(DragonCrystalSmithingTableGuiMenu menu, ItemStack template, ItemStack input, ItemStack addition) {
        return Host.onServer(() -> {
            menu.m_38853_(0).m_5852_(template);
            menu.m_38853_(1).m_5852_(input);
            menu.m_38853_(2).m_5852_(addition);
            return menu.m_38853_(3).m_7993_();
        });
    }

    /**
     * A fresh template for each craft, because taking a result can use up the one already in the
     * slot.
     */
    private static ItemStack template() {
        return new ItemStack(TheLastSwordModItems.DRAGON_CRYSTAL_UPGRADE_TEMPLATE.get());
    }

    /** An admin's /reload, which reads the recipe folder again. */
    /** /reload, then waits for the clients to take the recipes it sends (in one JVM they share the manager's cache). */
    private static void reloadRecipes() {
        // Sent as a console command, so no player is involved; flush then lets the client side
        // handle what the reload sent before the test reads recipes again.
        Host.server().runConsoleCommand("/reload");
        Minecraft.getInstance().flush();
    }

    /**
     * A level-1 sword with the template and the right addition gives the same item at level 2,
     * with extra attack damage equal to 2 times the configured increase; taking the result empties
     * the template and input slots, and a dragon crystal as the addition gives an empty result.
     */
    @Test
    void tableUpgradesSwordToNextLevelWithScaledStats() {
        Host.server();
        ServerPlayer player = Host.join("Smith");
        DragonCrystalSmithingTableGuiMenu menu = useTable(player);
        ItemStack result = craft(menu, template(), leveled(TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get(), 1), new ItemStack(Items.f_42104_));

        assertEquals(TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get(), result.m_41720_());
        assertEquals(2, level(result));
        // The expected value is cast to float to match the capability's float field; -1f is what
        // the assertion sees if the result lacks the capability.
        assertEquals((float) (2 * TheLastSwordConfiguration.getIncreaseValueSafely()),
                result.getCapability(ItemCapability.EXTRA_ATTACK_DAMAGE_CAPABILITY).map(c -> ((DefaultExtraAttackDamage) c).getExtraAttackDamage()).orElse(-1f));

        Host.onServer(() -> {
            // Taking goes through the result slot with the player, the way a player would take it,
            // and this is what uses up the inputs checked next.
            menu.m_38853_(3).m_142406_(player, result);
            return null;
        });
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_() && menu.m_38853_(1).m_7993_().m_41619_(), "taking the result uses up the inputs");

        // The wrong addition is placed over whatever the previous step left in the three slots.
        ItemStack wrong = craft(menu, template(), leveled(TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get(), 1),
                new ItemStack(TheLastSwordModItems.DRAGON_CRYSTAL.get()));
        assertTrue(wrong.m_41619_(), "a wrong addition gives nothing");
    }

    /**
     * Checks both sides of the range edge: a level-7 sword matches nothing, while level 5, the
     * highest, still crafts.
     */
    @Test
    void swordOfAnotherLevelThanTheRecipesGetsNothing() {
        Host.server();
        DragonCrystalSmithingTableGuiMenu menu = useTable(Host.join("SmithMismatch"));
        // dragon_crystal_sword recipes take levels 0 to 5 only
        assertTrue(craft(menu, template(), leveled(TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get(), 7), new ItemStack(Items.f_42104_)).m_41619_());
        assertFalse(craft(menu, template(), leveled(TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get(), 5), new ItemStack(Items.f_42104_)).m_41619_());
    }

    /**
     * The first half checks three sample files in the config folder against their bundled copies,
     * which is what seeding on first start writes. The second half edits the level-0 recipe's
     * result from 1 to 3, reloads, and expects a level-0 sword to come out at level 3.
     */
    @Test
    void recipesFolderSeededAtFirstStartAndEditedFileChangesResultAfterReload() throws Exception {
        Host.server();
        Path dir = TheLastSwordConfigManager.getRecipesDirectory();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (String name : List.of("dragon_crystal_smithing_level_0.json", "dragon_crystal_smithing_level_12.json", "dragon_crystal_smithing_armor_level_4_boots.json")) {
            assertEquals(new String(loader.getResourceAsStream(BUNDLED + name).readAllBytes()), Files.readString(dir.resolve(name)), name);
        }

        Path levelZero = dir.resolve("dragon_crystal_smithing_level_0.json");
        String original = Files.readString(levelZero);
        DragonCrystalSmithingTableGuiMenu menu = useTable(Host.join("SmithEditor"));
        try {
            assertEquals(1, level(craft(menu, template(), leveled(TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get(), 0), new ItemStack(Items.f_42104_))));
            // The replace needs the exact text "level": 1 with one space; if the file were
            // formatted otherwise nothing would change and the level-3 assertion would fail.
            Files.writeString(levelZero, original.replace("\"level\": 1", "\"level\": 3"));
            reloadRecipes();
            assertEquals(3, level(craft(menu, template(), leveled(TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get(), 0), new ItemStack(Items.f_42104_))));
        } finally {
            Files.writeString(levelZero, original);
            reloadRecipes();
        }
    }

    /**
     * A truncated JSON file in the folder must be skipped on reload, while the 33 valid recipes
     * still load and none of them takes the broken file's name as its id path.
     */
    @Test
    void malformedRecipeFileIsSkipped() throws Exception {
        Host.server();
        Path broken = TheLastSwordConfigManager.getRecipesDirectory().resolve("broken_recipe.json");
        try {
            Files.writeString(broken, "{\"type\": \"cyvador:dragon_crystal_smithing\", \"template\": ");
            reloadRecipes();
            List<DragonCrystalSmithingRecipe> recipes = ConfigDragonCrystalSmithingManager.getAllRecipes();
            assertEquals(33, recipes.size());
            // Lookups here and in the JEI tests match recipes by an id path equal to the file name
            // without .json.
            assertTrue(recipes.stream().noneMatch(r -> r.m_6423_().m_135815_().equals("broken_recipe")));
        } finally {
            // Deleting and reloading brings the set back to the 33 recipes other tests count.
            Files.deleteIfExists(broken);
            reloadRecipes();
        }
    }

    /**
     * Reloads so the server cache holds the folder's current set, snapshots it as id path to
     * result level, then checks that the join sent a ConfigRecipeSyncPacket to that player and
     * that the client side reads the same map.
     */
    @Test
    void joiningPlayersClientHoldsTheServersRecipes() {
        Host.server();
        reloadRecipes();
        // Collectors.toMap throws on a duplicate key, so this also fails if two recipes share an
        // id path.
        Map<String, Integer> server = ConfigDragonCrystalSmithingManager.getAllRecipes().stream()
                .collect(Collectors.toMap(r -> r.m_6423_().m_135815_(), r -> r.resultLevel));
        ServerPlayer player = Host.join("RecipeJoiner");
        // The channel's delivery log is searched only after one server tick.
        Host.tick(1);
        assertTrue(Host.channel().deliveries().stream().anyMatch(d -> d.message() instanceof ConfigRecipeSyncPacket
                && d.player() == player && d.direction() == NetworkDirection.PLAY_TO_CLIENT));
        // The client's cache (the same static in this one JVM) now holds what the packet carried.
        Map<String, Integer> client = Minecraft.getInstance().callOnRenderThread(() -> ConfigDragonCrystalSmithingManager.getAllRecipes().stream()
                .collect(Collectors.toMap(r -> r.m_6423_().m_135815_(), r -> r.resultLevel)));
        assertEquals(server, client);
        // 33 is the recipe count every test in this class expects for the default folder.
        assertEquals(33, client.size());
    }

    /**
     * With cataclysm listed as loaded and compat on, a config reload must write the two medal
     * recipe files, remove the level 2 to 4 files and keep level 1. With compat off, another
     * reload must remove the Ignis medal file and bring levels 2 to 4 back.
     */
    @Test
    void cataclysmMedalRecipesFollowTheModListAndTheCompatSetting() throws Exception {
        Host.server();
        Path dir = TheLastSwordConfigManager.getRecipesDirectory();
        ModConfig common = ConfigTracker.INSTANCE.configs().stream().filter(c -> c.getFileName().equals("cyvador-common.toml")).findFirst().orElseThrow();
        try {
            // Set before the reload, because the file checks come right after it.
            System.setProperty("fml.loadedMods", "cataclysm");
            ConfigTracker.INSTANCE.reload(common);
            assertTrue(Files.exists(dir.resolve("dragon_crystal_smithing_ignis_medal.json")));
            assertTrue(Files.exists(dir.resolve("dragon_crystal_smithing_ender_guardian_medal.json")));
            for (int level = 2; level <= 4; level++) {
                assertFalse(Files.exists(dir.resolve("dragon_crystal_smithing_level_" + level + ".json")));
            }
            assertTrue(Files.exists(dir.resolve("dragon_crystal_smithing_level_1.json")));

            // set changes the value and save writes it to the toml file, so the reload that
            // follows reads false.
            TheLastSwordConfiguration.CATACLYSM_COMPAT.set(false);
            TheLastSwordConfiguration.CATACLYSM_COMPAT.save();
            ConfigTracker.INSTANCE.reload(common);
            assertFalse(Files.exists(dir.resolve("dragon_crystal_smithing_ignis_medal.json")));
            for (int level = 2; level <= 4; level++) {
                assertTrue(Files.exists(dir.resolve("dragon_crystal_smithing_level_" + level + ".json")));
            }
        } finally {
            // Clears the property, turns compat back on and reloads both the config and the
            // recipes, so the folder and the cache return to the default set.
            System.clearProperty("fml.loadedMods");
            TheLastSwordConfiguration.CATACLYSM_COMPAT.set(true);
            TheLastSwordConfiguration.CATACLYSM_COMPAT.save();
            ConfigTracker.INSTANCE.reload(common);
            reloadRecipes();
        }
    }

    /**
     * Checks that JEI got no registration errors, one smithing category, 33 recipes ordered by
     * input level, the table as first catalyst and one transfer entry; then a transfer of the
     * level-1 recipe must fill the server's table.
     */
    @Test
    void jeiListsRecipesByLevelAndItsTransferFillsTheTable() {
        Host.server();
        ServerPlayer player = Host.joinLocal("JeiUser");
        Minecraft mc = Minecraft.getInstance();
        JeiStandIn jei = JeiStandIn.last();
        assertEquals(List.of(), jei.getErrors());
        assertNotNull(jei.getCategories().get(TheLastSwordJeiPlugin.DRAGON_CRYSTAL_SMITHING_TYPE));
        List<DragonCrystalSmithingRecipe> listed = jei.getRecipes(TheLastSwordJeiPlugin.DRAGON_CRYSTAL_SMITHING_TYPE);
        assertEquals(33, listed.size());
        // Only adjacent pairs are compared and only for non-decreasing order, so recipes with the
        // same input level may come in any order.
        for (int i = 1; i < listed.size(); i++) {
            assertTrue(listed.get(i - 1).inputLevel <= listed.get(i).inputLevel);
        }
        assertEquals(TheLastSwordModItems.DRAGON_CRYSTAL_SMITHING_TABLE.get(), jei.getCatalysts(TheLastSwordJeiPlugin.DRAGON_CRYSTAL_SMITHING_TYPE).get(0).m_41720_());
        assertEquals(1, jei.getTransferInfos().size());

        DragonCrystalSmithingTableGuiMenu serverMenu = useTable(player);
        Player local = mc.f_91074_;
        // the server's inventory and the client's copy of it
        for (Player p : List.of(player, local)) {
            p.m_150109_().m_36054_(template());
            p.m_150109_().m_36054_(leveled(TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get(), 3));
            p.m_150109_().m_36054_(leveled(TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get(), 1));
            p.m_150109_().m_36054_(new ItemStack(Items.f_42104_));
        }
        DragonCrystalSmithingRecipe levelOne = listed.stream().filter(r -> r.m_6423_().m_135815_().equals("dragon_crystal_smithing_level_1")).findFirst().orElseThrow();
        IRecipeTransferError error = mc.callOnRenderThread(() -> {
            // The client menu is built from the server menu's container id, with its block
            // position written into the extra-data buffer the factory takes, so the handler works
            // on a menu that matches the open server menu.
            DragonCrystalSmithingTableGuiMenu clientMenu = TheLastSwordModMenus.DRAGON_CRYSTAL_SMITHING_TABLE_GUI.get().create(serverMenu.f_38840_,
                    local.m_150109_(), new FriendlyByteBuf(Unpooled.buffer()).m_130064_(new BlockPos(serverMenu.x, serverMenu.y, serverMenu.z)));
            IRecipeTransferHandler<DragonCrystalSmithingTableGuiMenu, DragonCrystalSmithingRecipe> handler =
                    jei.getTransferHandler(clientMenu, TheLastSwordJeiPlugin.DRAGON_CRYSTAL_SMITHING_TYPE).orElseThrow();
            return JeiStandIn.transferRecipe(handler, clientMenu, levelOne, local, false, true);
        });
        // A null error means the transfer was accepted; the tick that follows lets the server
        // apply it.
        assertNull(error);
        Host.tick(1);
        // After the move, slot 1 holds the level-1 input, slot 2 the addition and slot 3 already
        // shows the level-2 result, so the server recomputed its output.
        assertEquals(1, level(serverMenu.m_38853_(1).m_7993_()), "the level-1 sword, not the level-3 one");
        assertEquals(Items.f_42104_, serverMenu.m_38853_(2).m_7993_().m_41720_());
        assertEquals(2, level(serverMenu.m_38853_(3).m_7993_()));
        assertFalse(player.m_150109_().m_36063_(new ItemStack(Items.f_42104_)), "the egg left the server inventory");
    }

    /**
     * Using the table on the server must open a menu on the client with the same container id, x
     * and z. Closing it on the client must, after one server tick, leave the server player's two
     * menu fields pointing at the same menu again.
     */
    @Test
    void usingTheTableOpensItsMenuOnTheClientAndClosingThereClosesBoth() {
        Host.server();
        ServerPlayer player = Host.joinLocal("SmithOnClient");
        DragonCrystalSmithingTableGuiMenu serverMenu = useTable(player);
        Minecraft mc = Minecraft.getInstance();
        // flush lets the client handle the open-menu message before its current menu is read.
        mc.flush();
        DragonCrystalSmithingTableGuiMenu clientMenu = assertInstanceOf(DragonCrystalSmithingTableGuiMenu.class, mc.f_91074_.f_36096_);
        assertEquals(List.of(serverMenu.f_38840_, serverMenu.x, serverMenu.z), List.of(clientMenu.f_38840_, clientMenu.x, clientMenu.z));
        mc.callOnRenderThread(() -> {
            mc.f_91074_.m_6915_();
            return null;
        });
        Host.tick(1);
        assertSame(player.f_36095_, player.f_36096_);
    }

    /**
     * Same transfer as the JEI test above, but it uses the menu the client really opened after one
     * client tick rather than one built by hand; the server's slot 0 must then hold the template
     * and slot 3 a level-2 result.
     */
    @Test
    void jeiTransferWithTheClientTickingPutsTheTemplateInTheServersTable() {
        Host.server();
        ServerPlayer player = Host.joinLocal("JeiTicking");
        Minecraft mc = Minecraft.getInstance();
        DragonCrystalSmithingTableGuiMenu serverMenu = useTable(player);
        for (Player p : List.of(player, mc.f_91074_)) {
            p.m_150109_().m_36054_(template());
            p.m_150109_().m_36054_(leveled(TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get(), 1));
            p.m_150109_().m_36054_(new ItemStack(Items.f_42104_));
        }
        // One client tick so the client player's current menu is the table menu that the cast
        // below expects.
        mc.runTick();
        DragonCrystalSmithingRecipe levelOne = JeiStandIn.last().getRecipes(TheLastSwordJeiPlugin.DRAGON_CRYSTAL_SMITHING_TYPE).stream()
                .filter(r -> r.m_6423_().m_135815_().equals("dragon_crystal_smithing_level_1")).findFirst().orElseThrow();
        assertNull(mc.callOnRenderThread(() -> {
            DragonCrystalSmithingTableGuiMenu clientMenu = (DragonCrystalSmithingTableGuiMenu) mc.f_91074_.f_36096_;
            return JeiStandIn.transferRecipe(JeiStandIn.last().getTransferHandler(clientMenu, TheLastSwordJeiPlugin.DRAGON_CRYSTAL_SMITHING_TYPE).orElseThrow(),
                    clientMenu, levelOne, mc.f_91074_, false, true);
        }));
        Host.tick(1);
        assertEquals(TheLastSwordModItems.DRAGON_CRYSTAL_UPGRADE_TEMPLATE.get(), serverMenu.m_38853_(0).m_7993_().m_41720_());
        assertEquals(2, level(serverMenu.m_38853_(3).m_7993_()));
    }

    /**
     * After a local join, JEI holds 33 recipes and lays out the level-1 recipe in four slots:
     * template, sword, addition, sword. The first sword is at level 1 and the output sword at
     * level 2.
     */
    @Test
    void afterJoiningJeiHoldsTheSmithingRecipesAndLaysOneOutInFourSlots() {
        Host.server();
        Host.joinLocal("JeiJoiner");
        JeiStandIn jei = JeiStandIn.last();
        List<DragonCrystalSmithingRecipe> listed = jei.getRecipes(TheLastSwordJeiPlugin.DRAGON_CRYSTAL_SMITHING_TYPE);
        assertEquals(33, listed.size());
        DragonCrystalSmithingRecipe levelOne = listed.stream().filter(r -> r.m_6423_().m_135815_().equals("dragon_crystal_smithing_level_1")).findFirst().orElseThrow();
        List<RecipeLayout.Slot> slots = jei.getLayout(levelOne).slots();
        assertEquals(List.of(TheLastSwordModItems.DRAGON_CRYSTAL_UPGRADE_TEMPLATE.get(), TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get(), Items.f_42104_, TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get()),
                slots.stream().map(s -> s.stacks().get(0).m_41720_()).toList());
        // Only the first stack of each slot is read, so a slot may list more alternatives without
        // failing this.
        assertEquals(List.of(1, 2), List.of(level(slots.get(1).stacks().get(0)), level(slots.get(3).stacks().get(0))));
    }

    /**
     * With no template in the client inventory, the transfer must return an error, leave the
     * client menu's input slot empty and leave the addition in the inventory.
     */
    @Test
    void jeiTransferWithoutTemplateMovesNothing() {
        Host.server();
        ServerPlayer player = Host.joinLocal("JeiNoTemplate");
        Minecraft mc = Minecraft.getInstance();
        DragonCrystalSmithingTableGuiMenu serverMenu = useTable(player);
        Player local = mc.f_91074_;
        // Only the client's inventory gets items here; the server player's inventory is left as it
        // was.
        local.m_150109_().m_36054_(leveled(TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get(), 1));
        local.m_150109_().m_36054_(new ItemStack(Items.f_42104_));
        // The recipe comes straight from the manager's static cache rather than from JEI's list.
        DragonCrystalSmithingRecipe levelOne = ConfigDragonCrystalSmithingManager.getAllRecipes().stream()
                .filter(r -> r.m_6423_().m_135815_().equals("dragon_crystal_smithing_level_1")).findFirst().orElseThrow();
        IRecipeTransferError error = mc.callOnRenderThread(() -> {
            DragonCrystalSmithingTableGuiMenu clientMenu = TheLastSwordModMenus.DRAGON_CRYSTAL_SMITHING_TABLE_GUI.get().create(serverMenu.f_38840_,
                    local.m_150109_(), new FriendlyByteBuf(Unpooled.buffer()).m_130064_(new BlockPos(serverMenu.x, serverMenu.y, serverMenu.z)));
            IRecipeTransferHandler<DragonCrystalSmithingTableGuiMenu, DragonCrystalSmithingRecipe> handler =
                    JeiStandIn.last().getTransferHandler(clientMenu, TheLastSwordJeiPlugin.DRAGON_CRYSTAL_SMITHING_TYPE).orElseThrow();
            IRecipeTransferError e = JeiStandIn.transferRecipe(handler, clientMenu, levelOne, local, false, true);
            assertTrue(clientMenu.m_38853_(1).m_7993_().m_41619_());
            return e;
        });
        assertNotNull(error);
        assertTrue(local.m_150109_().m_36063_(new ItemStack(Items.f_42104_)), "the egg stays in the inventory");
    }

    /**
     * Runs RecipeJsonGenerator's main in a child JVM with this test's class path and a new temp
     * directory as its working directory. It then expects 33 files in the folder the generator
     * writes, each equal to the bundled copy of the same name.
     */
    @Test
    void recipeJsonGeneratorMainWritesTheRecipeSetIntoTheFolderItNames() throws Exception {
        Path work = Files.createTempDirectory("recipe-generator");
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.cyvador.util.RecipeJsonGenerator")
                .directory(work.toFile()).redirectErrorStream(true).start();
        // The output is read to the end before waiting, so a child that fills the pipe can't
        // stall. Stderr is merged in, so a failing exit shows both streams in the assertion
        // message.
        String output = new String(process.getInputStream().readAllBytes());
        // waitFor returns false if the child is still running after 60 seconds, which fails the
        // test instead of hanging it.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue(), output);
        // Off Windows the drive path is one folder name in the working directory.
        Path folder = work.resolve("D:\\Game\\minecraft\\ModProject\\Forge\\TheLastEndSword\\src\\main\\resources\\data\\the_last_sword\\upgrade_recipes");
        List<Path> files;
        try (Stream<Path> list = Files.list(folder)) {
            files = list.toList();
        }
        assertEquals(33, files.size());
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (Path file : files) {
            assertEquals(new String(loader.getResourceAsStream(BUNDLED + file.getFileName()).readAllBytes()), Files.readString(file));
        }
    }
}
