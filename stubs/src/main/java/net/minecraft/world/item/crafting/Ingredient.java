// Stand-in for Minecraft's Ingredient: a set of accepted items, read from and written to JSON and the network.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(new ItemStack[0]);
    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) {
        this.items = items;
    }

    public static Ingredient m_43927_(ItemStack... stacks) {
        return new Ingredient(Arrays.stream(stacks).filter(s -> !s.m_41619_()).toArray(ItemStack[]::new));
    }

    public static Ingredient m_43929_(ItemLike... items) {
        // Air is kept here, unlike Minecraft, which drops empty stacks, so an ingredient of air
        // alone is not empty.
        return new Ingredient(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    public ItemStack[] m_43908_() {
        return items;
    }

    public boolean m_43947_() {
        return items.length == 0;
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (items.length == 0) {
            return stack.m_41619_();
        }
        for (ItemStack s : items) {
            if (s.m_41720_() == stack.m_41720_()) {
                return true;
            }
        }
        return false;
    }

    public static Ingredient m_43917_(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            throw new JsonSyntaxException("Item cannot be null");
        }
        List<ItemStack> stacks = new ArrayList<>();
        if (json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) {
                stacks.add(itemFrom(e.getAsJsonObject()));
            }
        } else {
            stacks.add(itemFrom(json.getAsJsonObject()));
        }
        return new Ingredient(stacks.toArray(ItemStack[]::new));
    }

    private static ItemStack itemFrom(JsonObject json) {
        // Only an item key is read; a tag entry, which Minecraft accepts, fails here with Expected
        // item.
        if (!json.has("item")) {
            throw new JsonSyntaxException("Expected item");
        }
        String id = json.get("item").getAsString();
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) {
            throw new JsonSyntaxException("Unknown item '" + id + "'");
        }
        return new ItemStack(item);
    }

    public JsonElement m_43942_() {
        if (items.length == 1) {
            JsonObject o = new JsonObject();
            o.addProperty("item", ForgeRegistries.ITEMS.getKey(items[0].m_41720_()).toString());
            return o;
        }
        JsonArray array = new JsonArray();
        for (ItemStack s : items) {
            JsonObject o = new JsonObject();
            o.addProperty("item", ForgeRegistries.ITEMS.getKey(s.m_41720_()).toString());
            array.add(o);
        }
        return array;
    }

    public void m_43923_(FriendlyByteBuf buf) {
        buf.m_130130_(items.length);
        for (ItemStack s : items) {
            buf.m_130055_(s);
        }
    }

    public static Ingredient m_43940_(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        ItemStack[] stacks = new ItemStack[n];
        for (int i = 0; i < n; i++) {
            stacks[i] = buf.m_130267_();
        }
        return new Ingredient(stacks);
    }
}
