/*
 * Spends points of the JUSTIFIED_DEFENCE attribute to stop deaths, and keeps it no higher than
 * MAX_JUSTIFIED_DEFENCE, whose equipment modifier is recomputed on equipment changes and on every
 * server tick. Each of three cases costs one point when at least one point is held: lethal damage,
 * a set-health to zero or below, and a death event. A cancelled death is finished in a later
 * server task that revives the entity where it died at full health. A player's client gets its new
 * health and, through AutoRespawnClient, answers a death screen with a respawn request. onRespawn
 * moves a player who respawns with a recorded death back to that place and dimension.
 */
package net.cyvador.event;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.capability.IItemJustifiedDefence;
import net.cyvador.capability.ItemCapability;
import net.cyvador.event.custom.LivingSetHealthEvent;
import net.cyvador.init.TheLastSwordModAttributes;
import net.cyvador.network.NetworkHandler;
import net.cyvador.network.ServerRevivalSyncPacket;

@Mod.EventBusSubscriber
public final class JustifiedDefenceHandler {

    /**
     * Fixed id of the one ADDITION modifier that holds the equipment bonus, so it can be found and
     * replaced rather than stacked.
     */
    private static final UUID EQUIP_BONUS_UUID = UUID.fromString("5a1f9b72-4d67-4e8f-9b2a-1c3f7e2d5f4a");

    private static final Map<UUID, Vec3> BACKUP_POS = Maps.newHashMap();
    private static final Map<UUID, Float> BACKUP_YAW = Maps.newHashMap();
    private static final Map<UUID, Float> BACKUP_PITCH = Maps.newHashMap();
    /**
     * Last bonus applied per entity UUID, compared each pass to decide whether the modifier must
     * change.
     */
    private static final Map<UUID, Double> LAST_EQUIP_BONUS = new HashMap<>();

    // 客户端注册自动重生监听
    static {
        // The listeners are set up only on the client distribution, so the client-only classes
        // they use are not touched on a dedicated server.
        DistExecutor.safeRunWhenOn(Dist.CLIENT, () -> AutoRespawnClient::init);
    }

