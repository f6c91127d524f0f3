package belvomex.xero;

import java.util.ArrayList;
import java.util.List;

/**
 * One run of one operation: its input item, its output item and the connection's services. Ops
 * are found by name: xeroado* in belvomex.xeroadoops, xero* in belvomex.xeroops, rsb* in
 * belvomex.xero.rsbops.
 */
public class RSBContext {
  private final RSBLanguageService languageService;
  private final RSBItem input;
  private final RSBCallback receiver;
  private RSBItem output = new RSBItem();

  /**
   * A root context for the connection's language service, with an empty input.
   */
  public RSBContext(RSBLanguageService languageService) {
    this(languageService, new RSBItem(), null);
  }

  private RSBContext(RSBLanguageService languageService, RSBItem input, RSBCallback receiver) {
    this.languageService = languageService;
    this.input = input;
    this.receiver = receiver;
  }

  public static RSBOperation getOperation(String name) throws RSBException {
    String[][] prefixes = {{"xeroado", "belvomex.xeroadoops."}, {"xero", "belvomex.xeroops."}, {"rsb", "belvomex.xero.rsbops."}};
    for (String[] prefix : prefixes) {
      if (name != null && name.startsWith(prefix[0]) && name.length() > prefix[0].length()) {
        Object op = newInstance(prefix[1] + name.substring(prefix[0].length()));
        if (op instanceof RSBOperation) return (RSBOperation)op;
        break;
      }
    }
    throw new RSBException("rsb:call", "Unknown operation: " + name);
  }

  public static RSBFormatter getFormatter(String name) throws RSBException {
    Object formatter = name == null ? null : newInstance("belvomex.xero.formatters." + name);
    if (formatter instanceof RSBFormatter) return (RSBFormatter)formatter;
    throw new RSBException("rsb:format", "Unknown formatter: " + name);
  }

  private static Object newInstance(String className) {
    try {
      return Class.forName(className).newInstance();
    } catch (Exception ex) {
      return null;
    } catch (LinkageError err) {
      return null;
    }
  }

  public String getInput(String name) {
    return input.getAttr(name);
  }

  public String getInput(String name, int index) {
    return input.getAttr(name, index);
  }

  public int getInputCount(String name) {
    return input.getAttrCount(name);
  }

  public RSBItem getInputItem() {
    return input;
  }

  public RSBItem getOutputItem() {
    return output;
  }

  public RSBItem createItem() {
    return new RSBItem();
  }

  public void setOutput(String name, String value) {
    output.setAttr(name, value);
  }

  public Object getService(String name) {
    return "language.service".equalsIgnoreCase(name) ? languageService : null;
  }

  /**
   * Hands the output item to whoever receives this run's items and starts a new output item.
   */
  public void pushItem() throws RSBException {
    RSBItem item = output;
    output = new RSBItem();
    if (receiver != null) receiver.fireItem(item);
  }

  public void pushItem(String title, String description) throws RSBException {
    if (title != null) output.setAttr("rss:title", title);
    if (description != null) output.setAttr("rss:description", description);
    pushItem();
  }

  /**
   * Runs the op on a new context with the input; each item it pushes becomes this context's output
   * item and goes to the callback.
   */
  public void call(String op, RSBItem input, final RSBCallback callback) throws RSBException {
    RSBOperation operation = getOperation(op);
    operation.exec(new RSBContext(languageService, input, new RSBCallback() {
      public void fireItem(RSBItem item) throws RSBException {
        output = item;
        callback.fireItem(item);
      }
    }));
  }

  /**
   * Runs the op and returns every item it pushed.
   */
  public RSBItem[] getFeed(String op, RSBItem input) throws RSBException {
    final List<RSBItem> items = new ArrayList<RSBItem>();
    getOperation(op).exec(new RSBContext(languageService, input, new RSBCallback() {
      public void fireItem(RSBItem item) {
        items.add(item);
      }
    }));
    return items.toArray(new RSBItem[items.size()]);
  }
}
