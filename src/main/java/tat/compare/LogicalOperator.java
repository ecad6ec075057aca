/*
 * Base for the boolean combinators: it holds two Testable operands, and subclasses decide how
 * their results combine under one ignoreCase flag.
 */
package tat.compare;

public abstract class LogicalOperator implements Testable{
  protected Testable rightOperand;
  protected Testable leftOperand;

  public LogicalOperator() {
  }

  public Testable getRightOperand() {
    return rightOperand;
  }
  public void setRightOperand(Testable rightOperand) {
    this.rightOperand = rightOperand;
  }
  public Testable getLeftOperand() {
    return leftOperand;
  }
  public void setLeftOperand(Testable leftOperand) {
    this.leftOperand = leftOperand;
  }
  public abstract boolean evaluate();
  public abstract boolean evaluate(boolean ignoreCase);
}
