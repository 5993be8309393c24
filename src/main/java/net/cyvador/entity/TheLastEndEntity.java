package net.cyvador.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.cyvador.configuration.EntitiesConfiguration;
import net.cyvador.defence.DefenceManager;
import net.cyvador.entity.health.TheEndEntityHealthManager;
import net.cyvador.entity.snapshot.SnapshotManager;
import net.cyvador.util.EntityUtil;

import software.bernie.geckolib.animatable.GeoEntity;

/**
 * Health for this entity lives in TheEndEntityHealthManager, keyed by UUID. The overrides below
 * read it from there, and the inherited health setter writes to it on the server, so every change
 * goes through the manager.
 */
public abstract class TheLastEndEntity extends TamableAnimal implements GeoEntity {

    /**---------------------------------------------
     *                    同步数据
     *                --------------------------------------------*/
    //最大生命值
    public static final EntityDataAccessor<Float> MAX_HEALTH =
            SynchedEntityData.m_135353_(TheLastEndEntity.class, EntityDataSerializers.f_135029_);
    //出场动画是否结束（客户端动画控制器读取）
    public static final EntityDataAccessor<Boolean> IS_SPAWNED =
            SynchedEntityData.m_135353_(TheLastEndEntity.class, EntityDataSerializers.f_135035_);
    //是否处于死亡过程（客户端播放死亡动画）
    public static final EntityDataAccessor<Boolean> IS_DEAD =
            SynchedEntityData.m_135353_(TheLastEndEntity.class, EntityDataSerializers.f_135035_);

    /**---------------------------------------------
     *                    服务端状态
     *                --------------------------------------------*/
    /**
     * Plain fields, not synced data: EntityUtil.TheLastEndSetHealth also writes every numeric
     * synced value that sits close to the health, so a level or a counter kept there could be
     * overwritten with the health.
     */
    //等级，保存在 NBT 的 "LEVEL" 下
    private int endLevel = 1;
    //动画计时（子类自行推进）
    private int animationTick = 0;
    //死亡计时：死亡的那一刻为 0，之后每刻加 1，到 getDeathDuration() 时移除
    private int deathTime = 0;
    //safeRemove 进行中，放行下面的移除拦截
    private boolean safeRemoving = false;

    /**---------------------------------------------
     *                    初始化
     *                --------------------------------------------*/


    protected TheLastEndEntity(EntityType<? extends TamableAnimal> type, Level world) {
        super(type, world);
        // This runs inside the constructor, so it sees the UUID and max-health attribute as they
        // are at that point. If the UUID already has an entry, that entry is kept.
        TheEndEntityHealthManager.initEntityHealth(this);
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        float newHealth = TheEndEntityHealthManager.getHealth(this);
        EntityUtil.TheLastEndSetHealth(this, newHealth);
    }

    /**---------------------------------------------
     *                  生命值换算系统
     *                --------------------------------------------*/
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_) {
            float newHealth = TheEndEntityHealthManager.getHealth(this);

            EntityUtil.TheLastEndSetHealth(this, newHealth);

            // A raised maximum arrives on the attribute's base value (a levelled summon): the
            // managed maximum follows it and the added amount is granted as health. Otherwise
            // the synced value is put back to the managed one.
            float attributeMax = (float) this.m_21051_(Attributes.f_22276_).m_22115_();
            float managedMax = TheEndEntityHealthManager.getMaxHealth(this);
            if (attributeMax > managedMax) {
                TheEndEntityHealthManager.setMaxHealth(this, attributeMax);
                TheEndEntityHealthManager.setHealth(this, newHealth + attributeMax - managedMax);
            } else if (getMyMaxHealth() != managedMax) {
                TheEndEntityHealthManager.setMaxHealth(this, managedMax);
            }

            tickDeathState();
        }
    }

    /**
     * The tick on which managed health is first found at or below zero is death tick 0 (a
     * subclass ticking after super sees 0 exactly once); each later tick adds one, and at
     * getDeathDuration() the entity is removed. Health put back above zero ends the death.
     */
    private void tickDeathState() {
        if (!isLife()) {
            if (!getIsDead()) {
                setIsDead(true);
                deathTime = 0;
            } else {
                deathTime++;
            }
            if (deathTime >= getDeathDuration()) {
                safeRemove();
            }
            return;
        }
        if (getIsDead()) {
            setIsDead(false);
            deathTime = 0;
        }
        // A tracked entity's defence record follows its level.
        if (DefenceManager.isTracked(this)) {
            DefenceManager.pullFromEntity(this, mapToDefenseLevel());
        }
    }

    /**
     * Death timing is counted in m_8119_ against getDeathDuration(), so the vanilla 20-tick
     * removal does not run.
     */
    @Override
    protected void m_6153_() {
    }

    /**---------------------------------------------
     *                  简化逻辑用方法
     *                --------------------------------------------*/
    //获取最大生命值
    public float getMyMaxHealth() {
        return this.f_19804_.m_135370_(MAX_HEALTH);
    }

    public void setMaxHealth(float health){
        this.f_19804_.m_135381_(MAX_HEALTH, health);
    }

    //同步最大生命值默认值
    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The synced default of 200 matches the fallback in
        // TheEndEntityHealthManager.getMaxHealth.
        this.f_19804_.m_135372_(MAX_HEALTH, 200F);
        // An entity without a spawn sequence counts as spawned; one with a sequence clears this
        // when it starts.
        this.f_19804_.m_135372_(IS_SPAWNED, true);
        this.f_19804_.m_135372_(IS_DEAD, false);
    }

    /**---------------------------------------------
     *                    NBT 读写
     *                --------------------------------------------*/
    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128405_("LEVEL", getEndLevel());
        compound.m_128379_("IsSpawned", getIsSpawned());
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        if (compound.m_128441_("LEVEL")) {
            setEndLevel(compound.m_128451_("LEVEL"));
        }
        if (compound.m_128441_("IsSpawned")) {
            setIsSpawned(compound.m_128471_("IsSpawned"));
        }
    }
