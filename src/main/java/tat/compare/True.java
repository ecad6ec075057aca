/*
 * A Testable that is always met, whatever the ignoreCase flag, and prints as true.
 */
package tat.compare;

public class True implements Testable{
  public True() {
  }

  public boolean evaluate(){
    return true;
  }

  public boolean evaluate(boolean ignoreCase){
    return true;
  }

  public String toString(){
    return "true";
  }
}
