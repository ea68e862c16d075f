package data;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Calendar;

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
    this.subject = subject;
  }
  
  public Calendar getDate() {
    return date;
  }

  public void setDate(Calendar date) {
    this.date = date;
  }

  public int getSession() {
    return session;
  }

  public void setSession(int session) {
    this.session = session;
  }

  public double getAge() {
    return subject.getAge(date);
  }
  
  /**
   * Compares only the subject's birth date and the session date; the session number is ignored.
   */
  public boolean same(SessionInfo s) {
    if (!subject.getBirthDate().equals(s.subject.getBirthDate())) return false;
    long sd = date.getTimeInMillis(), od = s.date.getTimeInMillis();
    // Dates match to the whole second, so 12:00:00.100 and 12:00:00.900 count as the same.
    if ((od/1000) != (sd/1000)) return false;
    
    return true;
  }
  
}
