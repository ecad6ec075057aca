/*
 * Tests whether the left value is strictly less than the right. A Variable on the left is replaced
 * by its value, and null ranks below every value.
 */
package tat.compare;

import tat.MeOrgSystem;
import tat.misc.Utils;

public class LessThan extends CompareOperator{
  public LessThan() {
  }

  public boolean evaluate(){
    return evaluate(leftOperand, rightOperand, true);
  }

  public boolean evaluate(boolean ignoreCase) {
    return evaluate(leftOperand, rightOperand, ignoreCase);
  }

  public static boolean evaluate(Comparable left, Comparable right, boolean ignoreCase){
    if (left instanceof Variable)
      left = ((Variable)left).getValue();

    // Two nulls are not less than each other, nothing is below a null on the right, and a null on
    // the left is below any value.
    if ((left == null) && (right == null))
      return false;
    if ((left != null) && (right == null))
      return false;
    if (left == null)
      return true;

    if (left instanceof String){
      // Strings are ordered by the default Collator; with ignoreCase both are upper-cased in the
      // MeOrgSystem locale first, so "apple" < "BANANA" holds.
      if (ignoreCase)
        return 0 > java.text.Collator.getInstance().compare(((String)left).toUpperCase(MeOrgSystem.locale), ((String)right).toUpperCase(MeOrgSystem.locale));
      else
        return 0 > java.text.Collator.getInstance().compare(left, right);
    }else if(!left.getClass().equals(right.getClass()) && right instanceof String){
      // The right string is converted to the left operand's class through Utils.createObject; if
      // that gives null, the result is false.
      Object object = Utils.createObject(left.getClass().getName(), (String)right);

      if (object == null)
        return false;
        
      return 0 > left.compareTo(object);
    }else{
      // For example, Integer 2 against Integer 7 gives a negative compareTo, so the result is
      // true.
      return 0 > left.compareTo(right);
    }
  }

  public String toString(){
    if ((rightOperand instanceof String))
        return (leftOperand == null? "NULL": leftOperand.toString()) + " < '" + (rightOperand == null? "NULL": rightOperand.toString()) + "'";
    else
        return (leftOperand == null? "NULL": leftOperand.toString()) + " < " + (rightOperand == null? "NULL": rightOperand.toString());
  }
}
