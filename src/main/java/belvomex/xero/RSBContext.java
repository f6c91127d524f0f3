package belvomex.xero;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One run of one operation: its input item, its output item and the connection's services. Ops
 * are found by name: xeroado* in belvomex.xeroadoops, xero* in belvomex.xeroops, rsb* in
 * belvomex.xero.rsbops.
 */
public class RSBContext {
  private static final Pattern INFO_INPUT = Pattern.compile("<input\\b((?:[^>'\"/]++|/(?!>)|'[^']*+'|\"[^\"]*+\")*+)\\s*/?>");
  private static final Pattern INFO_ATTR = Pattern.compile("([\\w:.-]+)\\s*=\\s*(?:'([^']*)'|\"([^\"]*)\"|([^\\s'\">]+))");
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
    operation.exec(new RSBContext(languageService, withDefaults(operation, input), new RSBCallback() {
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
    RSBOperation operation = getOperation(op);
    operation.exec(new RSBContext(languageService, withDefaults(operation, input), new RSBCallback() {
      public void fireItem(RSBItem item) {
        items.add(item);
      }
    }));
    return items.toArray(new RSBItem[items.size()]);
  }

  /**
   * The input the op sees: a copy of the caller's in which each input that the op's info() gives a
   * def= or default= and that the caller left out holds that value.
   */
  private static RSBItem withDefaults(RSBOperation operation, RSBItem input) {
    RSBItem item = new RSBItem();
    item.copyFrom(input);
    Matcher tag = INFO_INPUT.matcher(String.valueOf(operation.info()));
    while (tag.find()) {
      Map<String, String> attrs = new HashMap<String, String>();
      Matcher attr = INFO_ATTR.matcher(tag.group(1));
      while (attr.find()) {
        String value;
        if (attr.group(2) != null) value = attr.group(2);
        else if (attr.group(3) != null) value = attr.group(3);
        else value = attr.group(4);
        attrs.put(attr.group(1).toLowerCase(), value);
      }
      String name = attrs.get("name");
      String def = attrs.containsKey("def") ? attrs.get("def") : attrs.get("default");
      if (name != null && def != null && item.getAttrCount(name) == 0) item.setAttr(name, def);
    }
    return item;
  }
}
