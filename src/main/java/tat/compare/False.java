/*
 * A Testable that is never met, whatever the ignoreCase flag, and prints as false.
 */
package tat.compare;

public class False implements Testable{
  public False() {
  }

  public boolean evaluate(){
    return false;
  }

  public boolean evaluate(boolean ignoreCase){
    return false;
  }

  public String toString(){
    return "false";
  }
}
