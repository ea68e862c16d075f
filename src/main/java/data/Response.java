/*
 * Models one response as a list of response times plus interrupt and hardware-error flags, and
 * sorts it into a set of error kinds. errors checks the first time against an anticipation
 * threshold and against whether the trial was a target, and errorString joins the resulting set
 * into text.
 */
package data;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

/**
 * Class representing a single response
 * entry in the <i>Raw Data Table</i>.  NaN can be
 * represented by an empty time list.
 */
public class Response {

  private long responseid;
  private boolean interrupt, error;
  private List<Integer> time;
  
  private Response() { }
  
  public Response(boolean interrupt, boolean error, List<Integer> time) {
    setInterrupt(interrupt);
    setError(error);
    setTime(time);
  }

  public void setInterrupt(boolean interrupt) {
    this.interrupt = interrupt;
  }

  public boolean isInterrupt() {
    return interrupt;
  }

  public void setError(boolean error) {
    this.error = error;
  }

  public boolean isError() {
    return error;
  }
  
  public void setTime(List<Integer> time) {
    this.time = time;
  }

  public List<Integer> getTime() {
    return time;
  }
  
  /**
   * Only the first time counts, and an empty list is never anticipatory.
   */
  public boolean isAnticipatory(int anticipatoryTime) {
    return !getTime().isEmpty() && getTime().get(0) < anticipatoryTime;
  }
  
  public EnumSet<Type> errors(int anticipatoryTime, boolean target) {
    EnumSet<Type> errs = EnumSet.noneOf(Type.class);
    
    // The three checks are exclusive and anticipation wins: a non-target response at 150 with a
    // threshold of 200 gets ANTICIPATORY only, not COMMISSION.
    if (isAnticipatory(anticipatoryTime))
      errs.add(Type.ANTICIPATORY);
    else if (target && getTime().isEmpty()) 
      errs.add(Type.OMISSION);
    else if (!target && !getTime().isEmpty())
      errs.add(Type.COMMISSION);
    
    // Independent of the checks above: times [150, 400] with threshold 200 add MULTIPLE alongside
    // ANTICIPATORY.
    if (getTime().size() > 1)
      errs.add(Type.MULTIPLE);
    
    if (isInterrupt())
      errs.add(Type.INTERRUPT);
    
    if (isError())
      errs.add(Type.HARDWARE);
    
    return errs;
  }
  
  public static String errorString(EnumSet<Type> errs, String join) {
    if (errs.isEmpty()) return ""; 
    Iterator<Type> iter = errs.iterator();
    // EnumSet iterates in declaration order, so a set holding MULTIPLE and OMISSION prints as
    // "Omission, Multiple" with the ", " joiner.
    StringBuffer b = new StringBuffer(iter.next().toString());
    while (iter.hasNext())
      b.append(join).append(iter.next());
    return b.toString();
  }
  
  public String errorString(int anticipatoryTime, boolean target) {
    return errorString(errors(anticipatoryTime, target), ", ");    
  }
  
  /** Kinds of response errors and interrupts. */
  public static enum Type {
    OMISSION("Omission"),
    COMMISSION("Commission"),
    ANTICIPATORY("Anticipatory"),
    POSTCOMMISSION("Post-commission"),
    MULTIPLE("Multiple"),
    INTERRUPT("Interrupt"),
    HARDWARE("Hardware");
    
    private final String name;
    Type(String name) {
      this.name = name; 
    }

    public String toString() {
      return name;
    }
    
  }
    
}
