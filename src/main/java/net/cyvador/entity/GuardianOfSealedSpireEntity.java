/*
 * Base guardian mob that hands its behaviour to the static GuardianOfSealedSpireAI helper and
 * drives two GeckoLib animation controllers from one synced string. The helper is called at
 * construction, on every m_8119_ and on safeRemove, each time only when the level's f_46443_ is
 * false. The removal call is keyed by m_20148_(). A one-shot animation is requested through
 * setAnimation. The "special" controller plays it and writes "empty" back once it stops, while the
 * "movement" controller holds idle whenever the string is not "empty". All level values are pinned
 * to 1.
 */
package net.cyvador.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;
import net.cyvador.entity.ai.GuardianOfSealedSpireAI;
import net.cyvador.init.TheLastSwordModEntities;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class GuardianOfSealedSpireEntity extends TheLastEndEntity {

	/**
	 * Both controllers share this synced string. "empty" is the sentinel for no special animation,
	 * and any other value is played as an animation name.
	 */
	private static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.<String>m_135353_(GuardianOfSealedSpireEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Holds the last name the special controller acted on. It is kept per instance and not synced,
	 * and it tells a new request apart from the one already running.
	 */
	private String prevAnim = "empty";

	public GuardianOfSealedSpireEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(TheLastSwordModEntities.GUARDIAN_OF_SEALED_SPIRE.get(), world);
	}

	public GuardianOfSealedSpireEntity(EntityType<? extends GuardianOfSealedSpireEntity> type, Level world) {
		super(type, world);
		// Subclasses assign their own value after this constructor returns, so 50 holds only for
		// the base type.
		f_21364_ = 50;

		this.m_21557_(false);

		if (!world.f_46443_) {
			// This call runs inside the constructor. For a subclass, the helper therefore receives
			// the object before the subclass constructor body has run, while f_21364_ is still 50.
			GuardianOfSealedSpireAI.initialize(this);
		}
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		// Registering "empty" as the default means a fresh guardian starts with no special
		// animation and getAnimation has a value from the start.
		this.f_19804_.m_135372_(ANIMATION, "empty");
	}

	public String getAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String name) {
		this.f_19804_.m_135381_(ANIMATION, name);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		this.f_21345_.m_25352_(1, new FloatGoal(this));
		this.f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
	}

	@Override
	public void m_8119_() {
		super.m_8119_();

		if (!m_9236_().f_46443_) {
			GuardianOfSealedSpireAI.handleTick(this);
		}
	}

	@Override
	public void safeRemove() {
		super.safeRemove();
		if (!m_9236_().f_46443_) {
			// This uses the same f_46443_ guard as initialize and handleTick, so all three helper
			// calls happen under one condition.
			GuardianOfSealedSpireAI.cleanupRemovedEntity(this.m_20148_());
		}
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Monster.m_33035_()
			.m_22268_(Attributes.f_22276_, 50.0)
			.m_22268_(Attributes.f_22281_, 5.0)
			.m_22268_(Attributes.f_22279_, 0.3)
			.m_22268_(Attributes.f_22277_, 16.0);
	}

	@Override
	protected int getMinLevel() {
		// The minimum and maximum are both 1, so the level range collapses to a single value.
		return 1;
	}

	@Override
	protected int getMaxLevel() {
		return 1;
	}

	@Override
	public int getAllThingsEndLevel() {
		return 1;
	}

	@Override
	protected int getDeathDuration() {
		return 20;
	}

	// Defense calculation always uses level 1
	@Override
	public int mapToDefenseLevel() {
		return 1;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController(this, "movement", 5, state -> {
			// Death outranks every other state. Once getIsDead is true the controller plays
			// "death" once, whatever getAnimation holds.
			if(this.getIsDead()) {
				state.getController().setAnimation(RawAnimation.begin().thenPlay("death"));
				return PlayState.CONTINUE;
			}
			String currentSpecialAnim = this.getAnimation();

			// Loop idle animation when playing special animation (except death which is handled above)
			// This prevents walking animation from overriding special animations
			if (!currentSpecialAnim.equals("empty")) {
				return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			}

			// Normal movement animations
			if (state.isMoving()) {
				return state.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			}

			return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}));

		// The transition time is 0, unlike the 5 on the movement controller, so a requested
		// animation starts without any transition.
		data.add(new AnimationController(this, "special", 0, state -> {
			// Worked trace: after setAnimation("x") with prevAnim "empty", the names differ, so
			// the controller resets, starts "x", and prevAnim becomes "x". While "x" runs, neither
			// test holds, and the tick falls through to CONTINUE. Once the controller is STOPPED,
			// the block runs again and clears the synced value. On the next tick, the quiet branch
			// sets prevAnim back to "empty".
			String currentAnim = this.getAnimation();

			// Play the animation if getAnimation() is not "empty" AND:
			// 1. The controller has stopped (animation completed) - need to re-trigger
			// 2. The animation has changed from what we last played - need to switch
			if (!currentAnim.equals("empty") &&
				(state.getController().getAnimationState() == AnimationController.State.STOPPED ||
				!currentAnim.equals(this.prevAnim) && !currentAnim.equals("empty"))) {

				// When switching animations, force reset
				if (!currentAnim.equals(this.prevAnim)) {
					// The reset is skipped when the same name is replayed after a stop. It only
					// happens when the requested name differs from prevAnim.
					state.getController().forceAnimationReset();
				}

				state.getController().setAnimation(RawAnimation.begin().thenPlay(currentAnim));

				// Clear the animation once it finishes (when controller stops)
				if (state.getController().getAnimationState() == AnimationController.State.STOPPED) {
					// The controller clears the request itself, so a finished animation returns
					// the entity to normal without any other code resetting the value. Because the
					// quiet branch then resets prevAnim, requesting the same name again later
					// counts as a change and restarts it.
					this.setAnimation("empty");
					state.getController().forceAnimationReset();
				}
			} else if (currentAnim.equals("empty")) {
				// Stay quiet when there's no animation
				this.prevAnim = "empty";
				return PlayState.STOP;
			}

			// This line is reached both when a request starts and on every tick while it is still
			// running.
			this.prevAnim = currentAnim;
			return PlayState.CONTINUE;
		}));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		// The same cache instance is returned for the whole life of the entity, since it is
		// created once when the field is initialised.
		return this.cache;
	}

	@Nullable
	@Override
	public AgeableMob m_142606_(ServerLevel serverWorld, AgeableMob ageable) {
		// This method always returns null, whatever arguments it receives.
		return null;
	}
}
