/*
 * An attribute item that forwards both attribute listing and attribute lookup to a single static
 * delegate, which every instance of this class shares.
 */
package belvomex.xeroadoops;

import LannoRo.AttributeDelegate;
import LannoRo.AttributeScope;
import LannoRo.AttributeItem;

import java.util.List;

import belvomex.xero.RSBException;

public class XeroQueryItem extends AttributeItem {

  private static final AttributeDelegate delegate = new AttributeDelegate();

  @Override
  public List<String> listAttrs() {
    return delegate.listAttrs();
  }

  /**
   * The scope level is passed to the delegate unchanged.
   */
  @Override
  public String getAttr(String attr, AttributeScope level) throws RSBException {
    return delegate.getAttr(attr, level);
  }
}
