package belvomex.xero.rsbops;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBOperation;

/**
 * Test op rsbEcho: pushes a copy of its input once per value of "value", as "echo".
 */
public class Echo implements RSBOperation {
  public String info() {
    return "<rsb:info desc='Test op.'/>";
  }

  public void exec(RSBContext context) throws RSBException {
    for (int i = 0; i < context.getInputCount("value"); i++) {
      context.getOutputItem().copyFrom(context.getInputItem());
      context.setOutput("echo", context.getInput("value", i));
      context.pushItem("item " + i, null);
    }
  }
}
