// Stand-in for Minecraft's HoverEvent: what hovering over a piece of chat shows (here: text).
package net.minecraft.network.chat;

public class HoverEvent {
    public static class Action<T> {
        /** Shows a Component. */
        public static final Action<Component> f_130831_ = new Action<>("show_text");

        private final String name;

        private Action(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "<action " + name + ">";
        }
    }

    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    public Action<?> getAction() {
        return action;
    }

    /** The value if this event has the given action, else null. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Action<T> action) {
        return this.action == action ? (T) value : null;
    }

    @Override
    public String toString() {
        return "HoverEvent{action=" + action + ", value='"
                + (value instanceof Component c ? c.getString() : value) + "'}";
    }
}
