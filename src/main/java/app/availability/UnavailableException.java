/*
 * Checked exception subtype of PlayServicesException with no added members.
 */
package app.availability;

public class UnavailableException extends PlayServicesException {}
