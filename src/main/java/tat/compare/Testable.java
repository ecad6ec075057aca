/*
 * Common contract for everything a Condition can evaluate, either with a caller-chosen ignoreCase
 * flag or with the implementation's default.
 */
package tat.compare;

public interface Testable {
  public boolean evaluate();
  public boolean evaluate(boolean ignoreCase);
}
