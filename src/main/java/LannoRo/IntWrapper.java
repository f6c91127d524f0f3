/*
 * Wraps an int in a package-visible field; parseValue parses a decimal string and throws
 * NumberFormatException on non-numeric input.
 */
package LannoRo;

public class IntWrapper {

  int value;

  public IntWrapper(int value) {
  this.value = value;
  }

  public int getValue() {
  return value;
 }
 
 
  public static int parseValue(String rc)  throws NumberFormatException {
  return Integer.parseInt(rc);
  }


}
