/*
 * Declares no members, so all its behavior comes from ExtensionBase.
 */
package LannoRo;

class ExtensionStub extends ExtensionBase {
}
