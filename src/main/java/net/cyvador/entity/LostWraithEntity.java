/*
 * Defines a dormant wraith that loops an "init" animation and ignores damage and motion until a
 * player activates it with a particular item. Activation makes the server write "spawn" into the
 * synced ANIMATION string and count ticks until the entity is marked spawned, registered with
 * DefenceManager and handed to LostWraithAI each tick. The ANIMATION string is the channel between
 * the sides: the server writes animation names and the client's "procedure" controller plays each
 * one and then falls back to "empty". The level is pinned to 1 throughout. On death the server
 * announces it to players within 32 blocks, drops one item and removes the entity later, while the
 * client shows a boss bar for as long as the entity is spawned.
 */
package net.cyvador.entity;

import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;
import net.cyvador.client.hud.LostWraithBossBar;
import net.cyvador.defence.DefenceManager;
import net.cyvador.entity.ai.LostWraithAI;
import net.cyvador.init.TheLastSwordModEntities;
import net.cyvador.init.TheLastSwordModItems;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class LostWraithEntity extends TheLastEndEntity {
    /**
     * Synced animation name; the server writes it through setAnimation, and procedurePredicate
     * treats "empty" as "nothing to play".
     */
    public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(LostWraithEntity.class, EntityDataSerializers.f_135030_);
    private AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    
    /**
     * The packet is unused; this builds the entity from the registered LOST_WRAITH type.
     */
    public LostWraithEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(TheLastSwordModEntities.LOST_WRAITH.get(), world);
    }

    public LostWraithEntity(EntityType<LostWraithEntity> type, Level world) {
        super(type, world);
        m_274367_(0.6F);
        f_21364_ = 200;
        m_21557_(false);
        m_21530_();
        // setEndLevel is final here and always stores 1, whatever argument it gets.
        setEndLevel(1);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starting at "empty" keeps the procedure controller idle until a name is written.
        this.f_19804_.m_135372_(ANIMATION, "empty");
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(1, new FloatGoal(this));
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public SoundEvent m_7515_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.wither_skeleton.ambient"));
    }

    @Override
    public SoundEvent m_7975_(DamageSource ds) {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.wither_skeleton.hurt"));
    }

    @Override
    public SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.wither_skeleton.death"));
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    public static AttributeSupplier.Builder createAttributes() {
        AttributeSupplier.Builder builder = Mob.m_21552_();
        builder = builder.m_22268_(Attributes.f_22279_, 0.3D);
        builder = builder.m_22268_(Attributes.f_22276_, 200D);
        builder = builder.m_22268_(Attributes.f_22284_, 0.0D);
        builder = builder.m_22268_(Attributes.f_22281_, 10D);
        builder = builder.m_22268_(Attributes.f_22277_, 64D);
        return builder;
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // Whatever level the loaded tag held, the level is forced back to 1 after super has read
        // it.
        setEndLevel(1);
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // Written after super, so the "LEVEL" key ends up as 1 even if super stored another value
        // under it.
        compound.m_128405_("LEVEL", 1);
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData livingdata, @Nullable CompoundTag tag) {
        SpawnGroupData result = super.m_6518_(world, difficulty, reason, livingdata, tag);
        // Only the server resets the dormant state; the client receives it through synced data.
        if (!this.m_9236_().f_46443_) {
            setEndLevel(1);
            setIsSpawned(false);
            // "init" also freezes motion through the velocity override below, until activate
            // replaces it with "spawn".
            setAnimation("init");
            setAnimationTick(0);
            faceNearestPlayer();
        }
        return result;
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // Eye height is the dimension value scaled by 0.85.
        return dimensions.f_20378_ * 0.85F;
    }

    /**
     * Animation name seen on the previous procedurePredicate call, used to detect when the synced
     * name changes.
     */
    private String prevAnim = "";

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // Both controllers use a 4-tick transition; "movement" carries the base loop and
        // "procedure" plays the one-shot names from ANIMATION on top.
        data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
        data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * Priority is death, then dormant, then idle; "init" keeps looping while a "spawn" clip plays
     * on the procedure controller, because the spawned flag is set only when the clip's tick count
     * ends.
     */
    private PlayState movementPredicate(AnimationState<LostWraithEntity> event) {
        if (shouldPlayDeathAnimation()) {
            event.getController().setAnimation(RawAnimation.begin().thenPlay("death"));
            return PlayState.CONTINUE;
        }
        
        if (!getIsSpawned()) {
            event.getController().setAnimation(RawAnimation.begin().thenLoop("init"));
            return PlayState.CONTINUE;
        }
        event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
        return PlayState.CONTINUE;
    }

    private PlayState procedurePredicate(AnimationState<LostWraithEntity> event) {
        // Yields to the death clip on the movement controller.
        if (shouldPlayDeathAnimation()) return PlayState.STOP;
        String currentAnim = getSyncedAnimation();
        // Plays when a non-empty name is pending and the controller has stopped, or when the name
        // differs from last time; e.g. prevAnim "empty" and synced "spawn" enters here and resets
        // the controller first.
        if (!currentAnim.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED ||
            !currentAnim.equals(prevAnim) && !currentAnim.equals("empty")) {
            if (!currentAnim.equals(prevAnim)) {
                event.getController().forceAnimationReset();
            }
            event.getController().setAnimation(RawAnimation.begin().thenPlay(currentAnim));
            // If the controller is still stopped after being handed the clip, the synced name is
            // cleared to "empty" and the controller reset.
            if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                setAnimation("empty");
                event.getController().forceAnimationReset();
            }
        } else if (currentAnim.equals("empty")) {
            prevAnim = "empty";
            return PlayState.STOP;
        }
        prevAnim = currentAnim;
        return PlayState.CONTINUE;
    }

    public String getSyncedAnimation() {
        return this.f_19804_.m_135370_(ANIMATION);
    }

    public void setAnimation(String animation) {
        this.f_19804_.m_135381_(ANIMATION, animation);
    }

    protected boolean shouldPlayDeathAnimation() {
        return getIsDead();
    }

    private void faceNearestPlayer() {
        // Picks the nearest player within 32 blocks; no player means no turn.
        Player nearestPlayer = this.m_9236_().m_45930_(this, 32.0D);
        if (nearestPlayer != null) {
            faceTarget(nearestPlayer);
        }
    }

    private void faceTarget(LivingEntity target) {
        // Dead or missing targets leave the rotation untouched.
        if (target == null || !target.m_6084_()) return;
        
        double deltaX = target.m_20185_() - this.m_20185_();
        double deltaZ = target.m_20189_() - this.m_20189_();
        // Compares the vertical centres of the two bodies rather than their feet.
        double deltaY = (target.m_20186_() + target.m_20206_() * 0.5) - (this.m_20186_() + this.m_20206_() * 0.5);

        double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        // Example: a target one block along positive X and level with the entity gives atan2(-1,
        // 0) = -90 degrees of yaw and 0 of pitch; a target higher up gives a negative pitch.
        float yaw = (float) (Math.atan2(-deltaX, deltaZ) * 180.0 / Math.PI);
        float pitch = (float) (Math.atan2(-deltaY, horizontalDistance) * 180.0 / Math.PI);

        this.m_146922_(yaw);
        this.m_146926_(pitch);
        // Head and body yaw are set too, so the whole model turns at once.
        this.f_20885_ = yaw;
        this.f_20883_ = yaw;
    }

    private void sendDeathTalkToNearbyPlayers() {
        if (this.m_9236_().f_46443_) return;

        // Players inside the entity's bounding box grown by 32 blocks on each side.
        List<Player> nearbyPlayers = this.m_9236_().m_45976_(Player.class, 
            this.m_20191_().m_82400_(32.0D));

        if (!nearbyPlayers.isEmpty()) {
            String translationKey = "talk.lost_wraith.death";
            Component talkMessage = Component.m_237115_(translationKey);
            
            // Builds "[name] message": the bracketed name part is styled dark purple and the
            // message copy white.
            Component prefixedMessage = Component.m_237113_("[")
                    .m_7220_(Component.m_237115_("entity.cyvador.lost_wraith"))
                    .m_7220_(Component.m_237113_("] "))
                    .m_130940_(ChatFormatting.DARK_PURPLE)
                    .m_7220_(talkMessage.m_6881_().m_130940_(ChatFormatting.WHITE));
            
            for (Player player : nearbyPlayers) {
                player.m_213846_(prefixedMessage);
            }
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        
        // Server path: death handling, then spawn countdown, then AI; each early return skips the
        // m_6210_ call at the end.
        if (!this.m_9236_().f_46443_) {
            if (getIsDead()) {
                // The announcement, death animation, loot drop and m_21226_ call happen only on
                // the tick where getDeathTime reports 0.
                if (getDeathTime() == 0) {
                    sendDeathTalkToNearbyPlayers();
                    setAnimation("death");
                    dropDeathLoot();
                    this.m_21226_();
                }
                
                // Called on every server tick while dead, not just once.
                LostWraithAI.cleanupRemovedEntity(this.m_20148_());
                // Removal waits until getDeathTime reaches 50, leaving time for the death clip.
                if (getDeathTime() >= 50) {
                    this.safeRemove();
                }
                return;
            }
            
            if (!getIsSpawned()) {
                String currentAnim = getSyncedAnimation();
                // The counter advances only after activate has set "spawn"; an idle "init" wraith
                // stays dormant indefinitely.
                if (currentAnim.equals("spawn")) {
                    int animTick = getAnimationTick();
                    setAnimationTick(animTick + 1);

                    // The check reads the value from before the increment, so with activate
                    // starting at 0 the flip happens on the 111th counted tick, when animTick
                    // reads 110.
                    if (animTick >= 110) {
                        setIsSpawned(true);
                        setAnimation("empty");
                        setAnimationTick(0);
                        
                        // Guarded so a wraith already tracked is not registered twice.
                        if (!DefenceManager.isTracked(this)) {
                            DefenceManager.register(this, 1);
                        }
                    }
                }
                return;
            }
            
            // Reached only when alive and spawned.
            LostWraithAI.handleTick(this);
            
        } else {
            // The client shows the bar once the synced spawn flag arrives, then keeps it current.
            if (this.m_9236_().f_46443_ && getIsSpawned()) {
                if (!LostWraithBossBar.getBars().containsKey(this.m_20148_())) LostWraithBossBar.showBossBar(this);
                else LostWraithBossBar.updateBossBar(this);
            }
        }
        
        // Runs on both sides, but on the server only for living, spawned wraiths.
        m_6210_();
    }

    /**
     * No-op on the client or once spawned; calling it again while dormant restarts the countdown
     * at 0.
     */
    public void activate() {
        if (this.m_9236_().f_46443_ || getIsSpawned()) return;

        setAnimation("spawn");
        setAnimationTick(0);
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);
        
        // The matching item only activates while dormant; once spawned, interaction falls through
        // to super.
        if (itemstack.m_41720_() == Items.f_42104_ && !getIsSpawned()) {
            if (!this.m_9236_().f_46443_) {
                activate();
                // The held stack is charged one item unless the player's ability flag f_35937_ is
                // set.
                if (!player.m_150110_().f_35937_) {
                    itemstack.m_41774_(1);
                }
                sendActivationTalk(player);
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), 
                    SoundEvents.f_11894_, this.m_5720_(), 1.0F, 1.0F);
                spawnActivationParticles();
            }
            // The side flag is passed to m_19078_, so the client and the server each return their
            // own result.
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        } else if (itemstack.m_41619_() && !getIsSpawned()) {
            if (!this.m_9236_().f_46443_) {
                sendRandomTalk(player);
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        
        // Spawned wraiths, and dormant ones offered anything else, get the default interaction.
        return super.m_6071_(player, hand);
    }

    private void sendRandomTalk(Player player) {
        if (player.m_9236_().m_5776_()) return;
        
        Random random = new Random();
        // nextInt(7) + 1 gives 1 to 7, so keys run from "talk.lost_wraith.init_1" to "init_7".
        int messageIndex = random.nextInt(7) + 1;
        String translationKey = "talk.lost_wraith.init_" + messageIndex;
        
        Component talkMessage = Component.m_237115_(translationKey);
        
        Component prefixedMessage = Component.m_237113_("[")
                .m_7220_(Component.m_237115_("entity.cyvador.lost_wraith"))
                .m_7220_(Component.m_237113_("] "))
                .m_130940_(ChatFormatting.DARK_PURPLE)
                .m_7220_(talkMessage.m_6881_().m_130940_(ChatFormatting.WHITE));
        
        player.m_213846_(prefixedMessage);
    }

    private void sendActivationTalk(Player player) {
        if (player.m_9236_().m_5776_()) return;

        String translationKey = "talk.lost_wraith.activation";
        Component talkMessage = Component.m_237115_(translationKey);
        
        Component prefixedMessage = Component.m_237113_("[")
                .m_7220_(Component.m_237115_("entity.cyvador.lost_wraith"))
                .m_7220_(Component.m_237113_("] "))
                .m_130940_(ChatFormatting.DARK_PURPLE)
                .m_7220_(talkMessage.m_6881_().m_130940_(ChatFormatting.WHITE));
        
        player.m_213846_(prefixedMessage);
    }

    /**
     * Particles are sent only from a server level; on the client nothing happens.
     */
    private void spawnActivationParticles() {
        if (this.m_9236_() instanceof ServerLevel) {
            ServerLevel serverLevel = (ServerLevel) this.m_9236_();
            
            for (int i = 0; i < 20; i++) {
                double offsetX = this.f_19796_.m_188583_() * 0.02D;
                double offsetY = this.f_19796_.m_188583_() * 0.02D;
                double offsetZ = this.f_19796_.m_188583_() * 0.02D;

                // Twenty particles spread 1 block either way horizontally and 0 to 2 blocks up
                // from the entity's position, each with a small random offset.
                serverLevel.m_8767_(ParticleTypes.f_123760_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 2.0D,
                        this.m_20186_() + this.f_19796_.m_188500_() * 2.0D,
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 2.0D,
                        1, offsetX, offsetY, offsetZ, 0.1D);
            }

            for (int i = 0; i < 15; i++) {
                // Fifteen more in a tighter box, 0.75 blocks either way and 0.5 to 2 blocks up,
                // with a fixed upward offset of 0.1.
                serverLevel.m_8767_(ParticleTypes.f_123799_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 1.5D,
                        this.m_20186_() + this.f_19796_.m_188500_() * 1.5D + 0.5D,
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 1.5D,
                        1, 0.0D, 0.1D, 0.0D, 0.02D);
            }
        }
    }

    @Override
    public void m_20334_(double x, double y, double z) {
        // Motion is ignored while the dormant "init" animation is active
        String currentAnim = getSyncedAnimation();
        // Only the exact name "init" blocks motion; "spawn", "empty" and any others let it
        // through.
        if (currentAnim.equals("init")) {
            return;
        }
        super.m_20334_(x, y, z);
    }

    @Override
    public boolean m_6469_(DamageSource damageSource, float damageAmount) {
        // A dormant wraith rejects every damage source, including the ones filtered below.
        if (!getIsSpawned()) {
            return false;
        }
        
        // Sources of any of these four damage types are rejected outright, even once spawned.
        if (damageSource.m_276093_(DamageTypes.f_268482_) || 
            damageSource.m_276093_(DamageTypes.f_268515_) ||
            damageSource.m_276093_(DamageTypes.f_268530_) ||
            damageSource.m_276093_(DamageTypes.f_268450_)) {
            return false;
        }
        
        return super.m_6469_(damageSource, damageAmount);
    }

    @Override
    public void m_6475_(DamageSource damageSource, float damageAmount) {
        // Lost Wraith cannot receive more than 5 damage per hit
        float limitedDamage = Math.min(damageAmount, 5.0F);
        super.m_6475_(damageSource, limitedDamage);
    }

    @Override
    protected int getMaxLevel() {
        // Lost Wraith can only be level 1
        return 1;
    }

    @Override
    protected int getMinLevel() {
        // Lost Wraith can only be level 1
        return 1;
    }

    /**
     * Final so that subclasses cannot unpin it; every caller gets level 1.
     */
    @Override
    public final void setEndLevel(int level) {
        // Lost Wraith level cannot be changed - always 1
        super.setEndLevel(1);
    }

    @Override
    public void safeRemove() {
        // The client also drops its boss bar, keyed by the same m_20148_ value that showBossBar
        // and updateBossBar use.
        if (this.m_9236_().f_46443_) {
            LostWraithBossBar.hideBossBar(this.m_20148_());
        }
        super.safeRemove();
    }

    private void dropDeathLoot() {
        // Only on a server level; a single stack from SWORD_SOUL_STONE is passed to m_19983_.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            ItemStack swordSoulStone = new ItemStack(TheLastSwordModItems.SWORD_SOUL_STONE.get());
            this.m_19983_(swordSoulStone);
        }
    }

}
