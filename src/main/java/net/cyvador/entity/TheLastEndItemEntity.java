/*
 * An ItemEntity subclass that keeps its stack in the world. After each parent m_8119_ update it
 * checks whether it has dropped below the level's minimum height. If so, it moves onto the first
 * surface block found by a layered scan, or otherwise next to a player within 32 blocks. Static
 * Forge subscribers cancel its expiry, strip it from explosion entity lists, and call m_32010_(0)
 * on nearby instances when a particular block is broken.
 */
package net.cyvador.entity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.item.ItemExpireEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PlayMessages;
import net.cyvador.init.TheLastSwordModEntities;

@Mod.EventBusSubscriber
public class TheLastEndItemEntity extends ItemEntity {
   public TheLastEndItemEntity(EntityType<? extends ItemEntity> type, Level level) {
      super(type, level);
   }

   /**
    * The entity type always comes from the registry object, whichever constructor is used.
    */
   public TheLastEndItemEntity(Level level, double x, double y, double z, ItemStack stack) {
      this(TheLastSwordModEntities.THE_LAST_END_ITEM_ENTITY.get(), level);
      this.m_6034_(x, y, z);
      this.m_32045_(stack);
   }

   /**
    * Only the position is taken from the spawn message; no stack is passed to m_32045_ here.
    */
   public TheLastEndItemEntity(PlayMessages.SpawnEntity spawnEntity, Level level) {
      this(TheLastSwordModEntities.THE_LAST_END_ITEM_ENTITY.get(), level);
      this.m_6034_(spawnEntity.getPosX(), spawnEntity.getPosY(), spawnEntity.getPosZ());
   }

   public void m_8119_() {
      super.m_8119_();
      // This check runs after the parent update, every time, so an item that falls out of the
      // world is moved back as soon as it is below it.
      if (this.isInVoid()) {
         this.teleportToSurfaceOrPlayer();
      }

   }

   // Treated as falling through the void once it is below the world's lowest block.
   private boolean isInVoid() {
      return this.m_20186_() < this.m_9236_().m_141937_();
   }

   private void teleportToSurfaceOrPlayer() {
      BlockPos surfacePos = this.findClosestSurfaceBlock();
      if (surfacePos != null) {
         this.m_6034_(surfacePos.m_123341_() + 0.5, surfacePos.m_123342_() + 1, surfacePos.m_123343_() + 0.5);
      } else {
         // If the scan finds nothing and no player is within 32.0, the entity stays where it is,
         // and the void check repeats on the next tick.
         Player nearestPlayer = this.m_9236_().m_45930_(this, 32.0);
         if (nearestPlayer != null) {
            this.m_6034_(nearestPlayer.m_20185_(), nearestPlayer.m_20186_() + 1.0, nearestPlayer.m_20189_());
         }
      }

   }

   /**
    * The returned block is the first match in scan order, not the nearest by distance: the lowest
    * layer wins, then the lowest x, then the lowest z. Each layer covers 65 by 65, so 4225
    * positions are checked before y increases.
    */
   private BlockPos findClosestSurfaceBlock() {
      BlockPos center = this.m_20183_();
      int range = 32;

      // The scan starts at the entity's own y and only goes upward, stopping below m_151558_.
      for(int y = center.m_123342_(); y < this.m_9236_().m_151558_(); ++y) {
         for(int x = center.m_123341_() - range; x <= center.m_123341_() + range; ++x) {
            for(int z = center.m_123343_() - range; z <= center.m_123343_() + range; ++z) {
               BlockPos pos = new BlockPos(x, y, z);
               BlockState blockState = this.m_9236_().m_8055_(pos);
               BlockPos abovePos = pos.m_7494_();
               // A block qualifies only when both tests pass: one on the block itself and one on
               // the position directly above it.
               if (blockState.m_60804_(this.m_9236_(), pos) && this.m_9236_().m_46859_(abovePos)) {
                  return pos;
               }
            }
         }
      }

      return null;
   }

   /**
    * Returning false for every source and amount rejects all damage.
    */
   public boolean m_6469_(DamageSource source, float amount) {
      return false;
   }

   // Removal requests are ignored while the item holds its stack, so it cannot be discarded; once
   // the stack is picked up or emptied, the item goes.
   public void m_142687_(RemovalReason reason) {
      if (this.m_32055_().m_41619_()) {
         super.m_142687_(reason);
      }
   }

   /**
    * Left empty, so the parent behaviour of m_146871_ never runs for this entity.
    */
   public void m_146871_() {
   }

