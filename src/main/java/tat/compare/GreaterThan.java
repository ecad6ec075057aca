/*
 * Tests whether the left value is strictly greater than the right. A Variable on the left is
 * replaced by its value, and null ranks below every value.
 */
package tat.compare;

import tat.MeOrgSystem;
import tat.misc.Utils;

public class GreaterThan extends CompareOperator{
  public GreaterThan() {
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

    // Null ranks lowest: two nulls are not greater, any value beats a null on the right, and a
    // null on the left beats nothing.
    if ((left == null) && (right == null))
      return false;
    if ((left != null) && (right == null))
      return true;
    if (left == null)
      return false;

    if (left instanceof String){
      // Strings are ordered by the default Collator; with ignoreCase both sides are first
      // upper-cased in the MeOrgSystem locale.
      if (ignoreCase)
        return 0 < java.text.Collator.getInstance().compare(((String)left).toUpperCase(MeOrgSystem.locale), ((String)right).toUpperCase(MeOrgSystem.locale));
      else
        return 0 < java.text.Collator.getInstance().compare(left, right);

    }else if(!left.getClass().equals(right.getClass()) && right instanceof String){
      // The right string is turned into the left operand's class through Utils.createObject. If
      // that gives null, the left value counts as greater, just as against a null on the right.
      Object object = Utils.createObject(left.getClass().getName(), (String)right);

      if (object == null)
        return true;

      return 0 < left.compareTo(object);
    }else{
      // For example, Integer 5 against Integer 3 gives compareTo 1, which is above 0, so the
      // result is true.
      return 0 < left.compareTo(right);
    }
  }

  public String toString(){
    if ((rightOperand instanceof String))
        return (leftOperand == null? "NULL": leftOperand.toString()) + " > '" + (rightOperand == null? "NULL": rightOperand.toString()) + "'";
    else
        return (leftOperand == null? "NULL": leftOperand.toString()) + " > " + (rightOperand == null? "NULL": rightOperand.toString());
  }
}
