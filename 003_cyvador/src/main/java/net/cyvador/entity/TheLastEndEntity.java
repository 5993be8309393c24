package net.cyvador.entity;

import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;
import net.cyvador.configuration.EntitiesConfiguration;
import net.cyvador.entity.health.TheEndEntityHealthManager;
import net.cyvador.util.EntityUtil;

import software.bernie.geckolib.animatable.GeoEntity;

/**
 * Health for this entity lives in TheEndEntityHealthManager, keyed by UUID. The overrides below
 * read it from there, and the inherited health setter does nothing, so every change must go
 * through the manager.
 */
public abstract class TheLastEndEntity extends TamableAnimal implements GeoEntity {

    /**---------------------------------------------
     *                    同步数据
     *                --------------------------------------------*/
    //最大生命值
    public static final EntityDataAccessor<Float> MAX_HEALTH =
            SynchedEntityData.m_135353_(TheLastEndEntity.class, EntityDataSerializers.f_135029_);

    /**---------------------------------------------
     *                    初始化
     *                --------------------------------------------*/


    protected TheLastEndEntity(EntityType<? extends TamableAnimal> entity, Level world) {
        super(entity, world);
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

            if(m_21233_() < getMyMaxHealth()){
                TheEndEntityHealthManager.setMaxHealth(this, getMyMaxHealth());
            }
        }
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
    }
//------安排一下假血-------
    @Override
    public float m_21223_() {
        //从管理系统获取血量，防止原生系统混乱
        return TheEndEntityHealthManager.getHealth(this);
    }
    /**
     * Because this is empty, any caller of m_21153_ on this entity has no effect, including the
     * revive code in JustifiedDefenceHandler. Use TheEndEntityHealthManager.setHealth instead.
     */
    @Override
    public void m_21153_(float health) {
        //空方法摧毁原生血量系统，让原生血量不读取也不修改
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
        if (isLife()) return;

        super.m_142467_(reason);
    }

    @Override
    public void m_6667_(DamageSource source){
        if (isLife()) return;

        super.m_6667_(source);
    }
    @Override
    public void m_142467_(Entity.RemovalReason reason) {
        if (isLife()) return;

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

    //获取实体是否存活
    public boolean isLife(){
        // An entity with no manager entry reads 0, so it counts as not alive.
        return TheEndEntityHealthManager.getHealth(this) > 0;
    }

}
