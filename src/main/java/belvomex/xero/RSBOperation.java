package belvomex.xero;

/**
 * A script operation, run by name through RSBContext.
 */
public interface RSBOperation {
  String info();
  void exec(RSBContext context) throws RSBException;
}
