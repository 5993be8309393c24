/*
 * Starts a server through Host, then checks that loading the mod left its registry entries,
 * network message ids and config files in place, and that load completion filled the entity cache.
 * Every check reads state only after Host.server() returns.
 */
package net.cyvador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import net.cyvador.configuration.EntitiesConfiguration;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.item.TheLastEndSword;
import net.cyvador.network.ChangeModeMessage;
import net.cyvador.recipe.DragonCrystalSmithingSerializer;
import net.cyvador.recipe.DragonCrystalSmithingType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

/** J1: loading registers the mod's entries, messages and configs. */
class ModLoadTest {
    @Test
    void loadingRegistersEntriesMessagesAndConfigs() throws Exception {
        Host.server();
        // The serializer and the recipe type share this one id, so both registry lookups below use
        // it.
        ResourceLocation id = new ResourceLocation("cyvador", "dragon_crystal_smithing");
        assertSame(DragonCrystalSmithingSerializer.INSTANCE, ForgeRegistries.RECIPE_SERIALIZERS.getValue(id));
        assertSame(DragonCrystalSmithingType.INSTANCE, ForgeRegistries.RECIPE_TYPES.getValue(id));
        // The mod's own registry handle must resolve to the same singleton the registry holds, not
        // an equal copy.
        assertSame(DragonCrystalSmithingSerializer.INSTANCE, TheLastSwordMod.DRAGON_CRYSTAL_SMITHING_SERIALIZER.get());
        assertTrue(ForgeRegistries.ITEMS.getValue(new ResourceLocation("cyvador", "cyvador")) instanceof TheLastEndSword);
        assertNotNull(ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("cyvador", "justified_defence")));
        assertNotNull(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("cyvador", "void_enchanting")));

        // The ids are pinned: ChangeModeMessage must get 0 and the config sync packet 1.
        assertEquals(0, Host.channel().idOf(ChangeModeMessage.class));
        assertEquals(1, Host.channel().idOf(TheLastSwordMod.ConfigSyncPacket.class));

        // The entities config file must be on disk with the per-hit damage cap written as 20.0,
        // and the value read back must match it.
        Path entities = FMLPaths.CONFIGDIR.get().resolve("cyvador-entities.toml");
        assertTrue(Files.readString(entities).contains("\"Max Damage Per Hit\" = 20.0"));
        assertTrue(Files.exists(FMLPaths.CONFIGDIR.get().resolve("cyvador-common.toml")));
        assertEquals(20.0, EntitiesConfiguration.MAX_DAMAGE_PER_HIT.get());
        // The mining radius must still equal its default, since nothing here changes the config.
        assertEquals(TheLastSwordConfiguration.MINING_RADIUS.getDefault(), TheLastSwordConfiguration.MINING_RADIUS.get());
    }

    @Test
    void loadCompleteScansTheModsFolder() {
        Host.server();
        assertTrue(net.cyvador.util.EntityUtil.isCacheReady());
    }
}
