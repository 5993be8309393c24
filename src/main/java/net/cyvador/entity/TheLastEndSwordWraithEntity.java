package net.cyvador.entity;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;
import net.cyvador.TheLastSwordMod;
import net.cyvador.configuration.EntitiesConfiguration;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.damagetype.AbsoluteDestruction;
import net.cyvador.damagetype.TheLastEndDeath;
import net.cyvador.entity.ai.TheLastEndSwordWraithAI;
import net.cyvador.init.TheLastSwordModEntities;
import net.cyvador.network.EndSwordWraithMessage;
import net.cyvador.network.NetworkHandler;
import net.cyvador.network.TheLastEndEntityHealthPacket;
import net.cyvador.summon.WraithSummonManager;
import net.cyvador.util.EntityUtil;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.keyframe.event.CustomInstructionKeyframeEvent;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The wraith a Dragon Sword summons in mode 1 (TheLastEndEntitySummon): owned by its summoner,
 * at the sword's level. It first plays its spawn (start, the sword shown, end), then fights
 * through TheLastEndSwordWraithAI with the skills of its skillTree.
 * <p>
 * The moments a hit lands or a skill turns are keyframes of its animations. On the client they
 * arrive as custom instructions named like the EndSwordWraithMessage types ("start_spawn",
 * "damage_player", ...) and go to the server as that message. On the server each moment also has
 * a tick by which it runs when no message came first, and each runs at most once per use, so a
 * late, early or repeated message changes nothing.
 */
public class TheLastEndSwordWraithEntity extends TheLastEndEntity {
    /**
     * One-shot skill animation for the "skill" controller; "empty" means none.
     */
    public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(TheLastEndSwordWraithEntity.class, EntityDataSerializers.f_135030_);
    //出场时剑是否已经显现
    public static final EntityDataAccessor<Boolean> SWORD_SHOWN = SynchedEntityData.m_135353_(TheLastEndSwordWraithEntity.class, EntityDataSerializers.f_135035_);
    //万物终焉效果是否生效（客户端天空渲染读取）
    public static final EntityDataAccessor<Boolean> ALL_THINGS_END = SynchedEntityData.m_135353_(TheLastEndSwordWraithEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Levels come from the Dragon Sword, whose highest is 12; that level also unlocks All Things
     * End.
     */
    public static final int MIN_LEVEL = 1;
    public static final int MAX_LEVEL = 12;

    // 出场时间轴（服务端刻）
    private static final int SPAWN_SHOW_SWORD_TICK = 30;
    private static final int SPAWN_DURATION = 60;
    //近战距离（方块）
    private static final double MELEE_REACH = 3.0;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * The wraith's skills, each with its own cooldown and timeline. EndSwordWraithMessage reaches
     * the dash and jump skills through getSkillByName.
     */
    public final SkillTree skillTree = new SkillTree()
            .add(new AllThingsEndSkill())
            .add(new TripleMoonlitStrikesSkill())
            .add(new SwiftDashSkill())
            .add(new SwordStrikeSkill());

    private boolean spawnStarted = false;
    //上次发给客户端的血量
    private float lastSentHealth = Float.NaN;
    //已放入世界；之前的第一次定位不受 300 格限制
    private boolean placed = false;
    private boolean placing = false;
    //客户端：技能控制器上次播放的动画名
    private String prevAnim = "empty";

    public TheLastEndSwordWraithEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(TheLastSwordModEntities.THE_LAST_END_SWORD_WRAITH.get(), world);
    }

    public TheLastEndSwordWraithEntity(EntityType<TheLastEndSwordWraithEntity> type, Level world) {
        super(type, world);
        m_274367_(0.6F);
        f_21364_ = 0;
        m_21530_();
        setEndLevel(MIN_LEVEL);
        // A new wraith starts with its spawn; a loaded one reads its state back from NBT.
        setIsSpawned(false);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ANIMATION, "empty");
        this.f_19804_.m_135372_(SWORD_SHOWN, false);
        this.f_19804_.m_135372_(ALL_THINGS_END, false);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(1, new FloatGoal(this));
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Base values at level 0; TheLastEndEntitySummon adds WRAITH_HEALTH_PER_LEVEL and
     * WRAITH_ATTACK_PER_LEVEL for each level of the sword.
     */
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
    public SoundEvent m_7975_(DamageSource ds) {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.wither_skeleton.hurt"));
    }

