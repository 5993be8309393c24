/*
 * A beneficial mob effect that, while the level's f_46443_ flag is false, registers its holder
 * with DefenceManager at level 3 in m_6385_ and clears that entry in m_6386_. When m_6386_ runs
 * and the entity no longer carries the PHASING effect, it can also break blocks inside the
 * entity's bounding box, if the configuration getter allows it. A flag in the entity's persistent
 * data exists only while that breaking runs, so a repeated call made during it does not start a
 * second pass.
 */
package net.cyvador.potion;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.defence.DefenceManager;
import net.cyvador.init.TheLastSwordModMobEffects;

public class PhasingEffect extends MobEffect {
	public PhasingEffect() {
		super(MobEffectCategory.BENEFICIAL, 12632256);
	}

	@Override
	public void m_6385_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
	    super.m_6385_(entity, attributeMap, amplifier);
	    // The same flag gates the clear in m_6386_, so registration and clearing happen on the
	    // same side.
	    if (!entity.m_9236_().f_46443_) {
	        DefenceManager.register(entity, 3);
	    	}
	}

	@Override
	public void m_6386_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
	    super.m_6386_(entity, attributeMap, amplifier);
	    if (!entity.m_9236_().f_46443_) {
	        DefenceManager.clear(entity);
	    }
	    
	    // 检查是否应该破坏方块
	    if (!entity.m_21023_(TheLastSwordModMobEffects.PHASING.get()) &&
	        TheLastSwordConfiguration.getPhasingBreakBlocksOnEndSafely() &&
	        !entity.getPersistentData().m_128471_("PhasingBlocksBroken")) {
	        
	        // The flag is written before breaking and removed right after, so a nested m_6386_
	        // call in that window sees it and skips, and nothing is left behind afterward.
	        entity.getPersistentData().m_128379_("PhasingBlocksBroken", true);
	        breakBlocksInEntityBoundingBox(entity);
	        entity.getPersistentData().m_128473_("PhasingBlocksBroken");
	    }
	}

	/**
	 * 破坏实体碰撞箱内的所有方块
	 */
	private void breakBlocksInEntityBoundingBox(LivingEntity entity) {
	    Level level = entity.m_9236_();
	    // m_6386_ reaches this method without checking f_46443_, so this early return is what
	    // keeps blocks untouched when that flag is set.
	    if (level.f_46443_) return;
	    
	    // The min corner is floored below, so x = -0.3 lands in block -1 rather than the 0 a plain
	    // int cast would give.
	    AABB boundingBox = entity.m_20191_();
	    
	    // 将AABB的坐标向下取整转换为方块位置
	    BlockPos minPos = new BlockPos(
	        (int) Math.floor(boundingBox.f_82288_),
	        (int) Math.floor(boundingBox.f_82289_),
	        (int) Math.floor(boundingBox.f_82290_)
	    );
	    // The max corner is rounded up less one and the range is inclusive, so a box spanning y
	    // 0.2 to 2.0 covers blocks 0 and 1, not the block it only touches.
	    BlockPos maxPos = new BlockPos(
	        (int) Math.ceil(boundingBox.f_82291_) - 1,
	        (int) Math.ceil(boundingBox.f_82292_) - 1,
	        (int) Math.ceil(boundingBox.f_82293_) - 1
	    );
	    
	    // 遍历AABB范围内的所有方块并将它们都爆了
	    Iterable<BlockPos> positions = BlockPos.m_121940_(minPos, maxPos);
	    
	    // Each position in the inclusive range is read and tested, and only states that pass both
	    // checks are destroyed, with true passed to m_46961_.
	    for (BlockPos pos : positions) {
	        BlockState blockState = level.m_8055_(pos);
	        if (!blockState.m_60795_() && blockState.m_60828_(level, pos)) {
	            // 破坏方块并掉落物品
	            level.m_46961_(pos, true);
	        }
	    }
	}

	public boolean m_8093_() {
		return false;
	}
}
