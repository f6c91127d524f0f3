package belvomex.xero;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Ordered attributes whose names compare case-insensitively; a name holds a list of values.
 * Setting a name that ends in '#' appends one value to the name without '#'.
 */
public class RSBItem {
  private final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
  private final LinkedHashMap<String, List<String>> values = new LinkedHashMap<String, List<String>>();

  public String getAttr(String name) {
    return getAttr(name, 0);
  }

  public String getAttr(String name, int index) {
    List<String> list = values.get(name.toLowerCase());
    return list == null || index < 0 || index >= list.size() ? null : list.get(index);
  }

  public int getAttrCount(String name) {
    List<String> list = values.get(name.toLowerCase());
    return list == null ? 0 : list.size();
  }

  public String[] listAttrs() {
    return names.values().toArray(new String[names.size()]);
  }

  public void setAttr(String name, String value) {
    boolean append = name.endsWith("#");
    if (append) name = name.substring(0, name.length() - 1);
    String key = name.toLowerCase();
    List<String> list = values.get(key);
    if (list == null) {
      list = new ArrayList<String>();
      names.put(key, name);
      values.put(key, list);
    }
    if (!append) list.clear();
    list.add(value);
  }

  public void clearAttrs(String name) {
    names.remove(name.toLowerCase());
    values.remove(name.toLowerCase());
  }

  /**
   * Copies every value of every attribute of the item, replacing attributes of the same name.
   */
  public void copyFrom(RSBItem item) {
    for (String name : item.listAttrs()) {
      clearAttrs(name);
      for (int i = 0; i < item.getAttrCount(name); i++) setAttr(name + "#", item.getAttr(name, i));
    }
  }
}
