// Stand-in for Bukkit's org.bukkit.plugin.PluginManager: the enabled plugins and their event handlers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private record Handler(Plugin plugin, Listener listener, Method method) {}

	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	public Plugin getPlugin(String name) { return plugins.get(name); }

	public List<JavaPlugin> getPlugins() { return new ArrayList<>(plugins.values()); }

	public void enablePlugin(JavaPlugin plugin) {
		plugins.put(plugin.getName(), plugin);
		plugin.setEnabled(true);
	}

	/** Calls onDisable, then drops the plugin's event handlers and services. */
	public void disablePlugin(Plugin plugin) {
		if (plugin.isEnabled()) {
			((JavaPlugin) plugin).setEnabled(false);
			handlers.removeIf(h -> h.plugin() == plugin);
			Bukkit.getServer().getServicesManager().unregisterAll(plugin);
		}
	}

	/** Every public method marked @EventHandler receives the events of its parameter's type. */
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are scanned here, while Bukkit also finds a listener's non-public
		// handlers.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) handlers.add(new Handler(plugin, listener, method));
		}
	}

	public void callEvent(Object event) {
		for (Handler handler : new ArrayList<>(handlers)) {
			if (handler.method().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method().invoke(handler.listener(), event);
				} catch (InvocationTargetException | IllegalAccessException e) {
					// Bukkit logs a handler's exception and goes on to the next handler, but this
					// stub throws instead.
					throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin().getName(), e.getCause());
				}
			}
		}
	}
}
