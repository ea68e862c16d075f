/*
 * Describes one test session, with its subject, date and session number, as a bean whose listener
 * support comes from BeanEventAspect. The constructor has the aspect set up the
 * PropertyChangeSupport field, and the listener methods pass their arguments on to the aspect.
 * Each setter hands this, the new value, a closure and a static join-point descriptor to the
 * aspect's around advice. The field changes only when that advice runs the closure, which calls
 * the matching private static body method.
 */
package data;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Calendar;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class SessionInfo implements BoundBean {
  
  private Long sessionid;
  private SubjectInfo subject;
  private Calendar date;
  private int session;
  
  /**
   * private PropertyChangeSupport introduced by BeanEventAspect
   */
  // Added by AspectJ
  private PropertyChangeSupport ajc$interField$data_BeanEventAspect$support;

  public SessionInfo() {
    super();
    // Sets up the aspect-held support field for this instance; the get and set methods below are
    // its accessors.
    BeanEventAspect.ajc$interFieldInit$data_BeanEventAspect$data_BoundBean$support(this);
  }

  // Added by AspectJ
  public PropertyChangeSupport ajc$interFieldGet$data_BeanEventAspect$data_BoundBean$support() {
    return ajc$interField$data_BeanEventAspect$support;
  }

  // Added by AspectJ
  public void ajc$interFieldSet$data_BeanEventAspect$data_BoundBean$support(PropertyChangeSupport aField) {
    ajc$interField$data_BeanEventAspect$support = aField;
  }

  // Added by AspectJ
  public void addPropertyChangeListener(PropertyChangeListener pcl) {
    BeanEventAspect.ajc$interMethod$data_BeanEventAspect$data_BoundBean$addPropertyChangeListener(this, pcl);
  }

  // Added by AspectJ
  public void addPropertyChangeListener(String property, PropertyChangeListener pcl) {
    BeanEventAspect.ajc$interMethod$data_BeanEventAspect$data_BoundBean$addPropertyChangeListener(this, property, pcl);
  }

  // Added by AspectJ
  public void removePropertyChangeListener(PropertyChangeListener pcl) {
    BeanEventAspect.ajc$interMethod$data_BeanEventAspect$data_BoundBean$removePropertyChangeListener(this, pcl);
  }

  // Added by AspectJ
  public void removePropertyChangeListener(String property, PropertyChangeListener pcl) {
    BeanEventAspect.ajc$interMethod$data_BeanEventAspect$data_BoundBean$removePropertyChangeListener(this, property, pcl);
  }

  public SubjectInfo getSubject() {
    return subject;
  }

  public void setSubject(SubjectInfo subject) {
    BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, subject,
        new AroundClosure() {
          public Object run(Object[] args) {
            // The cast of args[1] fails if the advice passes a value of another type.
            setSubject_aroundBody0((SessionInfo) args[0], (SubjectInfo) args[1]);
            return null;
          }
        }, ajc$tjp_0);
  }
  
  public Calendar getDate() {
    return date;
  }

  public void setDate(Calendar date) {
    BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, date,
        new AroundClosure() {
          public Object run(Object[] args) {
            setDate_aroundBody2((SessionInfo) args[0], (Calendar) args[1]);
            return null;
          }
        }, ajc$tjp_1);
  }

  public int getSession() {
    return session;
  }

  public void setSession(int session) {
    // The int is boxed for the advice's Object argument and unboxed again in the closure before
    // the assignment.
    BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, Conversions.intObject(session),
        new AroundClosure() {
          public Object run(Object[] args) {
            setSession_aroundBody4((SessionInfo) args[0], Conversions.intValue(args[1]));
            return null;
          }
        }, ajc$tjp_2);
  }

  public double getAge() {
    // Throws NullPointerException if no subject has been set.
    return subject.getAge(date);
  }
  
  /**
   * Two sessions match when the subjects' birth dates are equal and the session dates fall in the
   * same second; the session number is ignored, and a null subject or date on either side throws
   * NullPointerException.
   */
  public boolean same(SessionInfo s) {
    if (!subject.getBirthDate().equals(s.subject.getBirthDate())) return false;
    long sd = date.getTimeInMillis(), od = s.date.getTimeInMillis();
    // Whole seconds by integer division: 1000999 ms and 1000001 ms both give 1000 and match.
    if ((od/1000) != (sd/1000)) return false;
    
    return true;
  }
  

  /**
   * join points of the setters
   */
  private static final JoinPoint.StaticPart ajc$tjp_0;
  private static final JoinPoint.StaticPart ajc$tjp_1;
  private static final JoinPoint.StaticPart ajc$tjp_2;

  static {
    try {
      // Builds one method-execution descriptor per setter: ajc$tjp_0 to ajc$tjp_2 go to
      // setSubject, setDate and setSession, in that order.
      Factory factory = new Factory("SessionInfo.java", Class.forName("data.SessionInfo"));
      ajc$tjp_0 = factory.makeSJP("method-execution",
          factory.makeMethodSig("1", "setSubject", "data.SessionInfo", "data.SubjectInfo:", "subject:", "", "void"), 64);
      ajc$tjp_1 = factory.makeSJP("method-execution",
          factory.makeMethodSig("1", "setDate", "data.SessionInfo", "java.util.Calendar:", "date:", "", "void"), 78);
      ajc$tjp_2 = factory.makeSJP("method-execution",
          factory.makeMethodSig("1", "setSession", "data.SessionInfo", "int:", "session:", "", "void"), 92);
    } catch (Throwable t) {
      // Any failure, such as the class lookup, is rethrown unchanged. Writing throw makes the
      // catch branch end abruptly, so the static finals count as definitely assigned.
      throw rethrow$(t);
    }
  }

  private static final void setSubject_aroundBody0(SessionInfo sessionInfo, SubjectInfo subject) {
    sessionInfo.subject = subject;
  }

  private static final void setDate_aroundBody2(SessionInfo sessionInfo, Calendar date) {
    sessionInfo.date = date;
  }

  private static final void setSession_aroundBody4(SessionInfo sessionInfo, int session) {
    sessionInfo.session = session;
  }

  /**
   * Rethrows any throwable unchanged without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // T is inferred as an unchecked type at the call site, so a checked Throwable passes through
    // without a throws clause. The cast is erased and never fails.
    throw (T) thrown;
  }
}
