// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.plugin;

/** Services (such as Vault's Economy) that plug-ins provide to each other. */
public interface ServicesManager {
    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);

    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
