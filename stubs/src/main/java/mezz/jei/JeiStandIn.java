// Stand-in for JEI's plugin loading: finds @JeiPlugin classes, runs their registration phases and keeps what they registered.
package mezz.jei;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One loading of JEI. loadPlugins builds every @JeiPlugin IModPlugin (public no-argument
 * constructor) and calls, each phase on every plugin before the next phase:
 * registerCategories, registerRecipes, registerRecipeCatalysts, registerRecipeTransferHandlers,
 * then onRuntimeAvailable with this object as the runtime. A plugin that throws is logged, its
 * error kept (getErrors), and it is left out of the later phases, as JEI does. The result stays
 * readable: categories, recipes (each laid out by its category) and catalysts per recipe type,
 * transfer handlers. Each time the client joins a world the recipes are registered again.
 */
public final class JeiStandIn implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
        IRecipeTransferRegistration, IJeiHelpers, IJeiRuntime {
    private static final Logger LOGGER = LogManager.getLogger("JEI");
    private static volatile JeiStandIn last;

    private final List<IModPlugin> plugins = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<Object, RecipeLayout> layouts = new IdentityHashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    private final List<IRecipeTransferHandler<?, ?>> transferHandlers = new ArrayList<>();
    private final Map<IRecipeTransferHandler<?, ?>, RecipeType<?>> transferTypes = new LinkedHashMap<>();
    private final List<IRecipeTransferInfo<?, ?>> transferInfos = new ArrayList<>();
    private final IGuiHelper guiHelper = new GuiHelper();
    private final IRecipeTransferHandlerHelper transferHelper = new RecipeTransferHandlerHelper();

    private JeiStandIn() {
    }

    /** Loads the @JeiPlugin classes among these candidates (others are skipped), in the given order. */
    public static JeiStandIn loadPlugins(List<Class<?>> candidates) {
        JeiStandIn jei = new JeiStandIn();
        for (Class<?> c : candidates) {
            if (!c.isAnnotationPresent(JeiPlugin.class)) {
                continue;
            }
            if (!IModPlugin.class.isAssignableFrom(c)) {
                jei.error(c.getName(), "construction", new IllegalStateException("@JeiPlugin class is not an IModPlugin"));
                continue;
            }
            try {
                jei.plugins.add((IModPlugin) c.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                jei.error(c.getName(), "construction", e);
            }
        }
        List<String> uids = new ArrayList<>();
        jei.callOnPlugins("getPluginUid", p -> {
            String uid = String.valueOf(p.getPluginUid());
            if (uids.contains(uid)) {
                throw new IllegalStateException("Duplicate plugin uid " + uid);
            }
            uids.add(uid);
        });
        jei.callOnPlugins("registerCategories", p -> p.registerCategories(jei));
        jei.callOnPlugins("registerRecipes", p -> p.registerRecipes(jei));
        jei.callOnPlugins("registerRecipeCatalysts", p -> p.registerRecipeCatalysts(jei));
        jei.callOnPlugins("registerRecipeTransferHandlers", p -> p.registerRecipeTransferHandlers(jei));
        jei.callOnPlugins("onRuntimeAvailable", p -> p.onRuntimeAvailable(jei));
        last = jei;
        return jei;
    }

    /** Loads the @JeiPlugin classes found under every class-path root of this loader that holds META-INF/mods.toml, by class name order. */
    public static JeiStandIn loadPlugins(ClassLoader loader) {
        List<Class<?>> classes = new ArrayList<>(net.minecraftforge.fml.ModLoader.modClasses(loader));
        classes.sort(java.util.Comparator.comparing(Class::getName));
        return loadPlugins(classes);
    }

    /**
     * As JEI restarts when the client joins a world and has the server's recipes: the recipes (and
     * their pages) are dropped and every plugin registers its recipes again.
     */
    public void reloadRecipes() {
        recipes.clear();
        layouts.clear();
        callOnPlugins("registerRecipes", p -> p.registerRecipes(this));
    }

    /** The JEI loaded last, or null before any. */
    public static JeiStandIn last() {
        return last;
    }

    /**
     * Runs a handler once as JEI does on its transfer button (no slot layout is passed: an empty
     * IRecipeSlotsView). Null means the transfer can be (or was) done.
     */
    public static <C extends AbstractContainerMenu, R> IRecipeTransferError transferRecipe(IRecipeTransferHandler<C, R> handler, C container,
            R recipe, Player player, boolean maxTransfer, boolean doTransfer) {
        return handler.transferRecipe(container, recipe, new IRecipeSlotsView() {
        }, player, maxTransfer, doTransfer);
    }

    /**
     * The registered handler for this menu and recipe type, as JEI picks it: same container class,
     * and the handler's menu type, if it names one, is the menu's.
     */
    @SuppressWarnings("unchecked")
    public <C extends AbstractContainerMenu, R> Optional<IRecipeTransferHandler<C, R>> getTransferHandler(C container, RecipeType<R> recipeType) {
        for (IRecipeTransferHandler<?, ?> handler : transferHandlers) {
            if (handler.getContainerClass() != container.getClass() || !recipeType.equals(transferTypes.get(handler))) {
                continue;
            }
            Optional<? extends MenuType<?>> menuType = handler.getMenuType();
            if (menuType.isPresent() && menuType.get() != container.m_6772_()) {
                continue;
            }
            return Optional.of((IRecipeTransferHandler<C, R>) handler);
        }
        return Optional.empty();
    }

    public List<IModPlugin> getPlugins() {
        return Collections.unmodifiableList(plugins);
    }

    /** One line per failure: plugin, phase, exception. */
    public List<String> getErrors() {
        return Collections.unmodifiableList(errors);
    }

    public Map<RecipeType<?>, IRecipeCategory<?>> getCategories() {
        return Collections.unmodifiableMap(categories);
    }

    /** Recipes added for this type, in the order added; empty if none. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getRecipes(RecipeType<T> recipeType) {
        return Collections.unmodifiableList((List<T>) recipes.getOrDefault(recipeType, List.of()));
    }

    /** The page of a registered recipe, as its category laid it out; null for a recipe with no category. */
    public RecipeLayout getLayout(Object recipe) {
        return layouts.get(recipe);
    }

    /** Every recipe type that got recipes. */
    public List<RecipeType<?>> getRecipeTypes() {
        return List.copyOf(recipes.keySet());
    }

    /** Catalysts added for this type, in the order added; empty if none. */
    public List<ItemStack> getCatalysts(RecipeType<?> recipeType) {
        return Collections.unmodifiableList(catalysts.getOrDefault(recipeType, List.of()));
    }

    public List<IRecipeTransferHandler<?, ?>> getTransferHandlers() {
        return Collections.unmodifiableList(transferHandlers);
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        for (IRecipeCategory<?> category : recipeCategories) {
            RecipeType<?> type = category.getRecipeType();
            if (categories.containsKey(type)) {
                throw new IllegalArgumentException("A recipe category is already registered for " + type);
            }
            categories.put(type, category);
        }
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return guiHelper;
    }

    /** Each recipe is kept and laid out on a page by its category's setRecipe (with no focus). */
    @Override
    @SuppressWarnings("unchecked")
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes) {
        List<Object> list = this.recipes.computeIfAbsent(recipeType, t -> new ArrayList<>());
        IRecipeCategory<T> category = (IRecipeCategory<T>) categories.get(recipeType);
        for (T recipe : recipes) {
            if (recipe == null) {
                throw new NullPointerException("Null recipe for " + recipeType);
            }
            list.add(recipe);
            if (category != null) {
                RecipeLayout layout = new RecipeLayout(category.getBackground().getWidth(), category.getBackground().getHeight(), new ArrayList<>());
                category.setRecipe(layout, recipe, new IFocusGroup() {
                });
                layouts.put(recipe, layout);
            }
        }
        if (!categories.containsKey(recipeType)) {
            LOGGER.warn("Recipes added for {}, which has no recipe category", recipeType);
        }
    }

    @Override
    public void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> type : recipeTypes) {
            catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(ingredient);
        }
    }

    @Override
    public IRecipeTransferHandlerHelper getTransferHelper() {
        return transferHelper;
    }

    @Override
    public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> recipeTransferHandler, RecipeType<R> recipeType) {
        transferHandlers.add(recipeTransferHandler);
        transferTypes.put(recipeTransferHandler, recipeType);
    }

    /** Slot descriptions added for JEI's own basic transfer, in the order added. */
    public List<IRecipeTransferInfo<?, ?>> getTransferInfos() {
        return Collections.unmodifiableList(transferInfos);
    }

    @Override
    public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferInfo<C, R> recipeTransferInfo) {
        transferInfos.add(recipeTransferInfo);
    }

    private void callOnPlugins(String phase, Consumer<IModPlugin> call) {
        for (IModPlugin plugin : new ArrayList<>(plugins)) {
            try {
                call.accept(plugin);
            } catch (RuntimeException | LinkageError e) {
                error(plugin.getClass().getName(), phase, e);
                plugins.remove(plugin);
            }
        }
    }

    private void error(String plugin, String phase, Throwable e) {
        LOGGER.error("Caught an error from mod plugin {} in {}", plugin, phase, e);
        errors.add(plugin + " " + phase + ": " + e);
    }
}
