package org.velreren.basecard.v3.data.event;

/** A card event's data, as handed to the page module (e.g. for calendar reminders). Only passed through the page-module API here. */
public class EventData {
}
