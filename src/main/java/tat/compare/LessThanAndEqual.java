/*
 * Tests whether the left value is less than or equal to the right. A Variable on the left is
 * replaced by its value, and null ranks below every value but equals another null.
 */
package tat.compare;

import tat.MeOrgSystem;
import tat.misc.Utils;

public class LessThanAndEqual extends CompareOperator{
  public LessThanAndEqual() {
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

    // Two nulls count as equal and pass. A value on the left fails against a null on the right,
    // and a null on the left passes against any value.
    if ((left == null) && (right == null))
      return true;
    if ((left != null) && (right == null))
      return false;
    if (left == null)
      return true;

    if (left instanceof String){
      // Strings are ordered by the default Collator; with ignoreCase both are upper-cased in the
      // MeOrgSystem locale first, so "ABC" <= "abc" holds.
      if (ignoreCase)
        return 0 >= java.text.Collator.getInstance().compare(((String)left).toUpperCase(MeOrgSystem.locale), ((String)right).toUpperCase(MeOrgSystem.locale));
      else
        return 0 >= java.text.Collator.getInstance().compare(left, right);
    }else if(!left.getClass().equals(right.getClass()) && right instanceof String){
      // The right string is converted to the left operand's class through Utils.createObject; a
      // null result makes the comparison fail.
      Object object = Utils.createObject(left.getClass().getName(), (String)right);

      if (object == null)
        return false;

      return 0 >= left.compareTo(object);
    }else{
      return 0 >= left.compareTo(right);
    }
  }

  public String toString(){
    if ((rightOperand instanceof String))
        return (leftOperand == null? "NULL": leftOperand.toString()) + " <= '" + (rightOperand == null? "NULL": rightOperand.toString()) + "'";
    else
        return (leftOperand == null? "NULL": leftOperand.toString()) + " <= " + (rightOperand == null? "NULL": rightOperand.toString());
  }
}
