// Stand-in for Bukkit's UnknownDependencyException: a plug-in that needs one the server lacks.
package org.bukkit.plugin;

public class UnknownDependencyException extends RuntimeException {
}
