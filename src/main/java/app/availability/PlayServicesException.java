package app.availability;

/**
 * Base exception type extended by {@link UnavailableException}.
 */
public class PlayServicesException extends Exception {}
