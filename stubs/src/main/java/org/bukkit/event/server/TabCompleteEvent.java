// Stand-in for Bukkit's org.bukkit.event.server.TabCompleteEvent.
package org.bukkit.event.server;

import java.util.List;

import org.bukkit.command.CommandSender;

public class TabCompleteEvent {
	private final CommandSender sender;
	private final String buffer;
	private List<String> completions;

	public TabCompleteEvent(CommandSender sender, String buffer, List<String> completions) {
		this.sender = sender;
		this.buffer = buffer;
		this.completions = completions;
	}

	/** No listener runs before the plugin's here, so nothing has cancelled the event. */
	public boolean isCancelled() { return false; }

	public CommandSender getSender() { return sender; }

	public String getBuffer() { return buffer; }

	public List<String> getCompletions() { return completions; }

	public void setCompletions(List<String> completions) { this.completions = completions; }
}