    /* ---------- 装备变更事件 ---------- */
    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event){
        // Only the server side recomputes the modifier.
        if(event.getEntity().m_9236_().m_5776_()) return;
        recalcEquipIfNeeded(event.getEntity());
    }

    /* ---------- 每 tick 检测防止漏失 ---------- */
    @SubscribeEvent
    public static void onEntityTick(LivingEvent.LivingTickEvent event){
        LivingEntity entity = event.getEntity();
        if(entity.m_9236_().m_5776_()) return;
        // For a living server player, the position and rotation are stored every tick.
        if (entity instanceof ServerPlayer sp) {
            if (sp.m_6084_()) {
                BACKUP_POS.put(sp.m_20148_(), sp.m_20182_());
                BACKUP_YAW.put(sp.m_20148_(), sp.m_146908_());
                BACKUP_PITCH.put(sp.m_20148_(), sp.m_146909_());
            }
        }
        // Running every tick as well as on equipment change picks up stacks in the main inventory,
        // which are counted but fire no equipment event.
        recalcEquipIfNeeded(entity);

        AttributeInstance maxAttr = entity.m_21051_(TheLastSwordModAttributes.MAX_JUSTIFIED_DEFENCE.get());
        AttributeInstance curAttr = entity.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
        // Entities lacking either attribute are left alone.
        if (maxAttr == null || curAttr == null) return;

        double max = maxAttr.m_22135_();
        double cur = curAttr.m_22135_();

        // If current exceeds max, it is clamped down at once unless a player's temporary shield
        // holds it above; the point regained every interval is DefenceServerEvent's.
        if (cur > max && !(entity instanceof ServerPlayer p && TheLastEndEntitySummon.hasTemporaryShield(p))) curAttr.m_22100_(max);
    }

    /* ---------- 重算装备加成 ---------- */
    private static void recalcEquipIfNeeded(LivingEntity entity){
        AttributeInstance maxAttr = entity.m_21051_(TheLastSwordModAttributes.MAX_JUSTIFIED_DEFENCE.get());
        if(maxAttr == null) return;
        double bonus = computeEquipBonus(entity);
        UUID id = entity.m_20148_();
        // Double.compare of a number with NaN never returns 0. The NaN default therefore forces
        // the modifier to be applied on the first pass for each UUID; a new entity of the same
        // UUID (a respawned player) that lacks the modifier gets it again.
        if(Double.compare(bonus,LAST_EQUIP_BONUS.getOrDefault(id,Double.NaN)) != 0 || (bonus != 0.0 && maxAttr.m_22111_(EQUIP_BONUS_UUID) == null)){
            // The old modifier is removed first so the new value replaces it; a bonus of 0 leaves
            // no modifier at all.
            maxAttr.m_22120_(EQUIP_BONUS_UUID);
            if(bonus != 0.0){
                maxAttr.m_22118_(new AttributeModifier(EQUIP_BONUS_UUID,"equipment bonus",bonus,AttributeModifier.Operation.ADDITION));
            }
            LAST_EQUIP_BONUS.put(id,bonus);
        }
    }

    /* ---------- 统一统计装备 ---------- */
    private static double computeEquipBonus(LivingEntity entity){
        // An identity set counts each stack object once, so the held stack is not summed twice
        // when it also sits in the player's inventory list; equal but distinct stacks are all
        // counted.
        Set<ItemStack> stacks = Collections.newSetFromMap(new IdentityHashMap<>());
        entity.m_6168_().forEach(stacks::add);
        stacks.add(entity.m_21205_());
        stacks.add(entity.m_21206_());
        if(entity instanceof ServerPlayer p){
            stacks.addAll(p.m_150109_().f_35974_);
        }
        // Stacks without the capability add 0.0; armour giving 2 plus a held sword giving 3 yields
        // a bonus of 5.
        return stacks.stream().mapToDouble(s -> s.getCapability(ItemCapability.ITEM_JUSTIFIED_DEFENCE_CAPABILITY).map(IItemJustifiedDefence::getDefence).orElse(0.0)).sum();
    }

    /* ---------- 伤害挂载 ---------- */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurt(LivingHurtEvent e){
        LivingEntity le = e.getEntity();
        AttributeInstance a = le.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
        // Fewer than one point, such as 0.5, gives no protection.
        if(a == null || a.m_22135_() < 1.0) return;

        // Only a hit that would take health to zero or below is absorbed: at health 10, damage 10
        // costs a point, while 9.9 goes through.
        if(e.getAmount() >= le.m_21223_()){
            a.m_22100_(a.m_22135_() - 1);
            e.setCanceled(true);
            // After cancelling, health is set to the maximum and fire is cleared; a player is sent
            // its new health and food values at once.
            le.m_21153_(le.m_21233_());
            le.m_20095_();
            if(le instanceof ServerPlayer sp){
                sp.m_6915_();
                sp.f_8906_.m_9829_(new ClientboundSetHealthPacket(sp.m_21223_(),sp.m_36324_().m_38702_(),sp.m_36324_().m_38722_()));
            }
        }
    }
    /* ---------- 真实扣血 ---------- */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingSetHealth(LivingSetHealthEvent e){
        AttributeInstance a = e.getEntity().m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
        if(a == null || a.m_22135_() < 1.0) return;
        // This catches health set directly, outside the hurt event: a request for 0 or less is
        // cancelled at the cost of one point.
        if(e.getAmount() <= 0.0F){
            a.m_22100_(a.m_22135_() - 1.0);
            e.setCanceled(true);
        }
    }

    /* ---------- 死亡门卫 ---------- */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent e){
        LivingEntity le = e.getEntity();
        // An entity already removed is not revived.
        if(le.m_213877_()) return;
        AttributeInstance a = le.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
        if(a == null || a.m_22135_() < 1.0) return;
        ServerLevel lvl = (ServerLevel) le.m_9236_();
        Vec3 pos = le.m_20182_();
        // The death is cancelled now and the revival deferred to a server task, carrying the
        // position taken at death; the task does nothing if the entity has since changed
        // dimension.
        e.setCanceled(true);
        a.m_22100_(a.m_22135_() - 1.0);
        lvl.m_7654_().execute(() -> {
            if(le.m_9236_().m_46472_() != lvl.m_46472_()) return;
            reviveEntity(le,pos);
        });
    }

    private static void reviveEntity(LivingEntity le,Vec3 pos){
        // Revival restores full health, zeroes the three timer fields, clears fire and teleports
        // back to the position captured at death.
        le.revive();
        le.m_21153_(le.m_21233_());
        le.f_20916_ = le.f_20917_ = le.f_20919_ = 0;
        le.m_20095_();
        le.m_6021_(pos.f_82479_,pos.f_82480_,pos.f_82481_);
        if(le instanceof ServerPlayer p){
            p.m_6915_();
            // The inventory is marked changed and health and food are sent so the client matches
            // the server.
            p.m_150109_().m_6596_();
            p.f_8906_.m_9829_(new ClientboundSetHealthPacket(p.m_21223_(),p.m_36324_().m_38702_(),p.m_36324_().m_38722_()));
            // The player lives: its client is told the death was prevented, which closes a death
            // screen instead of opening one.
            NetworkHandler.sendToPlayer(new ServerRevivalSyncPacket(ServerRevivalSyncPacket.SyncType.DEATH_PREVENTED,"复活生效！",p.m_21223_(),false),p);
        }
    }

    private static final class AutoRespawnClient{
        /**
         * Set after one respawn request so it is sent once per death screen; the client tick
         * clears it once the local player is alive again.
         */
        private static boolean waiting = false;

        static void init(){
            IEventBus bus = MinecraftForge.EVENT_BUS;
            bus.register(new Object(){
                @SubscribeEvent(priority = EventPriority.HIGHEST)
                public void onScreen(ScreenEvent.Opening e){
                    // Both the opening and each render of a death screen are checked, so a screen
                    // that got open still triggers the request.
                    if(!(e.getScreen() instanceof DeathScreen) || waiting) return;
                    Minecraft mc = Minecraft.m_91087_();
                    if(mc.f_91074_ == null) return;
                    AttributeInstance a = mc.f_91074_.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
                    if(a == null || a.m_22135_() < 1.0) return;
                    // The request is sent and the screen cancelled only while at least one point
                    // is held.
                    mc.f_91074_.f_108617_.m_104955_(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.PERFORM_RESPAWN));
                    e.setCanceled(true);
                    waiting = true;
                }
                @SubscribeEvent(priority = EventPriority.HIGHEST)
                public void onRender(ScreenEvent.Render e){
                    if(!(e.getScreen() instanceof DeathScreen) || waiting) return;
                    Minecraft mc = Minecraft.m_91087_();
                    if(mc.f_91074_ == null) return;
                    AttributeInstance a = mc.f_91074_.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
                    if(a == null || a.m_22135_() < 1.0) return;
                    mc.f_91074_.f_108617_.m_104955_(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.PERFORM_RESPAWN));
                    e.setCanceled(true);
                    waiting = true;
                }
            });
            bus.register(new Object(){
                @SubscribeEvent
                public void onClientTick(TickEvent.ClientTickEvent e){
                    if(e.phase != TickEvent.Phase.END) return;
                    Minecraft mc = Minecraft.m_91087_();
                    if(mc.f_91074_ == null) return;
                    if(waiting && mc.f_91074_.m_6084_()){
                        waiting = false;
                        // A death screen still shown once the player is alive is closed.
                        if(mc.f_91080_ instanceof DeathScreen) mc.m_91152_(null);
                    }
                }
            });
        }
    }

    /**
     * hadShield is true in every stored record, since onPlayerDeath records only players holding
     * at least one point.
     */
    private record RespawnData(Vec3 pos,float yaw,float pitch,ResourceKey<Level> dim,boolean hadShield){}

    private static final Map<UUID,RespawnData> BACKUP_DATA = new ConcurrentHashMap<>();

    // 死亡预处理
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent e){
        if(e.getEntity() instanceof ServerPlayer sp){
            AttributeInstance a = sp.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
            boolean shield = a != null && a.m_22135_() >= 1.0;

            // With no point held, any older record for this player is dropped so a later respawn
            // is not moved.
            if (!shield) {
                BACKUP_DATA.remove(sp.m_20148_());
                return;
            }

            BACKUP_DATA.put(sp.m_20148_(),
                    new RespawnData(
                            sp.m_20182_(),
                            sp.m_146908_(),
                            sp.m_146909_(),
                            sp.m_9236_().m_46472_(),
                            true
                    ));
        }
    }

    // 重生处理
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent e){
        // Respawns after leaving the End are not moved.
        if(e.isEndConquered()) return;
        if(!(e.getEntity() instanceof ServerPlayer sp)) return;

        // The record is removed as it is read, so it serves one respawn only.
        RespawnData d = BACKUP_DATA.remove(sp.m_20148_());
        if(d == null || !d.hadShield) return;

        // The move is deferred to a server task, while health and fire are reset right away below.
        sp.f_8924_.execute(() -> {
            if(!(sp.m_9236_().m_46472_().equals(d.dim))){
                if(canTransferDimension(sp, d.dim)){
                    transferToOriginalDimension(sp, d);
                }
            }else {
                // 同维度直接传送
                safeTeleport(sp, d);
            }
        });
        sp.m_21153_(sp.m_21233_());
        sp.m_20095_();
    }

    private static boolean canTransferDimension(ServerPlayer p, ResourceKey<Level> dim) {
        // The target level must exist and m_8958_ must be false.
        return p.f_8924_.m_129880_(dim) != null && !p.m_8958_();
    }

    private static void transferToOriginalDimension(ServerPlayer p, RespawnData d) {
        ServerLevel to = p.f_8924_.m_129880_(d.dim);
        p.changeDimension(to, new ITeleporter() {
            @Override
            public Entity placeEntity(Entity entity, ServerLevel cur, ServerLevel dest, float yaw, Function<Boolean, Entity> rep) {
                // rep.apply(false) places the player in the destination level, and the teleport to
                // the recorded spot then runs inside that placement.
                Entity e = rep.apply(false);
                if(e instanceof ServerPlayer sp){
                    safeTeleport(sp, d);
                }
                return e;
            }
        });
    }

    private static void safeTeleport(ServerPlayer p, RespawnData d) {
        ServerLevel lvl = p.f_8924_.m_129880_(d.dim);
        Vec3 safe = findSafe(lvl, d.pos);

        // The server-side teleport is followed by an absolute position packet (empty relative set,
        // id 0) with the same coordinates and rotation.
        p.f_8906_.m_9774_(safe.f_82479_, safe.f_82480_, safe.f_82481_, d.yaw, d.pitch);
        p.f_8906_.m_9829_(new ClientboundPlayerPositionPacket(safe.f_82479_, safe.f_82480_, safe.f_82481_, d.yaw, d.pitch, Collections.emptySet(),0));
    }

    // 原位置被方块占据时向上寻找空气方块，找不到则回到世界出生点
    private static Vec3 findSafe(ServerLevel lvl,Vec3 orig){
        BlockPos bp = BlockPos.m_274446_(orig);
        // A position whose block has an empty collision shape is kept as it is; otherwise up to
        // five blocks above are tried for air, so a spot inside stone with air two blocks up
        // returns that block's centre.
        if(lvl.m_8055_(bp).m_60812_(lvl,bp).m_83281_()) return orig;
        for(int i=1;i<=5;i++){
            BlockPos up = bp.m_6630_(i);
            if(lvl.m_8055_(up).m_60795_()) return Vec3.m_82539_(up);
        }
        // With no air found, the level's shared spawn point is used.
        return Vec3.m_82539_(lvl.m_220360_());
    }

    private JustifiedDefenceHandler(){}
}
