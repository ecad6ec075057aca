/*
 * Tests two values for equality. A Variable on the left is replaced by its value, nulls are
 * handled first, strings are compared by Collator, and mismatched types are converted before
 * compareTo is used.
 */
package tat.compare;

import tat.MeOrgSystem;
import tat.misc.Utils;

public class Equal extends CompareOperator{
  public Equal() {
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

    // Two nulls are equal, and a single null equals nothing.
    if ((left == null) && (right == null))
      return true;
    if ((left == null) || (right == null))
      return false;

    if (left instanceof String){
      // A string on the left equals only a string.
      if (!(right instanceof String))
        return false;
      // With ignoreCase, both strings are upper-cased in the MeOrgSystem locale and then compared
      // by the default Collator, so "abc" and "ABC" both become "ABC", compare to 0 and count as
      // equal.
      if (ignoreCase)
        return 0 == java.text.Collator.getInstance().compare(((String)left).toUpperCase(MeOrgSystem.locale), ((String)right).toUpperCase(MeOrgSystem.locale));
      else
        return 0 == java.text.Collator.getInstance().compare((String)left, (String)right);

    }else if(!left.getClass().equals(right.getClass()) && right instanceof String){
      // Builds an object of the left operand's class from the right string through
      // Utils.createObject so that compareTo gets matching types; a null result counts as not
      // equal.
      Object object = Utils.createObject(left.getClass().getName(), (String)right);

      if (object == null)
        return false;

      return 0 == left.compareTo(object);

    }else{
      return 0 == left.compareTo(right);
    }
  }

  public String toString(){
    if ((rightOperand instanceof String))
    	return (leftOperand == null? "NULL": leftOperand.toString()) + " = '" + (rightOperand == null? "NULL": rightOperand.toString()) + "'";
    else
    	return (leftOperand == null? "NULL": leftOperand.toString()) + " = " + (rightOperand == null? "NULL": rightOperand.toString());
  }
}
