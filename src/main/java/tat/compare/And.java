/*
 * Combines two Testable conditions with a logical and, passing one ignoreCase flag to both; the
 * no-argument evaluate uses true.
 */
package tat.compare;

public class And extends LogicalOperator{

  public And() {
  }

  public boolean evaluate(){
    return evaluate(leftOperand, rightOperand, true);
  }

  public static boolean evaluate(Testable left, Testable right, boolean ignoreCase){
    // Java's && short-circuits, so the right operand is not evaluated when the left one is false.
    return left.evaluate(ignoreCase) && right.evaluate(ignoreCase);
  }

  public String toString(){
    return (leftOperand == null? "NULL": leftOperand.toString()) + " and " + (rightOperand == null? "NULL": rightOperand.toString());
  }

  public boolean evaluate(boolean ignoreCase) {
    return evaluate(leftOperand, rightOperand, ignoreCase);
  }
}
