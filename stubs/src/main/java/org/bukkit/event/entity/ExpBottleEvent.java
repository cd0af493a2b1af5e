// Stand-in for Bukkit's org.bukkit.event.entity.ExpBottleEvent: a thrown Bottle o' Enchanting lands.
package org.bukkit.event.entity;

import org.bukkit.entity.ThrownExpBottle;

/**
 * This stub has no show-effect flag, which Bukkit's event has.
 */
public class ExpBottleEvent {
	private final ThrownExpBottle entity;
	private int experience;

	public ExpBottleEvent(ThrownExpBottle entity, int experience) {
		this.entity = entity;
		this.experience = experience;
	}

	public ThrownExpBottle getEntity() { return entity; }

	public int getExperience() { return experience; }

	public void setExperience(int experience) { this.experience = experience; }
}
