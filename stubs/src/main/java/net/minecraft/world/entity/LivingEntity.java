// Stand-in for Minecraft's LivingEntity: health in synched data, attributes, effects, equipment, and hurt (with its post-hit immunity window), heal and death firing Forge's events in Forge's order.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    protected static final EntityDataAccessor<Byte> f_20909_ = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135027_);
    public static final EntityDataAccessor<Float> f_20961_ = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_ARROW_COUNT_ID = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135028_);

    private int removeArrowTime;
    private int noJumpDelay;
    public int f_20916_;
    public int f_20917_;
    public int f_20919_;
    private int f_20889_;
    private int f_20950_;
    public int f_20911_;
    protected boolean f_20890_;
    private boolean skipDropExperience;
    protected Player f_20888_;
    private LivingEntity f_20949_;
    private DamageSource f_20951_;
    private long f_20952_;
    private final NonNullList<ItemStack> lastHandItems = NonNullList.m_122780_(2, ItemStack.f_41583_);
    private final NonNullList<ItemStack> lastArmorItems = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public float f_20885_;
    public float f_20883_;
    /** lastHurt: the amount of the hit that opened the immunity window. */
    protected float f_20898_;
    private float absorption;
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new HashMap<>();
    private final PathNavigation navigation = new PathNavigation();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        Map<Attribute, Double> defaults = new java.util.LinkedHashMap<>(type.attributeDefaults());
        defaults.putIfAbsent(Attributes.f_22276_, Attributes.f_22276_.m_22082_());
        this.attributes = new AttributeMap(defaults);
        f_19804_.m_135381_(f_20961_, m_21233_());
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(f_20909_, (byte) 0);
        f_19804_.m_135372_(f_20961_, 1.0F);
        f_19804_.m_135372_(DATA_ARROW_COUNT_ID, 0);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            m_21153_(tag.m_128457_("Health"));
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", m_21223_());
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    public AttributeMap m_21204_() {
        return attributes;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public float m_21223_() {
        return f_19804_.m_135370_(f_20961_);
    }

    public void m_21153_(float health) {
        f_19804_.m_135381_(f_20961_, Math.max(0.0F, Math.min(health, m_21233_())));
    }

    /** heal: Forge's LivingHealEvent may change or cancel the amount. */
    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        if (event.getAmount() > 0 && m_21223_() > 0) {
            m_21153_(m_21223_() + event.getAmount());
        }
    }

    public boolean m_21224_() {
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    public float m_6103_() {
        return absorption;
    }

    public void m_7911_(float amount) {
        this.absorption = Math.max(0, amount);
    }

    public int m_21234_() {
        return f_19804_.m_135370_(DATA_ARROW_COUNT_ID);
    }

    public void m_21317_(int count) {
        f_19804_.m_135381_(DATA_ARROW_COUNT_ID, count);
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public LivingEntity m_21188_() {
        return f_20949_;
    }

    public void m_6703_(LivingEntity entity) {
        this.f_20949_ = entity;
        this.f_20950_ = f_19797_;
    }

    public Player m_21232_() {
        return f_20888_;
    }

    public DamageSource m_21225_() {
        return f_20951_;
    }

    // ---- effects ----

    public Collection<MobEffectInstance> m_21220_() {
        return new ArrayList<>(activeEffects.values());
    }

    public Map<MobEffect, MobEffectInstance> m_21221_() {
        return activeEffects;
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public boolean m_7292_(MobEffectInstance instance) {
        return m_147207_(instance, null);
    }

    /** addEffect */
    public boolean m_147207_(MobEffectInstance instance, Entity source) {
        // No Forge effect events are posted and no canBeAffected check is made here; an already
        // active effect only has its instance updated, while Minecraft's onEffectUpdated also
        // reapplies its attribute modifiers.
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        if (old == null) {
            activeEffects.put(instance.m_19544_(), instance);
            m_7285_(instance, source);
            instance.m_19544_().m_6385_(this, m_21204_(), instance.m_19564_());
            return true;
        }
        return old.m_19558_(instance);
    }

    /** onEffectAdded */
    protected void m_7285_(MobEffectInstance instance, Entity source) {
    }

    /** onEffectRemoved */
    protected void onEffectRemoved(MobEffectInstance instance) {
        instance.m_19544_().m_6386_(this, m_21204_(), instance.m_19564_());
    }

    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) {
            onEffectRemoved(removed);
            return true;
        }
        return false;
    }

    /** removeAllEffects */
    public boolean m_21219_() {
        if (activeEffects.isEmpty()) {
            return false;
        }
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) {
            m_21195_(effect);
        }
        return true;
    }

    protected void tickEffects() {
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (!instance.m_19552_(this, () -> { })) {
                if (!m_9236_().f_46443_) {
                    m_21195_(instance.m_19544_());
                }
            }
        }
    }

    // ---- equipment ----

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        // The change event and the modifier swap happen at once here, whenever the stack object
        // differs; Minecraft does both in the next tick's equipment check, when the stacks fail
        // ItemStack.matches.
        ItemStack old = m_6844_(slot);
        equipment.put(slot, stack);
        applyItemModifiers(slot, old, stack);
        if (old != stack) {
            MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, old, stack));
        }
    }

    /** Swaps the attribute modifiers of the old stack in a slot for those of the new one. */
    protected void applyItemModifiers(EquipmentSlot slot, ItemStack old, ItemStack stack) {
        if (!old.m_41619_()) {
            old.m_41720_().getAttributeModifiers(slot, old).forEach((attribute, modifier) -> {
                AttributeInstance instance = m_21051_(attribute);
                if (instance != null) {
                    instance.m_22130_(modifier);
                }
            });
        }
        if (!stack.m_41619_()) {
            stack.m_41720_().getAttributeModifiers(slot, stack).forEach((attribute, modifier) -> {
                AttributeInstance instance = m_21051_(attribute);
                if (instance != null && !instance.m_22109_(modifier)) {
                    instance.m_22118_(modifier);
                }
            });
        }
    }

    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            armor.add(m_6844_(slot));
        }
        return armor;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    // ---- damage and death ----

    /** isInvulnerableTo */
    public boolean m_6673_(DamageSource source) {
        // Only out_of_world gets past an invulnerable entity here, and creative attackers and fire
        // immunity are not checked; Minecraft lets through every source tagged
        // bypasses_invulnerability, including generic_kill.
        return m_20147_() && !source.m_19385_().equals("out_of_world");
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) {
            return false;
        }
        // for 10 ticks after a hit, another hit counts only for what it exceeds that hit by
        boolean immune = f_19802_ > 10;
        if (immune && amount <= f_20898_) {
            return false;
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            m_6703_(attacker);
            if (attacker instanceof Player p) {
                f_20888_ = p;
                f_20889_ = 100;
            }
        }
        if (immune) {
            m_6475_(source, amount - f_20898_);
            f_20898_ = amount;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20917_ = 10;
            f_20916_ = f_20917_;
        }
        // No knockback, hurt sound or shield block happens here, but Minecraft's hurt also knocks
        // the target away from a living attacker.
        f_20951_ = source;
        f_20952_ = m_9236_().m_46467_();
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /** actuallyHurt: LivingHurtEvent, absorption, LivingDamageEvent, then health. */
    protected void m_6475_(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0) {
            return;
        }
        // No armor, enchantment or resistance reduction comes before absorption here; Minecraft's
        // actuallyHurt applies them between LivingHurtEvent and absorption.
        float damage = hurt.getAmount();
        float absorbed = Math.min(absorption, damage);
        absorption -= absorbed;
        damage -= absorbed;
        LivingDamageEvent dealt = new LivingDamageEvent(this, source, damage);
        if (MinecraftForge.EVENT_BUS.post(dealt) || dealt.getAmount() <= 0) {
            return;
        }
        m_21153_(m_21223_() - dealt.getAmount());
    }

    /** kill: a generic_kill hit of Float.MAX_VALUE, so the entity dies through hurt and die. */
    @Override
    public void m_6074_() {
        m_6469_(m_269291_().m_269079_(net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_268580_, new net.minecraft.resources.ResourceLocation("generic_kill"))), Float.MAX_VALUE);
    }

    /** die: LivingDeathEvent may keep the entity alive; otherwise drops and the killer's credit. */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        if (m_213877_() || f_20890_) {
            return;
        }
        f_20890_ = true;
        if (m_9236_() instanceof ServerLevel) {
            m_6668_(source);
        }
    }

    /** dropAllDeathLoot: the drops go through LivingDropsEvent. */
    protected void m_6668_(DamageSource source) {
        List<ItemEntity> drops = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            // Each non-empty slot of a Mob drops here, with no loot table and no roll against the
            // drop chance that Minecraft makes for each slot.
            if (!stack.m_41619_() && this instanceof Mob) {
                drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack));
                equipment.put(slot, ItemStack.f_41583_);
            }
        }
        LivingDropsEvent event = new LivingDropsEvent(this, source, drops, f_20889_ > 0);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            event.getDrops().forEach(e -> m_9236_().m_7967_(e));
        }
        if (!skipDropExperience) {
            m_21226_();
        }
    }

    /** dropExperience */
    protected void m_21226_() {
        // Drops the reward with no recent player hit and posts no LivingExperienceDropEvent;
        // Minecraft drops it only while the player-hit timer set in hurt is above zero, unless the
        // entity always drops experience.
        int xp = m_213860_();
        if (xp > 0 && m_9236_() instanceof ServerLevel level) {
            ExperienceOrb.m_147082_(level, m_20182_(), xp);
        }
    }

    /** getExperienceReward */
    public int m_213860_() {
        return 0;
    }

    /** tickDeath: removed 20 ticks after dying. */
    protected void m_6153_() {
        f_20919_++;
        if (f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_213877_()) {
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        tickLiving();
    }

    /** the living part of the tick: effects, hurt time and dying. */
    private void tickLiving() {
        if (f_20916_ > 0) {
            f_20916_--;
        }
        if (f_20889_ > 0) {
            f_20889_--;
        } else {
            f_20888_ = null;
        }
        tickEffects();
        if (m_21224_()) {
            m_6153_();
        }
        for (int i = 0; i < 2; i++) {
            lastHandItems.set(i, i == 0 ? m_21205_() : m_21206_());
        }
    }

    private ItemStack useItem = ItemStack.f_41583_;

    /** startUsingItem */
    public void m_6672_(InteractionHand hand) {
        useItem = m_21120_(hand);
    }

    /** stopUsingItem */
    public void m_5810_() {
        useItem = ItemStack.f_41583_;
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    /** knockback: pushed away from the given direction. */
    public void m_147240_(double strength, double x, double z) {
        strength *= 1.0 - (m_21051_(Attributes.f_22278_) == null ? 0 : m_21133_(Attributes.f_22278_));
        if (strength > 0) {
            net.minecraft.world.phys.Vec3 push = new net.minecraft.world.phys.Vec3(x, 0, z).m_82541_().m_82490_(strength);
            // Vertical motion is always 0.4 here and no LivingKnockBackEvent is posted; on the
            // ground Minecraft uses the smaller of 0.4 and half the current y plus the strength,
            // and in the air it keeps y.
            m_20334_(m_20184_().f_82479_ / 2 - push.f_82479_, 0.4, m_20184_().f_82481_ / 2 - push.f_82481_);
        }
    }

    /** travel */
    public void m_7023_(net.minecraft.world.phys.Vec3 direction) {
        // The direction is ignored, and the move only adds the motion, with none of the gravity,
        // friction or collision of Minecraft's travel.
        net.minecraft.world.phys.Vec3 motion = m_20184_();
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
    }

    /** pushEntities */
    protected void m_6138_() {
    }

    /** getStandingEyeHeight */
    protected float m_6431_(net.minecraft.world.entity.Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85F;
    }

    @Override
    public float m_20192_() {
        return m_6431_(m_20089_(), m_6972_(m_20089_()));
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    /** getHurtSound */
    protected net.minecraft.sounds.SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    /** getDeathSound */
    protected net.minecraft.sounds.SoundEvent m_5592_() {
        return null;
    }

    @Override
    public boolean m_6094_() {
        return m_6084_();
    }

    /** swing */
    public void m_6674_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && stack.m_41720_().onEntitySwing(stack, this)) {
            return;
        }
        f_20911_ = 6;
    }
}
