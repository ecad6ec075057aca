/*
 * Holds a Testable tree as a rule, together with the Variables the rule uses and the ignoreCase
 * flag passed down when it is evaluated. Variables are registered through addVariable, so entries
 * with the same name and type share one instance.
 */
package tat.compare;

import java.util.Vector;

public class Condition {
  private Testable testable;
  final static True TRUE = new True();
  final static False FALSE = new False();
  //enthält die Variablen die in der Regel benötigt werden
  private Vector variableList = new Vector();
  private boolean ignoreCase = true;

  public Condition() {
  }

	/**
	 * Neue Bedingung, welche 'ignoreCase' auf true setzt
	 */
	public Condition(Testable testable){
		setTestable(testable);
	}

  public String toString(){
    return testable == null? super.toString(): testable.toString();
  }

  public boolean evaluate(){
    // A condition without a Testable counts as met.
    return testable == null? true: testable.evaluate(ignoreCase);
  }

  public int getVariableCount(){
    return variableList.size();
  }

  /**
   * Searches from the end for a registered Variable with the same name and type and returns it;
   * otherwise it appends the given one and returns that. Callers should keep the returned object
   * so that one value serves every use of the variable.
   */
  public Variable addVariable(Variable variable){
    for(int i=variableList.size()-1;i>=0;i--){
      Variable var = (Variable)variableList.get(i);

      if (var.isSameVariable(variable))
        return var;
    }

    variableList.add(variable);
    return variable;
  }

  public Testable getTestable() {
    return testable;
  }

  public void setTestable(Testable testable) {
    this.testable = testable;
  }

  public Variable getVariable(int i) {
    return (Variable)variableList.get(i);
  }

	public Vector getVariableList(){
		// Vector.clone is shallow, so the caller gets its own list that still refers to the same
		// Variable objects.
		return (Vector)variableList.clone();
	}

  public void setVariable(int i, Object var) {
    variableList.set(i, var);
  }

  public void setVariableList(Vector variableList) {
    // Stores the caller's Vector itself, so later changes the caller makes to it show here.
    this.variableList = variableList;
  }

  public boolean isIgnoreCase() {
    return ignoreCase;
  }

  public void setIgnoreCase(boolean ignoreCase) {
    this.ignoreCase = ignoreCase;
  }
}
