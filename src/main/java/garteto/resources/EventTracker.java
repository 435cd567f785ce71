/*
 * Stores the tracker name passed to its constructor.
 */
package garteto.resources;

/**
 * Event tracker of the publisher session, named after the store it belongs to ("Taldetor").
 */
public class EventTracker {

	private final String name;

	public EventTracker(String name) {
		this.name = name;
	}
}
