package garteto.model;

/**
 * One row of the clan message log that a MessageLogAndroid view shows.
 */
public class MessageLogData {
}
