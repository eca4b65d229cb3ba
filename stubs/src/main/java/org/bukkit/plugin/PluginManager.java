// Stand-in for the Bukkit API, not the real thing (see README.md): calls the listeners' @EventHandler
// methods, in EventPriority order.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final List<Method> handlers = new ArrayList<Method>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		Method[] methods = listener.getClass().getMethods();
		for (int index = 0; index < methods.length; index++) {
			if (methods[index].isAnnotationPresent(EventHandler.class) && methods[index].getParameterTypes().length == 1) {
				listeners.add(listener);
				handlers.add(methods[index]);
			}
		}
	}

	public void callEvent(Event event) {
		EventPriority[] priorities = EventPriority.values();
		for (int priority = 0; priority < priorities.length; priority++) {
			for (int index = 0; index < handlers.size(); index++) {
				Method handler = handlers.get(index);
				// Every matching handler runs even on a cancelled event, where Bukkit skips those
				// marked ignoreCancelled.
				if (handler.getAnnotation(EventHandler.class).priority() == priorities[priority]
						&& handler.getParameterTypes()[0].isInstance(event)) {
					try {
						handler.invoke(listeners.get(index), event);
					} catch (InvocationTargetException oops) {
						// A handler's exception stops the dispatch here, where Bukkit logs it and
						// goes on.
						throw new RuntimeException(oops.getCause());
					} catch (IllegalAccessException oops) {
						throw new RuntimeException(oops);
					}
				}
			}
		}
	}
}
