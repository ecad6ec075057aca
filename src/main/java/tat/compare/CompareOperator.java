/*
 * Base for the value comparisons: it holds a left and a right Comparable, and each subclass
 * decides how the pair is compared and how ignoreCase applies to strings.
 */
package tat.compare;

public abstract class CompareOperator implements Testable{
  protected Comparable leftOperand;
  protected Comparable rightOperand;

  public Comparable getLeftOperand() {
    return leftOperand;
  }

  public void setLeftOperand(Comparable leftOperand) {
    this.leftOperand = leftOperand;
  }

  public Comparable getRightOperand() {
    return rightOperand;
  }

  public void setRightOperand(Comparable rightOperand) {
    this.rightOperand = rightOperand;
  }

  public abstract boolean evaluate();
  public abstract boolean evaluate(boolean ignoreCase);

}
