package belvomex.xero;

import java.util.Hashtable;

/**
 * Named items shared by all runs of one connection: _connection, _query and _update.
 */
public class RSBLanguageService {
  private final Hashtable<String, RSBItem> items = new Hashtable<String, RSBItem>();

  /**
   * Returns the live item of that name, created empty on first use.
   */
  public synchronized RSBItem getItem(String name) {
    RSBItem item = items.get(name.toLowerCase());
    if (item == null) {
      item = new RSBItem();
      items.put(name.toLowerCase(), item);
    }
    return item;
  }
}
