/*
 * Defines a guardian variant that keeps the parent's AI, animation and level rules and changes
 * only its spawn equipment, f_21364_ and attributes. The packet constructor looks up the
 * registered GUARDIAN_SABER type and delegates to the type constructor. m_6518_ then equips all
 * six slots, both hands included, after the inherited spawn logic has finished.
 */
package net.cyvador.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.network.PlayMessages;
import net.cyvador.init.TheLastSwordModEntities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GuardianSaberEntity extends GuardianOfSealedSpireEntity {

	public GuardianSaberEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(TheLastSwordModEntities.GUARDIAN_SABER.get(), world);
	}

	public GuardianSaberEntity(EntityType<? extends GuardianOfSealedSpireEntity> type, Level world) {
		super(type, world);
		// This assignment follows super, so 80 replaces the 50 the parent constructor set.
		f_21364_ = 80;
	}

	@Override
	@NotNull
	public SpawnGroupData m_6518_(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
		// The inherited spawn logic runs first and its result is passed back unchanged. The slot
		// calls after it are applied last.
		SpawnGroupData data = super.m_6518_(world, difficulty, reason, spawnData, dataTag);
		this.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42480_));
		this.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42481_));
		this.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42482_));
		this.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42483_));
		// The armour items are shared with the archer and berserker, so the hand items set this
		// variant apart.
		this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
		this.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));

		// Each of the six slots filled above receives the same 1.0F through m_21409_.
		this.m_21409_(EquipmentSlot.HEAD, 1.0F);
		this.m_21409_(EquipmentSlot.CHEST, 1.0F);
		this.m_21409_(EquipmentSlot.LEGS, 1.0F);
		this.m_21409_(EquipmentSlot.FEET, 1.0F);
		this.m_21409_(EquipmentSlot.MAINHAND, 1.0F);
		this.m_21409_(EquipmentSlot.OFFHAND, 1.0F);

		return data;
	}

	public static AttributeSupplier.Builder createAttributes() {
		// This method is static, so it hides the parent builder rather than overriding it. Only
		// f_22276_ differs from the parent, at 100.0 instead of 50.0, and f_22277_ stays at 16.0.
		return Monster.m_33035_()
			.m_22268_(Attributes.f_22276_, 100.0)
			.m_22268_(Attributes.f_22281_, 5.0)
			.m_22268_(Attributes.f_22279_, 0.3)
			.m_22268_(Attributes.f_22277_, 16.0);
	}
}
