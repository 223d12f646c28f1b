/*
 * Holds one mutable static string, lastMessage, starting empty, shared globally.
 */
package app.tarot;

public class SharedState {
  public static String lastMessage = "";
}
