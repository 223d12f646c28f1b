/*
 * Holds a boolean, a string and an int as immutable public fields, built once through the
 * constructor.
 */
package app.availability;

/**
 * The values rebuilt by {@link BooleanStringIntCreator}.
 */
public final class BooleanStringIntData {
  public final boolean flag;
  public final String text;
  public final int value;

  public BooleanStringIntData(boolean flag, String text, int value) {
    this.flag = flag;
    this.text = text;
    this.value = value;
  }
}
