// Stand-in for Minecraft's Mob: goal selectors, a target and equipment.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        // Goals are registered on either side here; Minecraft's Mob constructor registers them
        // only when the level is not client side.
        m_8099_();
    }

    /** createMobAttributes */
    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22277_, 16.0);
    }

    /** getAmbientSound */
    protected net.minecraft.sounds.SoundEvent m_7515_() {
        return null;
    }

    /** mobInteract */
    protected net.minecraft.world.InteractionResult m_6071_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    /** interact: what a player's use on the mob does. */
    public net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return m_6071_(player, hand);
    }

    /** shouldDespawnInPeaceful */
    protected boolean m_8028_() {
        return false;
    }

    /** removeWhenFarAway */
    public boolean m_6785_(double distance) {
        return true;
    }

    /** checkDespawn */
    public void m_6043_() {
    }

    /** customServerAiStep */
    protected void m_8024_() {
    }

    /** registerGoals */
    protected void m_8099_() {
    }

    public int f_21364_;
    private boolean persistenceRequired;
    private boolean aggressive;
    private boolean noAi;
    private final java.util.Map<EquipmentSlot, Float> dropChances = new java.util.EnumMap<>(EquipmentSlot.class);
    private final net.minecraft.world.entity.ai.sensing.Sensing sensing = new net.minecraft.world.entity.ai.sensing.Sensing(this);
    private final net.minecraft.world.entity.ai.control.MoveControl moveControl = new net.minecraft.world.entity.ai.control.MoveControl(this);
    private final net.minecraft.world.entity.ai.control.LookControl lookControl = new net.minecraft.world.entity.ai.control.LookControl(this);

    @Override
    public int m_213860_() {
        return f_21364_;
    }

    /** setDropChance */
    public void m_21409_(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    public float dropChance(EquipmentSlot slot) {
        return dropChances.getOrDefault(slot, 0.085F);
    }

    /** setPersistenceRequired */
    public void m_21530_() {
        persistenceRequired = true;
    }

    public boolean m_21532_() {
        return persistenceRequired;
    }

    public void m_21561_(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public boolean m_5912_() {
        return aggressive;
    }

    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    public boolean m_21525_() {
        return noAi;
    }

    public net.minecraft.world.entity.ai.sensing.Sensing m_21574_() {
        return sensing;
    }

    public net.minecraft.world.entity.ai.control.MoveControl m_21566_() {
        return moveControl;
    }

    public net.minecraft.world.entity.ai.control.LookControl m_21563_() {
        return lookControl;
    }

    /** lookAt: turns to face the entity. */
    public void m_21391_(Entity entity, float maxYaw, float maxPitch) {
        double dx = entity.m_20185_() - m_20185_();
        double dz = entity.m_20189_() - m_20189_();
        // Only the yaw is set, all at once, and maxYaw and maxPitch are ignored; Minecraft also
        // turns the pitch and limits both turns to those maximums.
        m_146922_((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
    }

    /** doHurtTarget: hits with the attack damage attribute. */
    public boolean m_7327_(Entity target) {
        float damage = m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_) == null ? 0 : (float) m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);
        // Hits only for the attack damage attribute; Minecraft's doHurtTarget also adds
        // enchantment damage, knockback and fire aspect.
        return target.m_6469_(m_269291_().m_269333_(this), damage);
    }

    /** finalizeSpawn */
    public SpawnGroupData m_6518_(net.minecraft.world.level.ServerLevelAccessor level, net.minecraft.world.DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, net.minecraft.nbt.CompoundTag tag) {
        return data;
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_ && m_6084_() && !noAi) {
            f_21346_.tick();
            f_21345_.tick();
            m_21573_().tick(this);
            m_8024_();
        }
    }
}
