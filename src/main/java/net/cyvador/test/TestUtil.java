/*
 * Tracks which entities are in a defence state, restores a player's condition, and checks on the
 * client whether the local player is moving under keyboard input. Non-player entities are
 * remembered by UUID in a static set. Players are judged only by
 * UltraTestSwordItem.hasDefenseSword, and lose any set entry once that check fails. isPlayerInput
 * reads the client window and local player, so it works only on the client.
 */
package net.cyvador.test;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.cyvador.util.EntityUtil;

import org.lwjgl.glfw.GLFW;

public class TestUtil {

    /**
     * Holds UUIDs added through addDefenceEntity; entries leave only through removeDefenceEntity.
     */
    private static final Set<UUID> defence = new HashSet<>();

    public static void addDefenceEntity(Entity entity) {
        if(entity==null) return;
        defence.add(entity.m_20148_());
    }

    public static boolean isDefenceEntity(Entity entity) {
        if(entity==null) return false;
        // Players never consult the set: their status follows the sword check, and a false result
        // also drops any UUID stored for them.
        if(entity instanceof Player player){
            if(UltraTestSwordItem.hasDefenseSword(player))
                return true;
            else {
                TestUtil.removeDefenceEntity(entity);
                return false;
            }
        }else {
            return defence.contains(entity.m_20148_());
        }
    }

    public static void removeDefenceEntity(Entity entity) {
        if(entity== null) return;
        if(defence.contains(entity.m_20148_())) {
            defence.remove(entity.m_20148_());
        }else return;
    }

    public static void defence(Entity e) {
        if(e instanceof Player entity) {
            //生命
            EntityUtil.TheLastEndSetHealth(entity, entity.m_21233_());
            entity.f_20919_ = 0;
            entity.f_19789_ = 0;
            entity.f_20916_ = 0;
            entity.f_19864_ = false;
            entity.canUpdate(true);
            //掉出地图位置
            if (entity.m_20186_() <= -70.0D) {
                entity.m_6027_(0.0, Math.abs(entity.m_20186_()) / 2, 0.0D);
            }
            //状态
            entity.m_20095_();
            entity.f_19804_.m_135381_(LivingEntity.f_20961_, 20f);
            entity.m_21051_(Attributes.f_22276_).m_22100_(20.0D);
            entity.f_19811_ = true;
            entity.f_19794_ = false;
            entity.f_146808_ = false;
            entity.f_185931_ = false;
            entity.f_146809_ = false;
            // The argument is true only while hasDefenseSword holds for this player.
            entity.m_6842_(UltraTestSwordItem.hasDefenseSword(entity));
            entity.m_20242_(false);
            entity.m_36324_().m_38705_(20);//饱食度
            entity.m_36324_().m_38703_(20f);
            //飞行
            entity.m_150110_().f_35934_ = true;
            entity.m_150110_().f_35936_ = true;//mayFly
            entity.m_150110_().f_35937_ = true;//instabuild
            // The flag is set to true on every call, and nothing in this method clears it.
            entity.getPersistentData().m_128379_("isUltraTestSwordFly",true);
            //药水
            entity.m_21219_();
            //同步
            entity.m_6885_();
        }
    }

    // 存储玩家状态的静态变量
    public static final Map<UUID, Boolean> playerInputStates = new HashMap<>();

    /**
     * Returns true only when no screen is open, a local player exists, a W, A, S or D key is down,
     * and the horizontal distance between the current and stored coordinates is at most 0.8.
     * Holding a key while standing still still returns true.
     */
    public static boolean isPlayerInput() {
        Minecraft mc = Minecraft.m_91087_();

        // 仅在没有打开界面时生效
        if (mc.f_91080_ != null) return false;

        LocalPlayer player = mc.f_91074_;
        if (player == null) return false;

        // 检测移动输入（wasd按键）
        long windowHandle = mc.m_91268_().m_85439_();
        // The physical keys are polled through GLFW key codes, so movement keys rebound to other
        // keys are not seen.
        boolean isMovingInput =
                InputConstants.m_84830_(windowHandle, GLFW.GLFW_KEY_W) ||
                        InputConstants.m_84830_(windowHandle, GLFW.GLFW_KEY_A) ||
                        InputConstants.m_84830_(windowHandle, GLFW.GLFW_KEY_D) ||
                        InputConstants.m_84830_(windowHandle, GLFW.GLFW_KEY_S);

        if (!isMovingInput) return false;

        // 实际移动验证
        double dx = player.m_20185_() - player.f_19854_;
        double dz = player.m_20189_() - player.f_19856_;
        double horizontalSpeedSq = dx * dx + dz * dz;

        // 物理速度阈值（0.8^2）
        double MAX_REASONABLE_SPEED_SQ = 0.8 * 0.8;
        // Squared values avoid a square root: dx = dz = 0.6 gives 0.72 > 0.64 and returns false,
        // while dx = dz = 0.5 gives 0.5 and returns true; exactly 0.64 also returns true.
        return !(horizontalSpeedSq > MAX_REASONABLE_SPEED_SQ);
    }
}
