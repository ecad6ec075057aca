package tat.compare;

public class Variable implements Comparable{
  private String name;
  private String type;
  private Comparable var;

  public Variable(String name, String type) {
    this.name = name;
    this.type = type;
  }

  /**
   * Identity is name plus type and ignores the value, whereas equals and compareTo use only the
   * value.
   */
  public boolean isSameVariable(Variable var){
  return var.getName().equals(name) && var.getType().equals(type);
  }

  public boolean equals(Object obj){
    // A variable with no value equals only null or another variable with no value.
    if (var == null)
      return obj instanceof Variable ? ((Variable)obj).var == null : obj == null;
    if (obj instanceof Variable)
      return var.equals(((Variable)obj).var);
    else
      return var.equals(obj);
  }

  public int compareTo(Object obj){
    // No value counts as smallest, as null does in the compare operators.
    if (var == null)
      return equals(obj) ? 0 : -1;
    if (obj instanceof Variable)
      return var.compareTo(((Variable)obj).var);
    else
      return var.compareTo(obj);
  }

  public String toString(){
    // Before a value is set, the variable prints as its name.
    return var == null? name: var.toString();
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public Comparable getValue() {
    return var;
  }

  public void setValue(Comparable var) {
    this.var = var;
  }
}
