/*
 * Tests whether the left string contains the right string, optionally ignoring case, and falls
 * back to Equal for anything other than two strings. A Variable on the left is replaced by its
 * value, and toString prints "like" or "=" to match the test that will actually run.
 */
package tat.compare;

import tat.MeOrgSystem;

public class Like extends CompareOperator{
  public Like() {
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

    // Null rules match Equal: two nulls match, and a single null matches nothing.
    if ((left == null) && (right == null))
      return true;
    if ((left == null) || (right == null))
      return false;

    // Substring test: "Hello World" against "world" with ignoreCase becomes "HELLO
    // WORLD".indexOf("WORLD") = 6, so it matches. An empty right string always matches, because
    // indexOf("") returns 0.
    if (left instanceof String && right instanceof String){
      if (ignoreCase)
        return ((String)left).toUpperCase(MeOrgSystem.locale).indexOf(((String)right).toUpperCase(MeOrgSystem.locale)) >= 0;
      else
        return ((String)left).indexOf((String)right) >= 0;
    }else{
      // Non-string pairs, or a string paired with a non-string, are compared for equality instead.
      return Equal.evaluate(left, right, ignoreCase);
    }
  }

  public String toString(){
    boolean isStringComparation;

    // A Variable counts as string-valued when its current value is a String or its declared type
    // is java.lang.String, so even a Variable with no value yet prints as "like".
    if (leftOperand instanceof Variable)
    	isStringComparation = ((Variable)leftOperand).getValue() instanceof String ||
    			                  "java.lang.String".equals(((Variable)leftOperand).getType());
    else
    	isStringComparation = leftOperand instanceof String;

    if (isStringComparation && (rightOperand instanceof String))
        return (leftOperand == null? "NULL": leftOperand.toString()) + " like '" + (rightOperand == null? "NULL": rightOperand.toString()) + "'";
    else if ((rightOperand instanceof String))
    	return (leftOperand == null? "NULL": leftOperand.toString()) + " = '" + (rightOperand == null? "NULL": rightOperand.toString()) + "'";
    else
    	return (leftOperand == null? "NULL": leftOperand.toString()) + " = " + (rightOperand == null? "NULL": rightOperand.toString());
  }
}
