package data;

import java.util.Calendar;

public class SessionInfo implements BoundBean {
  
  private Long sessionid;
  private SubjectInfo subject;
  private Calendar date;
  private int session;
  
  public SessionInfo() {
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
