/*
 * Declares no members, so all its behavior comes from ResultBase.
 */
package LannoRo;

class ResultStub extends ResultBase {
}