   @SubscribeEvent
   public static void onItemExpire(ItemExpireEvent event) {
      // Cancelling ItemExpireEvent stops this entity from despawning when its lifetime runs out.
      if (event.getEntity() instanceof TheLastEndItemEntity) {
         event.setCanceled(true);
      }

   }

   @SubscribeEvent
   public static void onExplosion(ExplosionEvent.Detonate event) {
      try {
         List<Entity> affectedEntities = event.getAffectedEntities();
         // The first pass only looks for a match, so the list is left alone when none of these
         // entities is present.
         if (affectedEntities != null && !affectedEntities.isEmpty()) {
            boolean hasProtectedEntities = false;
            Iterator<Entity> entityIterator = affectedEntities.iterator();

            while(entityIterator.hasNext()) {
               Entity entity = entityIterator.next();
               if (entity instanceof TheLastEndItemEntity) {
                  hasProtectedEntities = true;
                  break;
               }
            }

            if (hasProtectedEntities) {
               removeTheLastEndItemEntitiesSafely(affectedEntities);
            }
         }
      } catch (Exception e) {
         // Any exception is logged here instead of propagating into the explosion.
         System.err.println("[TheLastEndItemEntity] Error handling explosion event: " + e.getMessage());
      }

   }

   // Tries progressively more drastic ways to drop these entities from the explosion list.
   private static void removeTheLastEndItemEntitiesSafely(List<Entity> affectedEntities) {
      // Each fallback runs only when the one before it throws UnsupportedOperationException.
      try {
         Iterator<Entity> iterator = affectedEntities.iterator();

         while(iterator.hasNext()) {
            Entity entity = iterator.next();
            if (entity instanceof TheLastEndItemEntity) {
               iterator.remove();
            }
         }

      } catch (UnsupportedOperationException iteratorError) {
         try {
            affectedEntities.removeIf((entity) -> {
               return entity instanceof TheLastEndItemEntity;
            });
         } catch (UnsupportedOperationException removeIfError) {
            try {
               // This copy keeps every other entity in its original order.
               List<Entity> filteredEntities = new ArrayList<>();
               Iterator<Entity> entityIterator = affectedEntities.iterator();

               while(entityIterator.hasNext()) {
                  Entity entity = entityIterator.next();
                  if (!(entity instanceof TheLastEndItemEntity)) {
                     filteredEntities.add(entity);
                  }
               }

               replaceAffectedEntitiesWithReflection(affectedEntities, filteredEntities);
            } catch (Exception reflectionError) {
               try {
                  // Clearing the list removes every entity from the explosion, not just these,
                  // because that is the only change left.
                  affectedEntities.clear();
                  System.out.println("[TheLastEndItemEntity] Cleared all affected entities to protect TheLastEndItemEntity");
               } catch (UnsupportedOperationException clearError) {
                  System.err.println("[TheLastEndItemEntity] Warning: Cannot modify immutable affected entities list");
               }
            }
         }
      }
   }

   private static void replaceAffectedEntitiesWithReflection(List<Entity> originalList, List<Entity> newList) throws Exception {
      try {
         // Subclasses of ArrayList also pass this check. Example: with 5 entities of which 2 are
         // protected, elementData becomes a 3-element array and size becomes 3.
         if (originalList instanceof ArrayList) {
            Field elementDataField = ArrayList.class.getDeclaredField("elementData");
            elementDataField.setAccessible(true);
            Field sizeField = ArrayList.class.getDeclaredField("size");
            sizeField.setAccessible(true);
            Object[] newArray = newList.toArray();
            elementDataField.set(originalList, newArray);
            sizeField.set(originalList, newList.size());
            System.out.println("[TheLastEndItemEntity] Successfully replaced entities via reflection");
            return;
         }
      } catch (Exception e) {
         throw new RuntimeException("Reflection method failed", e);
      }

      // Any other list type lands here, and the caller's catch then falls through to clearing the
      // list.
      throw new RuntimeException("Cannot handle this type of list: " + originalList.getClass().getName());
   }

   @SubscribeEvent
   public static void onBlockBreak(BlockEvent.BreakEvent event) {
      // Only breaking Blocks.f_50128_ triggers this, and it affects only instances inside the box
      // built from the broken position and passed through m_82400_(1.0).
      if (event.getState().m_60734_() == Blocks.f_50128_) {
         List<TheLastEndItemEntity> entities = event.getLevel().m_45976_(TheLastEndItemEntity.class, (new AABB(event.getPos())).m_82400_(1.0));
         entities.forEach((entity) -> {
            entity.m_32010_(0);
         });
      }

   }
}
