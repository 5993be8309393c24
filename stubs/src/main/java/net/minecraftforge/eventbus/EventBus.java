// Stand-in for Forge's event bus: listeners by event type and priority, cancel handling, register(class or object).
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Object owner, Class<?> eventType, EventPriority priority, boolean receiveCanceled, Consumer<Event> call, Map<Class<?>, Boolean> accepts) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /** The listeners of each posted event class, by priority; dropped whenever the listeners change. */
    private final Map<Class<?>, List<Listener>> byEventClass = new ConcurrentHashMap<>();

    private void add(Listener listener) {
        listeners.add(listener);
        byEventClass.clear();
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        // Only methods declared on this class are scanned, private ones included; Forge scans
        // public methods, inherited ones too.
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(method.getModifiers()) != isClass) {
                continue;
            }
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            }
            method.setAccessible(true);
            Object receiver = isClass ? null : target;
            add(new Listener(target, method.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), event -> {
                try {
                    method.invoke(receiver, event);
                } catch (InvocationTargetException e) {
                    throw sneaky(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }, null));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // The event type of a lambda is not kept at run time: it is learnt at the first post that
        // the lambda's own cast refuses
        // (its frame is hidden, so the refusal shows as thrown by post itself).
        add(new Listener(consumer, Event.class, EventPriority.NORMAL, false, (Consumer<Event>) consumer, new ConcurrentHashMap<>()));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(consumer, eventType, priority, receiveCancelled, (Consumer<Event>) consumer, null));
    }

    @Override
    public void unregister(Object target) {
        listeners.removeIf(l -> l.owner() == target);
        byEventClass.clear();
    }

    @Override
    public boolean post(Event event) {
        List<Listener> matching = byEventClass.computeIfAbsent(event.getClass(), type -> {
            List<Listener> found = new ArrayList<>();
            for (Listener l : listeners) {
                if (l.eventType().isAssignableFrom(type)) {
                    found.add(l);
                }
            }
            found.sort(Comparator.comparing(Listener::priority));
            return found;
        });
        for (Listener l : matching) {
            if (event.isCanceled() && !l.receiveCanceled()) {
                continue;
            }
            if (l.accepts() == null) {
                l.call().accept(event);
                continue;
            }
            if (Boolean.FALSE.equals(l.accepts().get(event.getClass()))) {
                continue;
            }
            try {
                l.call().accept(event);
                l.accepts().put(event.getClass(), true);
            } catch (ClassCastException e) {
                StackTraceElement[] trace = e.getStackTrace();
                if (!l.accepts().containsKey(event.getClass()) && trace.length > 0
                        && (trace[0].getClassName().equals(l.call().getClass().getName())
                        || trace[0].getClassName().equals(EventBus.class.getName()))) {
                    l.accepts().put(event.getClass(), false);
                } else {
                    throw e;
                }
            }
        }
        return event.isCanceled();
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneaky(Throwable t) throws E {
        throw (E) t;
    }
}
