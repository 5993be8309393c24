/*
 * Bootstraps the mod and carries its server-to-client configuration sync. The constructor attaches
 * each registry shown here to the mod bus, registers three common config files, and calls init to
 * register network messages and mod-bus listeners. A small scheduler lives here too:
 * queueServerWork adds countdown entries that the server tick handler decrements and fires. A
 * reload of the main config, or an admin call, reaches syncConfigToAllClients, which snapshots the
 * current values into a ConfigSyncPacket. On the client, handle writes those values back into the
 * local config, and each sync path first checks the distribution, the running server and the
 * calling thread group.
 */
package net.cyvador;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.cyvador.client.hud.HudConfig;
import net.cyvador.configuration.EntitiesConfiguration;
import net.cyvador.configuration.ItemsConfiguration;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.event.ServerEventHandler;
import net.cyvador.init.TheLastSwordModAttributes;
import net.cyvador.init.TheLastSwordModBlockEntities;
import net.cyvador.init.TheLastSwordModBlocks;
import net.cyvador.init.TheLastSwordModEntities;
import net.cyvador.init.TheLastSwordModItems;
import net.cyvador.init.TheLastSwordModMenus;
import net.cyvador.init.TheLastSwordModMobEffects;
import net.cyvador.init.TheLastSwordModSounds;
import net.cyvador.init.TheLastSwordModTabs;
import net.cyvador.network.ChangeModeMessage;
import net.cyvador.network.ConfigRecipeSyncPacket;
import net.cyvador.network.JEISyncPacket;
import net.cyvador.network.NetworkHandler;
import net.cyvador.recipe.DragonCrystalSmithingRecipe;
import net.cyvador.recipe.DragonCrystalSmithingSerializer;
import net.cyvador.recipe.DragonCrystalSmithingType;
import net.cyvador.util.TheLastSwordLogger;

/**
 * Forge builds one instance of this class during mod loading, so the constructor is where all
 * registration has to happen; the id in the annotation must equal MODID or the registries and
 * channel would use a different namespace.
 */
@Mod("cyvador")
public class TheLastSwordMod {
    /**
     * Namespace for every ResourceLocation and DeferredRegister in this class; it is also the path
     * of the channel name, so the channel id is cyvador:cyvador.
     */
    public static final String MODID = "cyvador";