    @Override
    public SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.wither_skeleton.death"));
    }

    /**---------------------------------------------
     *                    等级
     *                --------------------------------------------*/
    @Override
    protected int getMinLevel() {
        return MIN_LEVEL;
    }

    @Override
    protected int getMaxLevel() {
        return MAX_LEVEL;
    }

    /**---------------------------------------------
     *                    伤害
     *                --------------------------------------------*/
    /**
     * A hit is capped at MAX_DAMAGE_PER_HIT before the managed health takes it, so the wraith
     * takes the limit rather than nothing.
     */
    @Override
    public void m_6475_(DamageSource damageSource, float damageAmount) {
        float limit = EntitiesConfiguration.MAX_DAMAGE_PER_HIT.get().floatValue();
        super.m_6475_(damageSource, Math.min(damageAmount, limit));
    }

    /**---------------------------------------------
     *                    定位
     *                --------------------------------------------*/
    /**
     * Before the wraith is in a level its position is only where it was made, so the summon's
     * placement is taken whole (as a move-to) rather than held to 300 blocks from there.
     */
    @Override
    public void m_6034_(double x, double y, double z) {
        if (!placed && !placing) {
            placing = true;
            try {
                this.m_7678_(x, y, z, this.m_146908_(), this.m_146909_());
            } finally {
                placing = false;
            }
            return;
        }
        super.m_6034_(x, y, z);
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        placed = true;
    }

    /**---------------------------------------------
     *                    每刻
     *                --------------------------------------------*/
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_ || this.m_213877_()) {
            return;
        }

        syncHealthToClients();

        if (getIsDead()) {
            // The body stays for the death time (the base class removes it); the fight stops on
            // the first dead tick.
            if (getDeathTime() == 0) {
                skillTree.interruptAll(this);
                setAllThingsEnd(false);
                setAnimation("empty");
                this.m_6710_(null);
                this.m_21573_().m_26573_();
            }
            return;
        }

        answerOwner();

        if (!getIsSpawned()) {
            tickSpawn();
            return;
        }

        TheLastEndSwordWraithAI.handleTick(this);
    }

    /**
     * The records answer for the owner: a wraith whose owner field was lost (a reload) gets it
     * back, and a wraith with an owner and no record gets one. The record follows level and
     * dimension.
     */
    private void answerOwner() {
        UUID recorded = WraithSummonManager.getOwnerUUID(this);
        UUID own = this.m_21805_();
        if (recorded == null) {
            if (own != null) {
                WraithSummonManager.recordWraith(this, own);
            }
            return;
        }
        if (!recorded.equals(own) || !this.m_21824_()) {
            this.m_21816_(recorded);
            this.m_7105_(true);
        }
        WraithSummonManager.recordWraith(this, recorded);
    }

    /**
     * Sends the managed health to the players of this level within 128 blocks when it changed,
     * and once a second anyway for players who came near since.
     */
    private void syncHealthToClients() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        float health = this.m_21223_();
        if (health == lastSentHealth && this.f_19797_ % 20 != 0) return;
        lastSentHealth = health;
        TheLastEndEntityHealthPacket packet = new TheLastEndEntityHealthPacket(health, this.m_19879_());
        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (player.m_20280_(this) <= 128.0 * 128.0) {
                TheLastSwordMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), packet);
            }
        }
    }

    /**---------------------------------------------
     *                    出场
     *                --------------------------------------------*/
    /**
     * Server timeline of the spawn: start at tick 0, the sword at SPAWN_SHOW_SWORD_TICK, the end
     * at SPAWN_DURATION, each unless its keyframe message came first.
     */
    private void tickSpawn() {
        int tick = getAnimationTick();
        setAnimationTick(tick + 1);
        if (tick == 0) {
            handleStartSpawn();
        }
        if (tick >= SPAWN_SHOW_SWORD_TICK) {
            handleShowSword();
        }
        if (tick >= SPAWN_DURATION) {
            handleEndSpawn();
        }
    }

    //出场开始：音效与粒子
    public void handleStartSpawn() {
        if (this.m_9236_().f_46443_ || spawnStarted || getIsSpawned()) return;
        spawnStarted = true;
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.enderman.teleport")),
                SoundSource.HOSTILE, 1.0F, 0.6F);
        spawnParticles(ParticleTypes.f_123760_, 30, 1.0);
    }

    //剑显现
    public void handleShowSword() {
        if (this.m_9236_().f_46443_ || isSwordShown()) return;
        handleStartSpawn();
        this.f_19804_.m_135381_(SWORD_SHOWN, true);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("item.trident.return")),
                SoundSource.HOSTILE, 1.0F, 1.0F);
        spawnParticles(ParticleTypes.f_123799_, 15, 0.6);
    }

    //出场结束：之后才开始战斗
    public void handleEndSpawn() {
        if (this.m_9236_().f_46443_ || getIsSpawned()) return;
        handleShowSword();
        setIsSpawned(true);
        setAnimationTick(0);
        TheLastEndSwordWraithAI.initialize(this);
    }

    /**---------------------------------------------
     *                 关键帧伤害
     *                --------------------------------------------*/
    //普通斩击的物理伤害
    public void applyPlayerDamage() {
        if (skillTree.getSkillByName("sword_strike") instanceof SwordStrikeSkill strike) {
            strike.strikePhysical(this);
        }
    }

    //普通斩击的魔法余波
    public void applyMagicDamage() {
        if (skillTree.getSkillByName("sword_strike") instanceof SwordStrikeSkill strike) {
            strike.strikeMagic(this);
        }
    }

    //万物终焉的绝对毁灭
    public void applyAbsoluteDestructionDamage() {
        if (skillTree.getSkillByName("all_things_end") instanceof AllThingsEndSkill allThingsEnd) {
            allThingsEnd.strike(this);
        }
    }

    public float getAttackDamage() {
        return (float) this.m_21133_(Attributes.f_22281_);
    }

    /**
     * A mob-attack hit from the wraith: a type the Lost Wraith and the like do not shrug off,
     * with the wraith itself as the attacker so mobs turn on it rather than on its owner.
     */
    public DamageSource physicalDamage() {
        return new DamageSource(damageType(DamageTypes.f_268566_), this, this);
    }

    public DamageSource magicDamage() {
        return new DamageSource(damageType(DamageTypes.f_268450_), this, this);
    }

    private Holder<DamageType> damageType(ResourceKey<DamageType> key) {
        return this.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(key);
    }

    /**
     * Whether the wraith may strike this entity: alive, not itself, not its owner, an ally or a
     * pet of its owner; then a mob that has the wraith or its owner as its target always is, and
     * anything else as the attack settings say.
     */
    public boolean isEnemy(Entity entity) {
        if (!(entity instanceof LivingEntity living) || living == this || !living.m_6084_() || living.m_213877_()) {
            return false;
        }
        LivingEntity owner = this.m_269323_();
        if (EntityUtil.isOwnerOrAllyOrPet(living, this.m_21805_(), owner)) {
            return false;
        }
        if (EntityUtil.isOwnerOrAllyOrPet(living, this.m_20148_(), this)) {
            return false;
        }
        if (living instanceof Mob mob && mob.m_5448_() != null
                && (mob.m_5448_() == this || mob.m_5448_() == owner)) {
            return true;
        }
        return EntityUtil.shouldAttack(living);
    }

    private void spawnParticles(net.minecraft.core.particles.SimpleParticleType type, int count, double spread) {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(type, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    count, spread, 1.0, spread, 0.05);
        }
    }

    /**---------------------------------------------
     *                 同步状态读写
     *                --------------------------------------------*/
    public String getSyncedAnimation() {
        return this.f_19804_.m_135370_(ANIMATION);
    }

    public void setAnimation(String animation) {
        this.f_19804_.m_135381_(ANIMATION, animation);
    }

    public boolean isSwordShown() {
        return this.f_19804_.m_135370_(SWORD_SHOWN);
    }

    public boolean isAllThingsEndActive() {
        return this.f_19804_.m_135370_(ALL_THINGS_END);
    }

    public void setAllThingsEnd(boolean active) {
        this.f_19804_.m_135381_(ALL_THINGS_END, active);
    }

    /**---------------------------------------------
     *                    移除
     *                --------------------------------------------*/
    /**
     * A recalled or finished wraith also leaves its AI state and its record behind.
     */
    @Override
    public void safeRemove() {
        boolean wasRemoved = this.m_213877_();
        if (!wasRemoved && !this.m_9236_().f_46443_) {
            skillTree.interruptAll(this);
            setAllThingsEnd(false);
        }
        super.safeRemove();
        if (!wasRemoved && !this.m_9236_().f_46443_) {
            TheLastEndSwordWraithAI.cleanupRemovedEntity(this.m_20148_());
            WraithSummonManager.removeRecord(this.m_20148_());
        }
    }

    /**---------------------------------------------
     *                    动画
     *                --------------------------------------------*/
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        data.add(new AnimationController<TheLastEndSwordWraithEntity>(this, "movement", 4, this::movementPredicate)
                .setCustomInstructionKeyframeHandler(this::onCustomInstruction));
        data.add(new AnimationController<TheLastEndSwordWraithEntity>(this, "skill", 0, this::skillPredicate)
                .setCustomInstructionKeyframeHandler(this::onCustomInstruction));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    private PlayState movementPredicate(AnimationState<TheLastEndSwordWraithEntity> event) {
        if (getIsDead()) {
            event.getController().setAnimation(RawAnimation.begin().thenPlay("death"));
            return PlayState.CONTINUE;
        }
        if (!getIsSpawned()) {
            event.getController().setAnimation(RawAnimation.begin().thenPlay("spawn"));
            return PlayState.CONTINUE;
        }
        // Under a skill this layer holds idle, so walking does not show through.
        if (!getSyncedAnimation().equals("empty")) {
            return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }
        if (event.isMoving()) {
            return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
        }
        return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
    }

    /**
     * Plays the synced one-shot once: a new name restarts from its start, and a finished one is
     * not replayed while the name stays.
     */
    private PlayState skillPredicate(AnimationState<TheLastEndSwordWraithEntity> event) {
        if (getIsDead()) return PlayState.STOP;
        String currentAnim = getSyncedAnimation();
        if (currentAnim.equals("empty")) {
            prevAnim = "empty";
            return PlayState.STOP;
        }
        if (!currentAnim.equals(prevAnim)) {
            event.getController().forceAnimationReset();
            prevAnim = currentAnim;
        }
        event.getController().setAnimation(RawAnimation.begin().thenPlay(currentAnim));
        return PlayState.CONTINUE;
    }

    /**
     * Client side: each instruction of the keyframe ("start_dash;" and the like, several split by
     * ';') that names an EndSwordWraithMessage type is sent to the server for this wraith, on the
     * channel that message is registered on (NetworkHandler).
     */
    private void onCustomInstruction(CustomInstructionKeyframeEvent<TheLastEndSwordWraithEntity> event) {
        if (!this.m_9236_().f_46443_) return;
        for (String instruction : event.getKeyframeData().getInstructions().split(";")) {
            EndSwordWraithMessage.MessageType type = messageTypeOf(instruction);
            if (type != null) {
                NetworkHandler.sendToServer(new EndSwordWraithMessage(this.m_19879_(), type));
            }
        }
    }

    /**
     * The message type an instruction names, in any case, or null.
     */
    public static EndSwordWraithMessage.MessageType messageTypeOf(String instruction) {
        String name = instruction == null ? "" : instruction.trim().toUpperCase(Locale.ROOT);
        if (name.isEmpty()) return null;
        try {
            return EndSwordWraithMessage.MessageType.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**---------------------------------------------
     *                    技能树
     *                --------------------------------------------*/
    /**
     * The wraith's skills by name, in the order the AI prefers them.
     */
    public static class SkillTree {
        private final Map<String, Skill> skills = new LinkedHashMap<>();

        public SkillTree add(Skill skill) {
            skills.put(skill.getName(), skill);
            return this;
        }

        public Skill getSkillByName(String name) {
            return skills.get(name);
        }

        public Collection<Skill> getSkills() {
            return Collections.unmodifiableCollection(skills.values());
        }

        //当前进行中的技能（没有则为 null）
        public Skill getActiveSkill() {
            for (Skill skill : skills.values()) {
                if (skill.isActive()) return skill;
            }
            return null;
        }

        /**
         * Once per server tick: the active skill runs on, the others cool down.
         */
        public void tick(TheLastEndSwordWraithEntity wraith) {
            for (Skill skill : skills.values()) {
                skill.tick(wraith);
            }
        }

        public void interruptAll(TheLastEndSwordWraithEntity wraith) {
            for (Skill skill : skills.values()) {
                skill.finish(wraith);
            }
        }
    }

    /**
     * One skill: a name, the animation it plays, how many ticks a use lasts and the cooldown
     * after it. A use starts at tick 0 against a target; onTick runs each tick of the use with
     * the tick number, which is where the server's fallback moments are.
     */
    public abstract static class Skill {
        private final String name;
        private final String animation;
        private final int duration;
        private final int cooldownTicks;
        private int cooldown = 0;
        private int activeTick = -1;
        protected LivingEntity target;

        protected Skill(String name, String animation, int duration, int cooldownTicks) {
            this.name = name;
            this.animation = animation;
            this.duration = duration;
            this.cooldownTicks = cooldownTicks;
        }

        public String getName() {
            return name;
        }

        public boolean isActive() {
            return activeTick >= 0;
        }

        public int getCooldown() {
            return cooldown;
        }

        public LivingEntity getTarget() {
            return target;
        }

        //学会此技能所需的等级
        public int getRequiredLevel(TheLastEndSwordWraithEntity wraith) {
            return MIN_LEVEL;
        }

        public boolean isReady(TheLastEndSwordWraithEntity wraith) {
            return !isActive() && cooldown <= 0 && wraith.getEndLevel() >= getRequiredLevel(wraith);
        }

        //目标距离等条件
        public abstract boolean canUse(TheLastEndSwordWraithEntity wraith, LivingEntity target);

        public void start(TheLastEndSwordWraithEntity wraith, LivingEntity target) {
            this.target = target;
            this.activeTick = 0;
            wraith.setAnimation(animation);
            onStart(wraith);
        }

        void tick(TheLastEndSwordWraithEntity wraith) {
            if (!isActive()) {
                if (cooldown > 0) cooldown--;
                return;
            }
            int tick = activeTick;
            onTick(wraith, tick);
            if (isActive()) {
                activeTick = tick + 1;
                if (activeTick >= duration) {
                    finish(wraith);
                }
            }
        }

        /**
         * Ends the use (at its last tick, or early) and starts the cooldown. An idle skill is left
         * as it is.
         */
        public void finish(TheLastEndSwordWraithEntity wraith) {
            if (!isActive()) return;
            onFinish(wraith);
            activeTick = -1;
            cooldown = cooldownTicks;
            target = null;
            if (animation.equals(wraith.getSyncedAnimation())) {
                wraith.setAnimation("empty");
            }
        }

        protected boolean hasLiveTarget() {
            return target != null && target.m_6084_() && !target.m_213877_();
        }

        protected void onStart(TheLastEndSwordWraithEntity wraith) {
        }

        protected abstract void onTick(TheLastEndSwordWraithEntity wraith, int tick);

        protected void onFinish(TheLastEndSwordWraithEntity wraith) {
        }
    }

    /**
     * The plain attack ("attack"): the sword's hit at tick 8 (DAMAGE_PLAYER) on the target within
     * reach, then its magic wake at tick 12 (DAMAGE_MAGIC), half the attack, on every enemy in a
     * 70-degree half-cone 4 blocks ahead.
     */
    public static class SwordStrikeSkill extends Skill {
        private static final int PHYSICAL_TICK = 8;
        private static final int MAGIC_TICK = 12;
        private boolean physicalDone;
        private boolean magicDone;

        public SwordStrikeSkill() {
            super("sword_strike", "attack", 20, 10);
        }

        @Override
        public boolean canUse(TheLastEndSwordWraithEntity wraith, LivingEntity target) {
            return wraith.m_20280_(target) <= MELEE_REACH * MELEE_REACH + target.m_20205_();
        }

        @Override
        protected void onStart(TheLastEndSwordWraithEntity wraith) {
            physicalDone = false;
            magicDone = false;
        }

        @Override
        protected void onTick(TheLastEndSwordWraithEntity wraith, int tick) {
            if (tick >= PHYSICAL_TICK) strikePhysical(wraith);
            if (tick >= MAGIC_TICK) strikeMagic(wraith);
        }

        public void strikePhysical(TheLastEndSwordWraithEntity wraith) {
            if (!isActive() || physicalDone) return;
            physicalDone = true;
            wraith.m_6674_(InteractionHand.MAIN_HAND);
            // One block of slack over the reach, for a target that stepped back during the swing.
            double reach = MELEE_REACH + 1.0;
            if (hasLiveTarget() && wraith.m_20280_(target) <= reach * reach + target.m_20205_()) {
                target.m_6469_(wraith.physicalDamage(), wraith.getAttackDamage());
            }
        }

        public void strikeMagic(TheLastEndSwordWraithEntity wraith) {
            if (!isActive() || magicDone) return;
            magicDone = true;
            float damage = wraith.getAttackDamage() * 0.5F;
            for (LivingEntity entity : EntityUtil.getTargetsInHemisphere(wraith, 4.0, 70.0)) {
                if (wraith.isEnemy(entity)) {
                    entity.m_6469_(wraith.magicDamage(), damage);
                }
            }
            wraith.spawnParticles(ParticleTypes.f_123810_, 10, 1.5);
        }
    }

    /**
     * Swift Dash ("swift_dash"): for a target 6 to 20 blocks away. At START_DASH (tick 6 at the
     * latest) the wraith dashes straight at where the target was, 1.5 blocks a tick for at most
     * 12 ticks, striking each enemy it passes once; at END_DASH (tick 18 at the latest), on
     * reaching the target or at a wall it stops and strikes the target if within reach.
     */
    public static class SwiftDashSkill extends Skill {
        private static final int START_DASH_TICK = 6;
        private static final int END_DASH_TICK = 18;
        private static final int MAX_DASH_TICKS = 12;
        private static final double DASH_SPEED = 1.5;
        private boolean dashStarted;
        private boolean dashEnded;
        private int dashTicks;
        private double dirX;
        private double dirZ;
        private final Set<UUID> struck = new HashSet<>();

        public SwiftDashSkill() {
            super("swift_dash", "swift_dash", 30, 100);
        }

        @Override
        public boolean canUse(TheLastEndSwordWraithEntity wraith, LivingEntity target) {
            double distSqr = wraith.m_20280_(target);
            return distSqr > 6.0 * 6.0 && distSqr <= 20.0 * 20.0;
        }

        @Override
        protected void onStart(TheLastEndSwordWraithEntity wraith) {
            dashStarted = false;
            dashEnded = false;
            dashTicks = 0;
            struck.clear();
        }

        @Override
        protected void onTick(TheLastEndSwordWraithEntity wraith, int tick) {
            if (tick >= START_DASH_TICK) startDash(wraith);
            if (dashStarted && !dashEnded) moveDash(wraith);
            if (tick >= END_DASH_TICK) endDash(wraith);
        }

        public void startDash(TheLastEndSwordWraithEntity wraith) {
            if (!isActive() || dashStarted) return;
            dashStarted = true;
            Vec3 direction;
            if (hasLiveTarget()) {
                EntityUtil.faceTarget(wraith, target);
                direction = new Vec3(target.m_20185_() - wraith.m_20185_(), 0, target.m_20189_() - wraith.m_20189_());
            } else {
                direction = wraith.m_20252_(1.0F);
                direction = new Vec3(direction.f_82479_, 0, direction.f_82481_);
            }
            if (direction.m_82553_() < 1.0E-6) {
                direction = new Vec3(0, 0, 1);
            }
            direction = direction.m_82541_();
            dirX = direction.f_82479_;
            dirZ = direction.f_82481_;
            wraith.m_21573_().m_26573_();
            wraith.m_9236_().m_6263_(null, wraith.m_20185_(), wraith.m_20186_(), wraith.m_20189_(),
                    ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.player.attack.sweep")),
                    SoundSource.HOSTILE, 1.0F, 1.2F);
        }

        private void moveDash(TheLastEndSwordWraithEntity wraith) {
            if (++dashTicks > MAX_DASH_TICKS) {
                endDash(wraith);
                return;
            }
            double nx = wraith.m_20185_() + dirX * DASH_SPEED;
            double ny = wraith.m_20186_();
            double nz = wraith.m_20189_() + dirZ * DASH_SPEED;
            Level level = wraith.m_9236_();
            // Body and head must both fit, or the dash ends at the wall.
            if (!level.m_46859_(BlockPos.m_274561_(nx, ny + 0.5, nz)) || !level.m_46859_(BlockPos.m_274561_(nx, ny + 1.5, nz))) {
                endDash(wraith);
                return;
            }
            wraith.m_6034_(nx, ny, nz);
            wraith.m_20334_(0, 0, 0);
            float damage = wraith.getAttackDamage();
            for (Entity entity : level.m_45933_(wraith, wraith.m_20191_().m_82400_(0.5))) {
                if (wraith.isEnemy(entity) && struck.add(entity.m_20148_())) {
                    entity.m_6469_(wraith.physicalDamage(), damage);
                }
            }
            if (hasLiveTarget() && wraith.m_20270_(target) <= 1.5) {
                endDash(wraith);
            }
        }

        public void endDash(TheLastEndSwordWraithEntity wraith) {
            if (!isActive() || !dashStarted || dashEnded) return;
            dashEnded = true;
            wraith.m_20334_(0, 0, 0);
            if (hasLiveTarget() && !struck.contains(target.m_20148_())
                    && wraith.m_20280_(target) <= MELEE_REACH * MELEE_REACH + target.m_20205_()) {
                struck.add(target.m_20148_());
                target.m_6469_(wraith.physicalDamage(), wraith.getAttackDamage());
            }
        }

        @Override
        protected void onFinish(TheLastEndSwordWraithEntity wraith) {
            if (dashStarted && !dashEnded) {
                dashEnded = true;
                wraith.m_20334_(0, 0, 0);
            }
        }
    }

    /**
     * Triple Moonlit Strikes ("triple_moonlit_strikes", from level 6): for a target 4 to 32 blocks
     * away in sight. At START_JUMP (tick 4 at the latest) the wraith rises 3 blocks over 6 ticks
     * and hangs there; at each FIRE (ticks 14, 22 and 30 at the latest) it looses a sword qi at the
     * target (SwordQiProjectile.shootFromSkill), three in all; at END_JUMP (tick 40 at the latest)
     * it lands where it rose from.
     */
    public static class TripleMoonlitStrikesSkill extends Skill {
        private static final int START_JUMP_TICK = 4;
        private static final int[] FIRE_TICKS = {14, 22, 30};
        private static final int END_JUMP_TICK = 40;
        private static final int RISE_TICKS = 6;
        private static final double RISE_PER_TICK = 0.5;
        private boolean jumpStarted;
        private boolean jumpEnded;
        private int riseTicks;
        private int shots;
        private double startY;

        public TripleMoonlitStrikesSkill() {
            super("triple_moonlit_strikes", "triple_moonlit_strikes", 50, 160);
        }

        @Override
        public int getRequiredLevel(TheLastEndSwordWraithEntity wraith) {
            return 6;
        }

        @Override
        public boolean canUse(TheLastEndSwordWraithEntity wraith, LivingEntity target) {
            double distSqr = wraith.m_20280_(target);
            return distSqr >= 4.0 * 4.0 && distSqr <= 32.0 * 32.0 && wraith.m_21574_().m_148306_(target);
        }

        @Override
        protected void onStart(TheLastEndSwordWraithEntity wraith) {
            jumpStarted = false;
            jumpEnded = false;
            riseTicks = 0;
            shots = 0;
        }

        @Override
        protected void onTick(TheLastEndSwordWraithEntity wraith, int tick) {
            if (tick >= START_JUMP_TICK) startJump(wraith);
            if (riseTicks > 0 && !jumpEnded) {
                riseTicks--;
                wraith.m_6034_(wraith.m_20185_(), wraith.m_20186_() + RISE_PER_TICK, wraith.m_20189_());
                wraith.m_20334_(0, 0, 0);
            }
            if (hasLiveTarget()) {
                wraith.m_21563_().m_24960_(target, 30.0F, 30.0F);
            }
            // Shot k falls due at its tick only if fewer than k+1 shots have gone, so keyframe
            // shots that came earlier are not repeated.
            for (int k = 0; k < FIRE_TICKS.length; k++) {
                if (tick == FIRE_TICKS[k] && shots <= k) {
                    fireProjectile(wraith);
                }
            }
            if (tick >= END_JUMP_TICK) endJump(wraith);
        }

        public void startJump(TheLastEndSwordWraithEntity wraith) {
            if (!isActive() || jumpStarted) return;
            jumpStarted = true;
            startY = wraith.m_20186_();
            riseTicks = RISE_TICKS;
            wraith.m_20242_(true);
            wraith.m_21573_().m_26573_();
        }

        public void endJump(TheLastEndSwordWraithEntity wraith) {
            if (!isActive() || !jumpStarted || jumpEnded) return;
            land(wraith);
        }

        public void fireProjectile(TheLastEndSwordWraithEntity wraith) {
            if (!isActive() || !jumpStarted || jumpEnded || shots >= FIRE_TICKS.length) return;
            shots++;
            if (!hasLiveTarget()) return;
            EntityUtil.faceTarget(wraith, target);
            SwordQiProjectile.shootFromSkill(wraith, target);
            wraith.m_9236_().m_6263_(null, wraith.m_20185_(), wraith.m_20186_(), wraith.m_20189_(),
                    ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.ender_dragon.shoot")),
                    SoundSource.HOSTILE, 1.0F, 1.2F);
        }

        private void land(TheLastEndSwordWraithEntity wraith) {
            jumpEnded = true;
            riseTicks = 0;
            wraith.m_20242_(false);
            if (wraith.m_20186_() > startY) {
                wraith.m_6034_(wraith.m_20185_(), startY, wraith.m_20189_());
            }
            wraith.m_20334_(0, 0, 0);
        }

        @Override
        protected void onFinish(TheLastEndSwordWraithEntity wraith) {
            if (jumpStarted && !jumpEnded) {
                land(wraith);
            }
        }
    }

    /**
     * All Things End ("all_things_end"): from the wraith's All Things End level and while
     * ENABLE_ALL_THINGS_END is on, with an enemy within 16 blocks. The effect is on (the sky of
     * nearby clients changes) for the whole use; at DAMAGE_ABSOLUTE_DESTRUCTION (tick 50 at the
     * latest) every enemy within 16 blocks takes absolute destruction damage of the attack times
     * ABSOLUTE_DESTRUCTION_MULTIPLIER, and one still standing with no more health than that is
     * destroyed outright (TheLastEndDeath: loot, experience, death message, revive ban).
     */
    public static class AllThingsEndSkill extends Skill {
        private static final int STRIKE_TICK = 50;
        private static final double RANGE = 16.0;
        private boolean struckDone;

        public AllThingsEndSkill() {
            super("all_things_end", "all_things_end", 80, 1200);
        }

        @Override
        public int getRequiredLevel(TheLastEndSwordWraithEntity wraith) {
            return wraith.getAllThingsEndLevel();
        }

        @Override
        public boolean canUse(TheLastEndSwordWraithEntity wraith, LivingEntity target) {
            return TheLastSwordConfiguration.ENABLE_ALL_THINGS_END.get() && wraith.m_20280_(target) <= RANGE * RANGE;
        }

        @Override
        protected void onStart(TheLastEndSwordWraithEntity wraith) {
            struckDone = false;
            wraith.setAllThingsEnd(true);
            wraith.m_21573_().m_26573_();
            wraith.m_9236_().m_6263_(null, wraith.m_20185_(), wraith.m_20186_(), wraith.m_20189_(),
                    ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.wither.spawn")),
                    SoundSource.HOSTILE, 2.0F, 0.5F);
        }

        @Override
        protected void onTick(TheLastEndSwordWraithEntity wraith, int tick) {
            if (tick % 5 == 0) {
                wraith.spawnParticles(ParticleTypes.f_123760_, 20, 3.0);
            }
            if (tick >= STRIKE_TICK) strike(wraith);
        }

        public void strike(TheLastEndSwordWraithEntity wraith) {
            if (!isActive() || struckDone) return;
            struckDone = true;
            float amount = (float) (wraith.getAttackDamage() * TheLastSwordConfiguration.ABSOLUTE_DESTRUCTION_MULTIPLIER.get());
            AbsoluteDestruction source = AbsoluteDestruction.absoluteDestruction(wraith, wraith.m_21205_());
            List<Entity> around = EntityUtil.getEntitiesInRange(wraith.m_9236_(), wraith, RANGE);
            for (Entity entity : around) {
                if (!wraith.isEnemy(entity) || wraith.m_20280_(entity) > RANGE * RANGE) continue;
                LivingEntity living = (LivingEntity) entity;
                living.m_6469_(source, amount);
                if (living.m_6084_() && !living.m_213877_() && living.m_21223_() <= amount) {
                    TheLastEndDeath.trigger(living, source);
                }
            }
            wraith.spawnParticles(ParticleTypes.f_123787_, 3, RANGE / 4);
            wraith.m_9236_().m_6263_(null, wraith.m_20185_(), wraith.m_20186_(), wraith.m_20189_(),
                    ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.explode")),
                    SoundSource.HOSTILE, 2.0F, 0.8F);
        }

        @Override
        protected void onFinish(TheLastEndSwordWraithEntity wraith) {
            wraith.setAllThingsEnd(false);
        }
    }
}