//------安排一下假血-------
    @Override
    public float m_21223_() {
        //从管理系统获取血量，防止原生系统混乱
        return TheEndEntityHealthManager.getHealth(this);
    }
    /**
     * On the server this goes to the manager, so snapshot restore, NBT load and revives take
     * effect. A UUID the manager has not seen yet (set by a load or a snapshot) is first seeded
     * from the attribute, as in the constructor. On the client (the health packet) it writes
     * nothing: the client shares the manager's store in one JVM, and only the server writes it.
     */
    @Override
    public void m_21153_(float health) {
        //原生血量不修改，写入管理系统
        if (this.m_9236_().f_46443_) return;
        TheEndEntityHealthManager.initEntityHealth(this);
        TheEndEntityHealthManager.setHealth(this, health);
    }
    /**---------------------------------------------
     *             基于新血量系统的伤害处理
     *                --------------------------------------------*/
    @Override
    public void m_6475_(DamageSource source, float amount) {
        float managementHealth = TheEndEntityHealthManager.getHealth(this);
        Double damageLimit = EntitiesConfiguration.MAX_DAMAGE_PER_HIT.get();
        // A hit above MAX_DAMAGE_PER_HIT is dropped entirely, not capped. With a limit of 100, a
        // 150 hit removes nothing, while a 90 hit removes 90.
        if (amount > damageLimit) {
            TheEndEntityHealthManager.setHealth(this, managementHealth);
            return;
        }

        // There is no lower clamp, so health can go negative. setHealth only clamps upward, and
        // isLife treats anything at or below 0 as dead.
        float newManagementHealth = managementHealth - amount;
        TheEndEntityHealthManager.setHealth(this, newManagementHealth);
    }
    /**---------------------------------------------
     *                  杀伤接口弃用
     *                --------------------------------------------*/
    @Override
    public void m_6038_() {
        // Each removal or death path below goes ahead only once managed health is at or below
        // zero.
        if (isLife()) return;

        super.m_6038_();
    }

    @Override
    public boolean m_21224_() {
        // This reports dead as soon as managed health is not positive, whatever super says.
        return !isLife() || super.m_21224_();
    }

    @Override
    public void m_6074_() {} // 禁止 kill()

    @Override
    public void m_142687_(Entity.RemovalReason reason){
        if (isLife() && !safeRemoving) return;

        super.m_142687_(reason);
    }

    @Override
    public void m_6667_(DamageSource source){
        if (isLife()) return;

        super.m_6667_(source);
    }
    @Override
    public void m_142467_(Entity.RemovalReason reason) {
        if (isLife() && !safeRemoving) return;
        // The client's copy, removed when the server's is gone, leaves through safeRemove as well.
        if (this.m_9236_().f_46443_ && !safeRemoving) {
            safeRemove();
            return;
        }

        super.m_142467_(reason);
    }

    /**---------------------------------------------
     *                 坐标突变拦截器
     *                --------------------------------------------*/
    @Override
    public float m_21233_(){
        //用于人机交互界面中假最大生命值显示
        //只显示自己管理系统中的最大生命值
        return this.f_19804_.m_135370_(MAX_HEALTH);
    }

    @Override
    public void m_6034_(double x, double y, double z) {
        double deltaX = Math.abs(x - this.m_20097_().m_123341_());
        double deltaY = Math.abs(y - this.m_20097_().m_123342_());
        double deltaZ = Math.abs(z - this.m_20097_().m_123343_());

        // A move of more than 300 on any axis from the current block position is ignored. From
        // x=0, x=301 is dropped, while x=300 is accepted.
        if (deltaX <= 300.0 && deltaY <= 300.0 && deltaZ <= 300.0) {
            super.m_6034_(x, y, z);
        } else {
            return;
        }
    }

    @Override
    public void m_6021_(double x, double y, double z) {
        // An absolute set is accepted only within ±100000 on x and z, and for y from -64 to 1024
        // inclusive.
        if (Math.abs(x) > 100_000 ||
                y < -64 || y > 1024 ||
                Math.abs(z) > 100_000) return;

        super.m_6021_(x, y, z);
    }

    /**---------------------------------------------
     *                击退与抗性区域
     *                --------------------------------------------*/
    @Override
    public void m_147240_(double strength, double x, double z){
        //所有击退先在此处统一拦截
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public void m_6842_(boolean bIsInvisible) {}

    @Override
    public boolean m_20145_() {
        return false;
    }

    @Override
    public boolean m_21525_() {
        return false;
    }

    @Override
    public void m_21557_(boolean noAi) {

    }

    @Override
    public UUID m_20148_() {
        return super.m_20148_();
    }

    @Override
    public void m_21816_(UUID ownerUUID) {
        super.m_21816_(ownerUUID);
    }

    //不可繁殖（LostWraithEntity 等子类不再各自实现）
    @Override
    public AgeableMob m_142606_(ServerLevel serverWorld, AgeableMob ageable) {
        return null;
    }

    //获取实体是否存活
    public boolean isLife(){
        // An entity with no manager entry reads 0, so it counts as not alive.
        return TheEndEntityHealthManager.getHealth(this) > 0;
    }

    /**---------------------------------------------
     *                    安全移除
     *                --------------------------------------------*/
    /**
     * The one way to take this entity out of its level while it is alive (a recall, the end of
     * the death time). On the server its managed health and snapshot are dropped first; the
     * removal guards above let it through. A removed entity is left as it is.
     */
    public void safeRemove() {
        if (this.m_213877_()) return;

        safeRemoving = true;
        try {
            if (!this.m_9236_().f_46443_) {
                SnapshotManager.removeSnapshot(this.m_20148_());
                TheEndEntityHealthManager.clearHealth(this);
            }
            this.m_142687_(getIsDead() ? Entity.RemovalReason.KILLED : Entity.RemovalReason.DISCARDED);
        } finally {
            safeRemoving = false;
        }
    }

    /**---------------------------------------------
     *                    状态读写
     *                --------------------------------------------*/
    public boolean getIsDead() {
        return this.f_19804_.m_135370_(IS_DEAD);
    }

    protected void setIsDead(boolean dead) {
        this.f_19804_.m_135381_(IS_DEAD, dead);
    }

    //死亡后经过的刻数（未死亡时为 0）
    public int getDeathTime() {
        return getIsDead() ? deathTime : 0;
    }

    //死亡动画持续的刻数，到时移除
    protected int getDeathDuration() {
        return 50;
    }

    public boolean getIsSpawned() {
        return this.f_19804_.m_135370_(IS_SPAWNED);
    }

    public void setIsSpawned(boolean spawned) {
        this.f_19804_.m_135381_(IS_SPAWNED, spawned);
    }

    public int getAnimationTick() {
        return animationTick;
    }

    public void setAnimationTick(int tick) {
        this.animationTick = tick;
    }

    /**---------------------------------------------
     *                    等级系统
     *                --------------------------------------------*/
    public int getEndLevel() {
        return endLevel;
    }

    //等级限制在 getMinLevel() 与 getMaxLevel() 之间
    public void setEndLevel(int level) {
        this.endLevel = Math.max(getMinLevel(), Math.min(level, getMaxLevel()));
    }

    protected int getMinLevel() {
        return 1;
    }

    protected int getMaxLevel() {
        return Integer.MAX_VALUE;
    }

    //达到此等级即为万物终焉（最高一阶）
    public int getAllThingsEndLevel() {
        return getMaxLevel();
    }

    /**
     * The defence level (0 to 3) DefenceManager keeps for this entity: none at level 0 or below,
     * 1 below level 6 (the split the swords use between their low and high levels), 2 from there,
     * and 3 from the All Things End level.
     */
    public int mapToDefenseLevel() {
        int level = getEndLevel();
        if (level <= 0) return 0;
        if (level < 6) return 1;
        if (level < getAllThingsEndLevel()) return 2;
        return 3;
    }

}