    /**
     * One id shared by the serializer and the recipe type, so both are registered under the same
     * name, each in its own registry.
     */
    public static final ResourceLocation DRAGON_CRYSTAL_SMITHING_ID = new ResourceLocation(TheLastSwordMod.MODID, "dragon_crystal_smithing");
    /**
     * The entry is only recorded here; it reaches the game registry after
     * RECIPE_SERIALIZERS.register(bus) in the constructor attaches this register to the mod bus.
     */
    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, TheLastSwordMod.MODID);
    /**
     * The supplier returns the single DragonCrystalSmithingSerializer.INSTANCE, so the registry
     * entry and any direct use of INSTANCE are one object.
     */
    public static final RegistryObject<RecipeSerializer<?>> DRAGON_CRYSTAL_SMITHING_SERIALIZER = RECIPE_SERIALIZERS.register(DRAGON_CRYSTAL_SMITHING_ID.m_135815_(), () -> DragonCrystalSmithingSerializer.INSTANCE);

    /**
     * Separate register because recipe types live in a different Forge registry than serializers,
     * even though both use this mod's namespace.
     */
    private static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, TheLastSwordMod.MODID);
    /**
     * Typed as RecipeType<DragonCrystalSmithingRecipe> so callers can look up these recipes
     * without a cast; the supplier again returns a singleton INSTANCE.
     */
    public static final RegistryObject<RecipeType<DragonCrystalSmithingRecipe>> DRAGON_CRYSTAL_SMITHING = RECIPE_TYPES.register(DRAGON_CRYSTAL_SMITHING_ID.m_135815_(), () -> DragonCrystalSmithingType.INSTANCE);

    /**
     * Both sides send this string and accept a peer only when its string equals it; changing it
     * makes clients and servers with different values refuse each other on this channel.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * The first supplier reports this side's version and the two equals predicates check the
     * peer's version on client and server in turn.
     */
    public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MODID, MODID),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Next discriminator for PACKET_HANDLER. addNetworkMessage hands out 0, 1, 2 and so on in call
     * order, so the three registrations in init get ids 0, 1 and 2 when nothing registers earlier.
     */
    private static int messageID = 0;
    /**
     * Each entry pairs an action with its remaining tick count, and tick changes that count in
     * place through setValue. The concurrent queue lets queueServerWork add entries while tick is
     * iterating.
     */
    private static final Collection<AbstractMap.SimpleEntry<Runnable, Integer>> workQueue = new ConcurrentLinkedQueue<>();

    public TheLastSwordMod() {
        // Puts this instance on the Forge game bus so the @SubscribeEvent tick method receives
        // server ticks; onConfigReload has no annotation and is added to the mod bus in init
        // instead.
        MinecraftForge.EVENT_BUS.register(this);
        // The mod bus fires registry and config events; each DeferredRegister below must be
        // attached to it during construction, before those registry events fire.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        TheLastSwordModAttributes.REGISTRY.register(bus);
        TheLastSwordModBlocks.REGISTRY.register(bus);
        TheLastSwordModBlockEntities.REGISTRY.register(bus);
        TheLastSwordModItems.REGISTRY.register(bus);
        TheLastSwordModEntities.REGISTRY.register(bus);
        TheLastSwordModMobEffects.register(bus);
        TheLastSwordModTabs.REGISTRY.register(bus);
        TheLastSwordModMenus.REGISTRY.register(bus);
        TheLastSwordModSounds.REGISTRY.register(bus);

        // The recipe serializer and type registers join the same bus as the other registries.
        RECIPE_SERIALIZERS.register(bus);
        RECIPE_TYPES.register(bus);

        // All three specs are COMMON configs kept in separate files; onConfigReload only reacts to
        // TheLastSwordConfiguration.SPEC, so reloading the entity or item file triggers no sync.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, TheLastSwordConfiguration.SPEC, "cyvador-common.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, EntitiesConfiguration.SPEC, "cyvador-entities.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ItemsConfiguration.SPEC, "cyvador-items.toml");

        // Runs during construction so both client and server register the same network messages in
        // the same order while the mod loads.
        init();
        // HudConfig.load runs only on the client distribution, so a dedicated server never reaches
        // it.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            HudConfig.load();
        }
    }

    /**
     * Registers this class's messages on PACKET_HANDLER, then hands further network setup to
     * NetworkHandler and adds three mod-bus listeners. The call order fixes each message's id, so
     * reordering or inserting a call shifts every later id and breaks compatibility between
     * clients and servers built from different orders.
     */
    private void init() {
        addNetworkMessage(ChangeModeMessage.class, ChangeModeMessage::buffer, ChangeModeMessage::new, ChangeModeMessage::handler);
        // ConfigSyncPacket encodes with encode and decodes with its buffer constructor; the two
        // must stay field-for-field aligned.
        addNetworkMessage(ConfigSyncPacket.class, ConfigSyncPacket::encode, ConfigSyncPacket::new, ConfigSyncPacket::handle);
        addNetworkMessage(ConfigRecipeSyncPacket.class, ConfigRecipeSyncPacket::encode, ConfigRecipeSyncPacket::decode, ConfigRecipeSyncPacket::handle);
        NetworkHandler.register();
        // JEISyncPacket::registerMessage and ServerEventHandler::onLoadComplete are static
        // references, so no instance is needed for them.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(JEISyncPacket::registerMessage);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ServerEventHandler::onLoadComplete);
        // Bound to this instance through a method reference, because this instance is registered
        // on the Forge game bus, not the mod bus, and the reload event only arrives on the mod
        // bus.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onConfigReload);
    }

    /**
     * Wraps SimpleChannel.registerMessage and supplies the next discriminator itself, so callers
     * pass only the codec and handler. The id is read and then incremented without
     * synchronization, so calls are expected during single-threaded mod loading.
     */
    public static <T> void addNetworkMessage(Class<T> messageType, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder, BiConsumer<T, Supplier<NetworkEvent.Context>> messageConsumer) {
        PACKET_HANDLER.registerMessage(messageID, messageType, encoder, decoder, messageConsumer);
        messageID++;
    }

    /**
     * Schedules action to run on the server thread after tick server ticks. The count must be at
     * least 1: the tick handler subtracts before testing for exactly 0, so a count of 0 or less
     * goes negative and the action is never selected.
     */
    public static void queueServerWork(int tick, Runnable action) {
        // Calls from any thread outside the SERVER thread group are dropped without notice, so
        // client-side callers see nothing happen.
        if (Thread.currentThread().getThreadGroup() == SidedThreadGroups.SERVER) {
            workQueue.add(new AbstractMap.SimpleEntry<>(action, tick));
        }
    }

    /**
     * Drives the queue built by queueServerWork once per server tick.
     */
    @SubscribeEvent
    public void tick(TickEvent.ServerTickEvent event) {
        // Filtering on END means each entry is decremented once per tick rather than once for each
        // phase.
        if (event.phase == TickEvent.Phase.END) {
            // Due entries are collected first and run afterwards, so actions never run while the
            // queue is still being walked and decremented.
            List<AbstractMap.SimpleEntry<Runnable, Integer>> actions = new ArrayList<>();
            workQueue.forEach(work -> {
                work.setValue(work.getValue() - 1);
                // Example: an entry queued with 2 becomes 1 at the end of the next tick and 0 at
                // the end of the tick after, when it is collected.
                if (work.getValue() == 0)
                    actions.add(work);
            });
            // Runs after counting has finished, so work queued by an action during this pass has
            // not been decremented and waits its full count.
            actions.forEach(e -> e.getKey().run());
            // Removes only the entries that just fired; entries still counting down stay for later
            // ticks.
            workQueue.removeAll(actions);
        }
    }

    /**
     * Mod-bus handler for config reloads. It picks whether to push the new values to every
     * connected player or only log a local reload.
     */
    public void onConfigReload(ModConfigEvent.Reloading event) {
        // Reference comparison against the main spec, so only that file's reloads lead to a sync.
        if (event.getConfig().getSpec() == TheLastSwordConfiguration.SPEC) {
            // True on a dedicated server, or on a client running its own server when the reload
            // arrives on the server thread; otherwise the reload only stays local.
            if (isServerSideConfigChange()) {
                TheLastSwordLogger.info("Server configuration reloaded, syncing to all clients...");
                syncConfigToAllClients();
            } else {
                TheLastSwordLogger.info("Client configuration reloaded locally, no sync to other players.");
            }
        }
    }

    /**
     * Sorts the current process by distribution: a dedicated server always counts as a server-side
     * change, and a client counts only when isLocalServerHost agrees.
     */
    private boolean isServerSideConfigChange() {
        if (FMLEnvironment.dist.isDedicatedServer()) {
            return true;
        }

        if (FMLEnvironment.dist.isClient()) {
            return isLocalServerHost();
        }

        return false;
    }

    /**
     * Decides whether a client process is the host of its own running server by checking, in
     * order, that a server exists, that server.m_6982_() is false, and that the caller is on a
     * server thread.
     */
    private boolean isLocalServerHost() {
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            // No server is running, as on a client connected to a remote server, so there is
            // nothing to sync from.
            if (server == null) {
                return false;
            }

            // When server.m_6982_() returns true, the method answers false before the thread check
            // is reached.
            if (server.m_6982_()) {
                return false;
            }

            Thread currentThread = Thread.currentThread();
            // The SERVER thread group marks threads of the running server; the same group check
            // gates queueServerWork.
            boolean isServerThread = currentThread.getThreadGroup() == SidedThreadGroups.SERVER;
            if (isServerThread) {
                TheLastSwordLogger.info("Configuration change detected from local server host");
                return true;
            } else {
                TheLastSwordLogger.info("Configuration change detected from client side, not server host");
                return false;
            }
        } catch (Exception e) {
            TheLastSwordLogger.error("Error checking server host status", e);
            return false;
        }
    }

    /**
     * Sends one ConfigSyncPacket to every connected player. It is called from onConfigReload and
     * adminSyncConfig, and does nothing when isServerEnvironment says this process is not the
     * server.
     */
    public static void syncConfigToAllClients() {
        // Every public sync path goes through this gate, so calls made from a client that is not
        // hosting are logged and ignored.
        if (!isServerEnvironment()) {
            TheLastSwordLogger.warn("Attempted to sync config from non-server environment - blocked for security!");
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            // The packet is built once and holds the config values as they are at this moment;
            // every player receives the same snapshot.
            ConfigSyncPacket packet = new ConfigSyncPacket();
            int syncedPlayers = 0;
            // Sends one packet per player, addressed through PacketDistributor.PLAYER; with three
            // players connected, three packets go out and the log reports 3.
            for (net.minecraft.server.level.ServerPlayer player : server.m_6846_().m_11314_()) {
                PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), packet);
                syncedPlayers++;
            }
            TheLastSwordLogger.info("Server configuration synced to {} players", syncedPlayers);
        } else {
            // A missing server is logged as an error rather than thrown, so callers get no signal
            // beyond the log.
            TheLastSwordLogger.error("Cannot sync config - server instance not available");
        }
    }

    /**
     * Same decision as isServerSideConfigChange, made static so the static sync methods can call
     * it; only the log text of its helper differs.
     */
    private static boolean isServerEnvironment() {
        if (FMLEnvironment.dist.isDedicatedServer()) {
            return true;
        }

        if (FMLEnvironment.dist.isClient()) {
            return isStaticLocalServerHost();
        }

        return false;
    }

    /**
     * Static twin of isLocalServerHost with the same checks in the same order and the same false
     * result on exceptions.
     */
    private static boolean isStaticLocalServerHost() {
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) {
                return false;
            }

            if (server.m_6982_()) {
                return false;
            }

            Thread currentThread = Thread.currentThread();
            boolean isServerThread = currentThread.getThreadGroup() == SidedThreadGroups.SERVER;
            if (isServerThread) {
                TheLastSwordLogger.info("Server operation authorized from local server host");
                return true;
            } else {
                TheLastSwordLogger.info("Server operation blocked - not from server host");
                return false;
            }
        } catch (Exception e) {
            TheLastSwordLogger.error("Error checking static server host status", e);
            return false;
        }
    }

    /**
     * Lets a command or handler trigger a full sync on behalf of a player. The player must pass
     * m_20310_(4); otherwise the attempt is logged with the player's name and nothing is sent.
     */
    public static boolean adminSyncConfig(ServerPlayer adminPlayer) {
        // The level passed here is 4, which the warning message below also names.
        if (adminPlayer.m_20310_(4)) {
            TheLastSwordLogger.info("Admin {} initiated configuration sync",
                    adminPlayer.m_7755_().getString());
            // The returned true means the permission check passed, not that packets went out,
            // since syncConfigToAllClients applies its own environment gate.
            syncConfigToAllClients();
            return true;
        } else {
            TheLastSwordLogger.warn("Player {} attempted to sync config without sufficient permissions (requires OP level 4)",
                    adminPlayer.m_7755_().getString());
            return false;
        }
    }

    /**
     * Sends the current configuration to a single player, behind the same environment gate as the
     * full sync.
     */
    public static void syncConfigToPlayer(ServerPlayer player) {
        if (!isServerEnvironment()) {
            TheLastSwordLogger.warn("Attempted to sync config to player from non-server environment - blocked for security!");
            return;
        }

        // A null player is logged and skipped rather than thrown, after the environment gate has
        // already passed.
        if (player != null) {
            // A fresh snapshot is built for this player, so it reflects the config values at the
            // moment of the call.
            ConfigSyncPacket packet = new ConfigSyncPacket();
            PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), packet);
            TheLastSwordLogger.info("Server configuration synced to player {}", player.m_7755_().getString());
        } else {
            TheLastSwordLogger.error("Cannot sync config to null player");
        }
    }


    /**
     * Carries the main configuration from server to client. The no-argument constructor snapshots
     * the local values; encode and the buffer constructor move them over the wire; handle writes
     * them into the client's config. Adding a setting means touching all four in matching
     * positions.
     */
    public static class ConfigSyncPacket {
        /**
         * Each field mirrors one TheLastSwordConfiguration value of the same type; being final, a
         * packet never changes after construction.
         */
        private final boolean enableUnsafeCode;
        private final boolean enableStrongDefence;
        private final double increaseValue;
        private final double increaseValueHighLevel;
        private final boolean allowFlying;
        private final boolean attackVillagers;
        private final boolean attackAnimals;
        private final boolean attackTamed;
        private final boolean attackPlayers;
        private final boolean attackGolems;
        private final boolean attackNeutral;
        private final boolean inventoryProtection;
        private final double absoluteDestructionMultiplier;
        private final double shieldMultiplier;
        private final boolean blockCancelUse;
        private final boolean superDestroy;
        private final int miningRadius;
        private final double armorLevelArmorIncrease;
        private final double armorLevelToughnessIncrease;
        private final double armorLevelHealthIncrease;
        private final boolean enableNightVision;
        private final int justifiedDefenceTick;
        private final double armorLevelJustifiedDefenceIncrease;
        private final double customHealthDamageReduction;
        private final double maxDamagePerHit;
        private final boolean enableAllThingsEnd;
        private final boolean enableBattleMusic;
        private final double wraithHealthPerLevel;
        private final double wraithAttackPerLevel;
        private final boolean voidEnchantmentParticleEffects;
        private final double voidEnchantmentDamagePercentage;
        private final boolean dropDragonEgg;
        private final boolean multipleDragonEggs;
        private final int dragonEggRadius;
        private final int dragonEggAmount;
        private final boolean giveEggToAbsentPlayers;
        private final int maxDragonLevel;
        private final double dragonHealthIncreaseValue;
        private final double dragonHealthIncreaseValueHighLevel;
        private final double dragonArmorIncreaseValue;
        private final double dragonArmorIncreaseValueHighLevel;
        private final double dragonAttackIncreaseValue;
        private final double dragonAttackIncreaseValueHighLevel;
        private final boolean healNegation;
        private final int reviveBanTime;
        private final boolean dieMessage;

        /**
         * Server-side snapshot: each value is read once here, so later config changes do not alter
         * a packet already built.
         */
        public ConfigSyncPacket() {
            this.enableUnsafeCode = TheLastSwordConfiguration.ENABLE_UNSAFE_CODE.get();
            this.enableStrongDefence = TheLastSwordConfiguration.ENABLE_STRONG_DEFENCE.get();
            this.increaseValue = TheLastSwordConfiguration.INCREASE_VALUE.get();
            this.increaseValueHighLevel = TheLastSwordConfiguration.INCREASE_VALUE_HIGH_LEVEL.get();
            this.allowFlying = TheLastSwordConfiguration.ALLOW_FLYING.get();
            this.attackVillagers = TheLastSwordConfiguration.ATTACK_VILLAGERS.get();
            this.attackAnimals = TheLastSwordConfiguration.ATTACK_ANIMALS.get();
            this.attackTamed = TheLastSwordConfiguration.ATTACK_TAMED.get();
            this.attackPlayers = TheLastSwordConfiguration.ATTACK_PLAYERS.get();
            this.attackGolems = TheLastSwordConfiguration.ATTACK_GOLEMS.get();
            this.attackNeutral = TheLastSwordConfiguration.ATTACK_NEUTRAL.get();
            this.inventoryProtection = TheLastSwordConfiguration.INVENTORY_PROTECTION.get();
            this.absoluteDestructionMultiplier = TheLastSwordConfiguration.ABSOLUTE_DESTRUCTION_MULTIPLIER.get();
            this.shieldMultiplier = TheLastSwordConfiguration.SHIELD_MULTIPLIER.get();
            this.blockCancelUse = TheLastSwordConfiguration.BLOCK_CANCEL_USE.get();
            this.superDestroy = TheLastSwordConfiguration.SUPER_DESTROY.get();
            this.miningRadius = TheLastSwordConfiguration.MINING_RADIUS.get();
            this.armorLevelArmorIncrease = TheLastSwordConfiguration.ARMOR_LEVEL_ARMOR_INCREASE.get();
            this.armorLevelToughnessIncrease = TheLastSwordConfiguration.ARMOR_LEVEL_TOUGHNESS_INCREASE.get();
            this.armorLevelHealthIncrease = TheLastSwordConfiguration.ARMOR_LEVEL_HEALTH_INCREASE.get();
            this.enableNightVision = TheLastSwordConfiguration.ENABLE_NIGHT_VISION.get();
            this.justifiedDefenceTick = TheLastSwordConfiguration.JUSTIFIED_DEFENCE_TICK.get();
            this.armorLevelJustifiedDefenceIncrease = TheLastSwordConfiguration.ARMOR_LEVEL_JUSTIFIED_DEFENCE_INCREASE.get();
            this.customHealthDamageReduction = TheLastSwordConfiguration.CUSTOM_HEALTH_DAMAGE_REDUCTION.get();
            this.maxDamagePerHit = TheLastSwordConfiguration.MAX_DAMAGE_PER_HIT.get();
            this.enableAllThingsEnd = TheLastSwordConfiguration.ENABLE_ALL_THINGS_END.get();
            this.enableBattleMusic = TheLastSwordConfiguration.ENABLE_BATTLE_MUSIC.get();
            this.wraithHealthPerLevel = TheLastSwordConfiguration.WRAITH_HEALTH_PER_LEVEL.get();
            this.wraithAttackPerLevel = TheLastSwordConfiguration.WRAITH_ATTACK_PER_LEVEL.get();
            this.voidEnchantmentParticleEffects = TheLastSwordConfiguration.VOID_ENCHANTMENT_PARTICLE_EFFECTS.get();
            this.voidEnchantmentDamagePercentage = TheLastSwordConfiguration.VOID_ENCHANTMENT_DAMAGE_PERCENTAGE.get();
            this.dropDragonEgg = TheLastSwordConfiguration.DROP_DRAGON_EGG.get();
            this.multipleDragonEggs = TheLastSwordConfiguration.MULTIPLE_DRAGON_EGGS.get();
            this.dragonEggRadius = TheLastSwordConfiguration.DRAGON_EGG_RADIUS.get();
            this.dragonEggAmount = TheLastSwordConfiguration.DRAGON_EGG_AMOUNT.get();
            this.giveEggToAbsentPlayers = TheLastSwordConfiguration.GIVE_EGG_TO_ABSENT_PLAYERS.get();
            this.maxDragonLevel = TheLastSwordConfiguration.MAX_DRAGON_LEVEL.get();
            this.dragonHealthIncreaseValue = TheLastSwordConfiguration.DRAGON_HEALTH_INCREASE_VALUE.get();
            this.dragonHealthIncreaseValueHighLevel = TheLastSwordConfiguration.DRAGON_HEALTH_INCREASE_VALUE_HIGH_LEVEL.get();
            this.dragonArmorIncreaseValue = TheLastSwordConfiguration.DRAGON_ARMOR_INCREASE_VALUE.get();
            this.dragonArmorIncreaseValueHighLevel = TheLastSwordConfiguration.DRAGON_ARMOR_INCREASE_VALUE_HIGH_LEVEL.get();
            this.dragonAttackIncreaseValue = TheLastSwordConfiguration.DRAGON_ATTACK_INCREASE_VALUE.get();
            this.dragonAttackIncreaseValueHighLevel = TheLastSwordConfiguration.DRAGON_ATTACK_INCREASE_VALUE_HIGH_LEVEL.get();
            this.healNegation = TheLastSwordConfiguration.HEAL_NEGATION.get();
            this.reviveBanTime = TheLastSwordConfiguration.REVIVE_BAN_TIME.get();
            this.dieMessage = TheLastSwordConfiguration.DIE_MESSAGE.get();
        }

        /**
         * Decoder used by the channel on the receiving side. It must read the same types in the
         * same order encode writes them; swapping two reads, such as a boolean and a double, would
         * misplace every later field.
         */
        public ConfigSyncPacket(FriendlyByteBuf buffer) {
            this.enableUnsafeCode = buffer.readBoolean();
            this.enableStrongDefence = buffer.readBoolean();
            this.increaseValue = buffer.readDouble();
            this.increaseValueHighLevel = buffer.readDouble();
            this.allowFlying = buffer.readBoolean();
            this.attackVillagers = buffer.readBoolean();
            this.attackAnimals = buffer.readBoolean();
            this.attackTamed = buffer.readBoolean();
            this.attackPlayers = buffer.readBoolean();
            this.attackGolems = buffer.readBoolean();
            this.attackNeutral = buffer.readBoolean();
            this.inventoryProtection = buffer.readBoolean();
            this.absoluteDestructionMultiplier = buffer.readDouble();
            this.shieldMultiplier = buffer.readDouble();
            this.blockCancelUse = buffer.readBoolean();
            this.superDestroy = buffer.readBoolean();
            this.miningRadius = buffer.readInt();
            this.armorLevelArmorIncrease = buffer.readDouble();
            this.armorLevelToughnessIncrease = buffer.readDouble();
            this.armorLevelHealthIncrease = buffer.readDouble();
            this.enableNightVision = buffer.readBoolean();
            this.justifiedDefenceTick = buffer.readInt();
            this.armorLevelJustifiedDefenceIncrease = buffer.readDouble();
            this.customHealthDamageReduction = buffer.readDouble();
            this.maxDamagePerHit = buffer.readDouble();
            this.enableAllThingsEnd = buffer.readBoolean();
            this.enableBattleMusic = buffer.readBoolean();
            this.wraithHealthPerLevel = buffer.readDouble();
            this.wraithAttackPerLevel = buffer.readDouble();
            this.voidEnchantmentParticleEffects = buffer.readBoolean();
            this.voidEnchantmentDamagePercentage = buffer.readDouble();
            this.dropDragonEgg = buffer.readBoolean();
            this.multipleDragonEggs = buffer.readBoolean();
            this.dragonEggRadius = buffer.readInt();
            this.dragonEggAmount = buffer.readInt();
            this.giveEggToAbsentPlayers = buffer.readBoolean();
            this.maxDragonLevel = buffer.readInt();
            this.dragonHealthIncreaseValue = buffer.readDouble();
            this.dragonHealthIncreaseValueHighLevel = buffer.readDouble();
            this.dragonArmorIncreaseValue = buffer.readDouble();
            this.dragonArmorIncreaseValueHighLevel = buffer.readDouble();
            this.dragonAttackIncreaseValue = buffer.readDouble();
            this.dragonAttackIncreaseValueHighLevel = buffer.readDouble();
            this.healNegation = buffer.readBoolean();
            this.reviveBanTime = buffer.readInt();
            this.dieMessage = buffer.readBoolean();
        }

        /**
         * Writes 21 booleans at one byte each, 6 ints at four bytes and 19 doubles at eight bytes,
         * so each packet body is 21 + 24 + 152 = 197 bytes.
         */
        public void encode(FriendlyByteBuf buffer) {
            buffer.writeBoolean(enableUnsafeCode);
            buffer.writeBoolean(enableStrongDefence);
            buffer.writeDouble(increaseValue);
            buffer.writeDouble(increaseValueHighLevel);
            buffer.writeBoolean(allowFlying);
            buffer.writeBoolean(attackVillagers);
            buffer.writeBoolean(attackAnimals);
            buffer.writeBoolean(attackTamed);
            buffer.writeBoolean(attackPlayers);
            buffer.writeBoolean(attackGolems);
            buffer.writeBoolean(attackNeutral);
            buffer.writeBoolean(inventoryProtection);
            buffer.writeDouble(absoluteDestructionMultiplier);
            buffer.writeDouble(shieldMultiplier);
            buffer.writeBoolean(blockCancelUse);
            buffer.writeBoolean(superDestroy);
            buffer.writeInt(miningRadius);
            buffer.writeDouble(armorLevelArmorIncrease);
            buffer.writeDouble(armorLevelToughnessIncrease);
            buffer.writeDouble(armorLevelHealthIncrease);
            buffer.writeBoolean(enableNightVision);
            buffer.writeInt(justifiedDefenceTick);
            buffer.writeDouble(armorLevelJustifiedDefenceIncrease);
            buffer.writeDouble(customHealthDamageReduction);
            buffer.writeDouble(maxDamagePerHit);
            buffer.writeBoolean(enableAllThingsEnd);
            buffer.writeBoolean(enableBattleMusic);
            buffer.writeDouble(wraithHealthPerLevel);
            buffer.writeDouble(wraithAttackPerLevel);
            buffer.writeBoolean(voidEnchantmentParticleEffects);
            buffer.writeDouble(voidEnchantmentDamagePercentage);
            buffer.writeBoolean(dropDragonEgg);
            buffer.writeBoolean(multipleDragonEggs);
            buffer.writeInt(dragonEggRadius);
            buffer.writeInt(dragonEggAmount);
            buffer.writeBoolean(giveEggToAbsentPlayers);
            buffer.writeInt(maxDragonLevel);
            buffer.writeDouble(dragonHealthIncreaseValue);
            buffer.writeDouble(dragonHealthIncreaseValueHighLevel);
            buffer.writeDouble(dragonArmorIncreaseValue);
            buffer.writeDouble(dragonArmorIncreaseValueHighLevel);
            buffer.writeDouble(dragonAttackIncreaseValue);
            buffer.writeDouble(dragonAttackIncreaseValueHighLevel);
            buffer.writeBoolean(healNegation);
            buffer.writeInt(reviveBanTime);
            buffer.writeBoolean(dieMessage);
        }

        public void handle(Supplier<NetworkEvent.Context> context) {
            // Only the server may push configuration; ignore copies sent by clients
            if (!context.get().getDirection().getReceptionSide().isClient()) {
                // The packet is still marked handled, so it is consumed even though nothing is
                // applied.
                context.get().setPacketHandled(true);
                return;
            }
            // The config writes are queued onto the main client thread rather than run on the
            // network thread, so game code does not see values change partway through a tick.
            context.get().enqueueWork(() -> {
                TheLastSwordLogger.info("Received configuration sync from server, updating local values...");

                // Each set overwrites the client's local value with the server's, so the client
                // then runs with the server's settings.
                TheLastSwordConfiguration.ENABLE_UNSAFE_CODE.set(enableUnsafeCode);
                TheLastSwordConfiguration.ENABLE_STRONG_DEFENCE.set(enableStrongDefence);
                TheLastSwordConfiguration.INCREASE_VALUE.set(increaseValue);
                TheLastSwordConfiguration.INCREASE_VALUE_HIGH_LEVEL.set(increaseValueHighLevel);
                TheLastSwordConfiguration.ALLOW_FLYING.set(allowFlying);
                TheLastSwordConfiguration.ATTACK_VILLAGERS.set(attackVillagers);
                TheLastSwordConfiguration.ATTACK_ANIMALS.set(attackAnimals);
                TheLastSwordConfiguration.ATTACK_TAMED.set(attackTamed);
                TheLastSwordConfiguration.ATTACK_PLAYERS.set(attackPlayers);
                TheLastSwordConfiguration.ATTACK_GOLEMS.set(attackGolems);
                TheLastSwordConfiguration.ATTACK_NEUTRAL.set(attackNeutral);
                TheLastSwordConfiguration.INVENTORY_PROTECTION.set(inventoryProtection);
                TheLastSwordConfiguration.ABSOLUTE_DESTRUCTION_MULTIPLIER.set(absoluteDestructionMultiplier);
                TheLastSwordConfiguration.SHIELD_MULTIPLIER.set(shieldMultiplier);
                TheLastSwordConfiguration.BLOCK_CANCEL_USE.set(blockCancelUse);
                TheLastSwordConfiguration.SUPER_DESTROY.set(superDestroy);
                TheLastSwordConfiguration.MINING_RADIUS.set(miningRadius);
                TheLastSwordConfiguration.ARMOR_LEVEL_ARMOR_INCREASE.set(armorLevelArmorIncrease);
                TheLastSwordConfiguration.ARMOR_LEVEL_TOUGHNESS_INCREASE.set(armorLevelToughnessIncrease);
                TheLastSwordConfiguration.ARMOR_LEVEL_HEALTH_INCREASE.set(armorLevelHealthIncrease);
                TheLastSwordConfiguration.ENABLE_NIGHT_VISION.set(enableNightVision);
                TheLastSwordConfiguration.JUSTIFIED_DEFENCE_TICK.set(justifiedDefenceTick);
                TheLastSwordConfiguration.ARMOR_LEVEL_JUSTIFIED_DEFENCE_INCREASE.set(armorLevelJustifiedDefenceIncrease);
                TheLastSwordConfiguration.CUSTOM_HEALTH_DAMAGE_REDUCTION.set(customHealthDamageReduction);
                TheLastSwordConfiguration.MAX_DAMAGE_PER_HIT.set(maxDamagePerHit);
                TheLastSwordConfiguration.ENABLE_ALL_THINGS_END.set(enableAllThingsEnd);
                TheLastSwordConfiguration.ENABLE_BATTLE_MUSIC.set(enableBattleMusic);
                TheLastSwordConfiguration.WRAITH_HEALTH_PER_LEVEL.set(wraithHealthPerLevel);
                TheLastSwordConfiguration.WRAITH_ATTACK_PER_LEVEL.set(wraithAttackPerLevel);
                TheLastSwordConfiguration.VOID_ENCHANTMENT_PARTICLE_EFFECTS.set(voidEnchantmentParticleEffects);
                TheLastSwordConfiguration.VOID_ENCHANTMENT_DAMAGE_PERCENTAGE.set(voidEnchantmentDamagePercentage);
                TheLastSwordConfiguration.DROP_DRAGON_EGG.set(dropDragonEgg);
                TheLastSwordConfiguration.MULTIPLE_DRAGON_EGGS.set(multipleDragonEggs);
                TheLastSwordConfiguration.DRAGON_EGG_RADIUS.set(dragonEggRadius);
                TheLastSwordConfiguration.DRAGON_EGG_AMOUNT.set(dragonEggAmount);
                TheLastSwordConfiguration.GIVE_EGG_TO_ABSENT_PLAYERS.set(giveEggToAbsentPlayers);
                TheLastSwordConfiguration.MAX_DRAGON_LEVEL.set(maxDragonLevel);
                TheLastSwordConfiguration.DRAGON_HEALTH_INCREASE_VALUE.set(dragonHealthIncreaseValue);
                TheLastSwordConfiguration.DRAGON_HEALTH_INCREASE_VALUE_HIGH_LEVEL.set(dragonHealthIncreaseValueHighLevel);
                TheLastSwordConfiguration.DRAGON_ARMOR_INCREASE_VALUE.set(dragonArmorIncreaseValue);
                TheLastSwordConfiguration.DRAGON_ARMOR_INCREASE_VALUE_HIGH_LEVEL.set(dragonArmorIncreaseValueHighLevel);
                TheLastSwordConfiguration.DRAGON_ATTACK_INCREASE_VALUE.set(dragonAttackIncreaseValue);
                TheLastSwordConfiguration.DRAGON_ATTACK_INCREASE_VALUE_HIGH_LEVEL.set(dragonAttackIncreaseValueHighLevel);
                TheLastSwordConfiguration.HEAL_NEGATION.set(healNegation);
                TheLastSwordConfiguration.REVIVE_BAN_TIME.set(reviveBanTime);
                TheLastSwordConfiguration.DIE_MESSAGE.set(dieMessage);

                TheLastSwordLogger.info("Configuration synchronization completed successfully!");
            });
            // Marks the packet handled right after queueing; the writes above run later, when the
            // main thread drains its work queue.
            context.get().setPacketHandled(true);
        }
    }
}
