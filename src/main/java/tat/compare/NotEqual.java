/*
 * Tests inequality as the exact negation of Equal, including its rules for nulls, strings and
 * converted types.
 */
package tat.compare;

public class NotEqual extends CompareOperator{
  public NotEqual() {
  }

  public boolean evaluate(){
    return evaluate(leftOperand, rightOperand, true);
  }

  public boolean evaluate(boolean ignoreCase) {
    return evaluate(leftOperand, rightOperand, ignoreCase);
  }

  public static boolean evaluate(Comparable left, Comparable right, boolean ignoreCase){
    // Since Equal treats two nulls as equal, two nulls make this false, while a single null makes
    // it true.
    return !Equal.evaluate(left, right, ignoreCase);
  }

  public String toString(){
    if ((rightOperand instanceof String))
        return (leftOperand == null? "NULL": leftOperand.toString()) + " != '" + (rightOperand == null? "NULL": rightOperand.toString()) + "'";
    else
        return (leftOperand == null? "NULL": leftOperand.toString()) + " != " + (rightOperand == null? "NULL": rightOperand.toString());
  }
}
