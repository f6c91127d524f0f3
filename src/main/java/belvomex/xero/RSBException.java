package belvomex.xero;

/**
 * An error of an operation or formatter; the code names the op or formatter that raised it.
 */
public class RSBException extends Exception {
  private final String code;

  public RSBException(String code, String message) {
    super(message);
    this.code = code;
  }

  public String toString() {
    return "[" + code + "] " + getMessage();
  }
}
