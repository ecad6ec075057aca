/*
 * Combines two Testable conditions with a logical or, passing one ignoreCase flag to both; the
 * no-argument evaluate uses true.
 */
package tat.compare;

public class Or extends LogicalOperator{
  public Or() {
  }

  public boolean evaluate(){
    return evaluate(leftOperand, rightOperand, true);
  }

  public static boolean evaluate(Testable left, Testable right, boolean ignoreCase){
    // Java's || short-circuits, so the right operand is not evaluated when the left one is already
    // true.
    return left.evaluate(ignoreCase) || right.evaluate(ignoreCase);
  }

  public String toString(){
    return (leftOperand == null? "NULL": leftOperand.toString()) + " or " + (rightOperand == null? "NULL": rightOperand.toString());
  }

  public boolean evaluate(boolean ignoreCase) {
    return evaluate(leftOperand, rightOperand, ignoreCase);
  }
}
