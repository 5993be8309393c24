/*
 * Carries recipe definitions from server to client as id-to-JSON string pairs and rebuilds them
 * into the client's dragon crystal smithing recipe cache. encode and decode must keep the same
 * layout: an int count, then key and value strings in pairs. handle queues the rebuild on the main
 * thread and runs it only on the client side.
 */
package net.cyvador.network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.cyvador.recipe.ConfigDragonCrystalSmithingManager;
import net.cyvador.recipe.DragonCrystalSmithingRecipe;
import net.cyvador.recipe.DragonCrystalSmithingSerializer;

/**
 * 配方同步数据包
 * 服务端 → 客户端
 */
public class ConfigRecipeSyncPacket {
    /**
     * Keys are recipe id paths placed in the cyvador namespace; values are the JSON text of each
     * recipe.
     */
    private final Map<String, String> recipeData;
    private static final Gson GSON = new Gson();
    
    public ConfigRecipeSyncPacket(Map<String, String> recipeData) {
        this.recipeData = recipeData;
    }
    
    public static void encode(ConfigRecipeSyncPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.recipeData.size());
        for (Map.Entry<String, String> entry : packet.recipeData.entrySet()) {
            buf.m_130070_(entry.getKey());
            buf.m_130070_(entry.getValue());
        }
    }
    
    public static ConfigRecipeSyncPacket decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        Map<String, String> recipeData = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String key = buf.m_130277_();
            String value = buf.m_130277_();
            // A repeated key overwrites the earlier value, so the map can end up with fewer
            // entries than the count read.
            recipeData.put(key, value);
        }
        return new ConfigRecipeSyncPacket(recipeData);
    }
    
    public static void handle(ConfigRecipeSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (ctx.get().getDirection().getReceptionSide().isClient()) {
                handleClientSync(packet.recipeData);
            }
        });
        // Marked handled straight away, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
    
    /**
     * 客户端处理配方同步
     */
    private static void handleClientSync(Map<String, String> recipeData) {
        Map<ResourceLocation, DragonCrystalSmithingRecipe> clientRecipes = new HashMap<>();
        
        for (Map.Entry<String, String> entry : recipeData.entrySet()) {
            try {
                // Example: key "foo" becomes the id cyvador:foo. A path that ResourceLocation
                // rejects throws and is caught below.
                ResourceLocation recipeId = new ResourceLocation("cyvador", entry.getKey());
                JsonObject json = GSON.fromJson(entry.getValue(), JsonObject.class);
                DragonCrystalSmithingRecipe recipe = DragonCrystalSmithingSerializer.INSTANCE.m_6729_(recipeId, json);
                
                // Entries that throw while parsing, or that yield null, are left out. The cache
                // update still runs with whatever did parse, even an empty map.
                if (recipe != null) {
                    clientRecipes.put(recipeId, recipe);
                }
            } catch (Exception e) {
                // 解析失败，跳过
            }
        }
        
        // 更新客户端缓存
        ConfigDragonCrystalSmithingManager.updateClientCache(clientRecipes);
    }
}
