// Stand-in for Bukkit's org.bukkit.plugin.ServicesManager: one provider a service, for other plugins to load.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
	private record Registration(Object provider, Plugin plugin) {}

	private final Map<Class<?>, Registration> services = new HashMap<>();

	public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
		// Replaces the provider; Bukkit keeps all, loading the highest.
		services.put(service, new Registration(provider, plugin));
	}

	public void unregister(Class<?> service, Object provider) {
		services.computeIfPresent(service, (s, r) -> r.provider() == provider ? null : r);
	}

	public void unregisterAll(Plugin plugin) {
		services.values().removeIf(r -> r.plugin() == plugin);
	}

	/** The provider of the service, or null. */
	public <T> T load(Class<T> service) {
		Registration registration = services.get(service);
		return registration == null ? null : service.cast(registration.provider());
	}
}
