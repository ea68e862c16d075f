/*
 * Holds one subject's identity, demographic data, custom field values and sessions as a bindable
 * bean. Each setter hands its argument, a closure and a static join point description to
 * BeanEventAspect's around advice, and the closure runs a private static body that writes the
 * field. setName instead parses a full name and calls the separate name setters, so each part
 * passes through the advice again. Getters read fields directly, while the name and age helpers
 * derive display strings and fractional years from them. The listener methods and the
 * PropertyChangeSupport field are backed by the aspect, and the constructor asks it to initialise
 * that field.
 */
package data;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

// Property change events for the setters and the listener methods of
// BoundBean are woven in by BeanEventAspect.
public class SubjectInfo implements BoundBean {
    private Long subjectid;
    private int subject;
    private int group;
    private String first;
    private String middle;
    private String last;
    private Calendar birthDate;
    private boolean male;
    private Set<SessionInfo> sessions;
    private Map<FieldDef, String> customFields;

    /**
     * private PropertyChangeSupport introduced by BeanEventAspect
     */
    // Added by AspectJ
    private PropertyChangeSupport ajc$interField$data_BeanEventAspect$support;

    public SubjectInfo() {
        super();
        // Lets BeanEventAspect run its initialiser for the introduced support field, once per
        // instance.
        BeanEventAspect.ajc$interFieldInit$data_BeanEventAspect$data_BoundBean$support(this);
    }

    // Added by AspectJ
    public PropertyChangeSupport ajc$interFieldGet$data_BeanEventAspect$data_BoundBean$support() {
        // Public accessors give code outside the class a way to reach the private support field.
        return ajc$interField$data_BeanEventAspect$support;
    }

    // Added by AspectJ
    public void ajc$interFieldSet$data_BeanEventAspect$data_BoundBean$support(PropertyChangeSupport aField) {
        ajc$interField$data_BeanEventAspect$support = aField;
    }

    // Added by AspectJ
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        // Each listener method passes this instance on to the matching static method of
        // BeanEventAspect.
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
    
    public void setSubject(int value) {
        // Boxes the int via Conversions so it fits the advice's Object arguments. The closure
        // casts args[0] back to SubjectInfo and unboxes args[1] before the body assigns the field,
        // and ajc$tjp_0 describes this setter.
        BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, Conversions.intObject(value),
                new AroundClosure() {
                    public Object run(Object[] args) {
                        setSubject_aroundBody0((SubjectInfo) args[0], Conversions.intValue(args[1]));
                        // The setter is void, so the closure has no result to pass back.
                        return null;
                    }
                }, ajc$tjp_0);
    }
    public int getSubject() {
        return subject;
    }
    public void setGroup(int value) {
        // Same path as setSubject, with ajc$tjp_1 as the join point.
        BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, Conversions.intObject(value),
                new AroundClosure() {
                    public Object run(Object[] args) {
                        setGroup_aroundBody2((SubjectInfo) args[0], Conversions.intValue(args[1]));
                        return null;
                    }
                }, ajc$tjp_1);
    }
    public int getGroup() {
        return group;
    }
    public void setFirstName(String value) {
        // A String needs no boxing, so the closure only casts args[1].
        BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, value,
                new AroundClosure() {
                    public Object run(Object[] args) {
                        setFirstName_aroundBody4((SubjectInfo) args[0], (String) args[1]);
                        return null;
                    }
                }, ajc$tjp_2);
    }
    public String getFirstName() {
        return first;
    }
    public void setMiddleName(String value) {
        BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, value,
                new AroundClosure() {
                    public Object run(Object[] args) {
                        setMiddleName_aroundBody6((SubjectInfo) args[0], (String) args[1]);
                        return null;
                    }
                }, ajc$tjp_3);
    }
    public String getMiddleName() {
        return middle;
    }
    public void setLastName(String value) {
        BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, value,
                new AroundClosure() {
                    public Object run(Object[] args) {
                        setLastName_aroundBody8((SubjectInfo) args[0], (String) args[1]);
                        return null;
                    }
                }, ajc$tjp_4);
    }
    public String getLastName() {
        return last;
    }
    public void setBirthDate(Calendar value) {
        BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, value,
                new AroundClosure() {
                    public Object run(Object[] args) {
                        setBirthDate_aroundBody10((SubjectInfo) args[0], (Calendar) args[1]);
                        return null;
                    }
                }, ajc$tjp_5);
    }
    public Calendar getBirthDate() {
        return birthDate;
    }
    public void setMale(boolean value) {
        // The boolean is boxed and unboxed through Conversions in the same way as the int setters.
        BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, Conversions.booleanObject(value),
                new AroundClosure() {
                    public Object run(Object[] args) {
                        setMale_aroundBody12((SubjectInfo) args[0], Conversions.booleanValue(args[1]));
                        return null;
                    }
                }, ajc$tjp_6);
    }
    public boolean isMale() {
        return male;
    }
    public void setCustomFields(Map<FieldDef,String> value) {
        // The closure casts to a raw Map, and the body stores the map reference as given.
        BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, value,
                new AroundClosure() {
                    public Object run(Object[] args) {
                        setCustomFields_aroundBody14((SubjectInfo) args[0], (Map) args[1]);
                        return null;
                    }
                }, ajc$tjp_7);
    }
    public Map<FieldDef,String> getCustomFields() {
        // Returns the stored map itself, so changes made through it do not go through
        // setCustomFields or its advice.
        return customFields;
    }
    public void setSessions(Set<SessionInfo> sessions) {
        BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, sessions,
                new AroundClosure() {
                    public Object run(Object[] args) {
                        setSessions_aroundBody16((SubjectInfo) args[0], (Set) args[1]);
                        return null;
                    }
                }, ajc$tjp_8);
    }
    public Set<SessionInfo> getSessions() {
        // Returns the stored set itself; entries added to it bypass setSessions.
        return sessions;
    }

    /**
     * Accepts either "Last, First Middle..." or "First Middle... Last".
     */
    public void setName(String full_name) {
        // Only the parsing runs inside this advice call; each name setter it calls goes through
        // the advice separately.
        BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, full_name,
                new AroundClosure() {
                    public Object run(Object[] args) {
                        setName_aroundBody18((SubjectInfo) args[0], (String) args[1]);
                        return null;
                    }
                }, ajc$tjp_9);
    }
    public String getName() {
        // Joins the non-null parts in first, middle, last order with single spaces, e.g. first
        // "Ann", middle null, last "Lee" gives "Ann Lee".
        List<String> l = new ArrayList<String>();
        if (first != null) {
            l.add(first);
        }
        if (middle != null) {
            l.add(middle);
        }
        if (last != null) {
            l.add(last);
        }
        // All three parts null gives an empty string rather than null.
        if (l.size() == 0) {
            return "";
        } else {
            StringBuffer full_name = new StringBuffer(l.get(0));
            for (int i = 1; i < l.size(); ++i) {
                full_name.append(' ').append(l.get(i));
            }
            return full_name.toString();
        }
    }
    public String getLastNameFirst() {
        // Starts from the last name, or empty if none. The comma is added only when both last and
        // first exist, and middle is shown only after a first name. For example last "Lee", first
        // null, middle "B" gives just "Lee", while first "Ann", middle "B", last null gives "Ann
        // B".
        StringBuffer full_name = new StringBuffer(last != null ? last : "");
        if (first != null) {
            if (last != null) {
                full_name.append(", ");
            }
            full_name.append(first);
            if (middle != null) {
                full_name.append(" ").append(middle);
            }
        }
        return full_name.toString();
    }

    /**
     * @return Age in years
     */
    public double getAge() {
        // Measures up to the current moment.
        return getAge(new GregorianCalendar());
    }
    public double getAge(Calendar now) {
        // Reads birthDate at call time; a null birthDate fails when its milliseconds are read.
        return getAge(now, birthDate);
    }
    public static double getAge(Calendar now, Calendar then) {
        // Only the two instants matter, so calendars in different time zones give the same age.
        return getAge(now.getTimeInMillis(), then.getTimeInMillis());
    }
    // Converts milliseconds to years
    public static double getAge(long now, long then) {
        // The factor is 1 divided by 31,557,600,000, the milliseconds in a 365.25-day year, so a
        // difference of 31,557,600,000 ms gives 1.0. A now earlier than then gives a negative age.
        return (now - then) * 3.1688765e-11;
    }
    public static String ageString(double age) {
        // Splits the fraction into 12 equal months and 30-day months. For 1.1: years 1, 0.1 times
        // 12 is about 1.2, so months 1, then 0.2 times 30 rounds to 6 days, giving "1y 1m 6d".
        // Rounding can yield 30 days when the month fraction is near 1.
        int years = (int) age;
        age -= years;
        int months = (int) ((age *= 12));
        age -= months;
        int days = (int) Math.round(age * 30);
        return String.format("%dy %dm %dd", years, months, days);
    }
    public static String ageString(Calendar birth) {
        // Age of the given birth date as of now.
        return ageString(getAge(new GregorianCalendar(), birth));
    }

    /**
     * join points of the setters
     */
    private static final JoinPoint.StaticPart ajc$tjp_0;
    private static final JoinPoint.StaticPart ajc$tjp_1;
    private static final JoinPoint.StaticPart ajc$tjp_2;
    private static final JoinPoint.StaticPart ajc$tjp_3;
    private static final JoinPoint.StaticPart ajc$tjp_4;
    private static final JoinPoint.StaticPart ajc$tjp_5;
    private static final JoinPoint.StaticPart ajc$tjp_6;
    private static final JoinPoint.StaticPart ajc$tjp_7;
    private static final JoinPoint.StaticPart ajc$tjp_8;
    private static final JoinPoint.StaticPart ajc$tjp_9;

    static {
        // Runs once at class load, before any setter can use the join points. Each final field
        // must be assigned exactly once inside this block.
        try {
            // Class.forName throws a checked exception, so the whole block is wrapped and any
            // Throwable is passed on.
            Factory factory = new Factory("SubjectInfo.java", Class.forName("data.SubjectInfo"));
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "setSubject", "data.SubjectInfo", "int:", "value:", "", "void"), 72);
            ajc$tjp_1 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "setGroup", "data.SubjectInfo", "int:", "value:", "", "void"), 84);
            ajc$tjp_2 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "setFirstName", "data.SubjectInfo", "java.lang.String:", "value:", "", "void"), 96);
            ajc$tjp_3 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "setMiddleName", "data.SubjectInfo", "java.lang.String:", "value:", "", "void"), 108);
            ajc$tjp_4 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "setLastName", "data.SubjectInfo", "java.lang.String:", "value:", "", "void"), 120);
            ajc$tjp_5 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "setBirthDate", "data.SubjectInfo", "java.util.Calendar:", "value:", "", "void"), 132);
            ajc$tjp_6 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "setMale", "data.SubjectInfo", "boolean:", "value:", "", "void"), 144);
            ajc$tjp_7 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "setCustomFields", "data.SubjectInfo", "java.util.Map:", "value:", "", "void"), 156);
            ajc$tjp_8 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "setSessions", "data.SubjectInfo", "java.util.Set:", "sessions:", "", "void"), 168);
            ajc$tjp_9 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "setName", "data.SubjectInfo", "java.lang.String:", "full_name:", "", "void"), 184);
        } catch (Throwable t) {
            // rethrow$ never returns, and the throw lets the block end without a value.
            throw rethrow$(t);
        }
    }

    /**
     * Used only from the closure in setSubject; it writes the field of the instance passed in.
     */
    private static final void setSubject_aroundBody0(SubjectInfo subjectInfo, int value) {
        subjectInfo.subject = value;
    }

    private static final void setGroup_aroundBody2(SubjectInfo subjectInfo, int value) {
        subjectInfo.group = value;
    }

    private static final void setFirstName_aroundBody4(SubjectInfo subjectInfo, String value) {
        subjectInfo.first = value;
    }

    private static final void setMiddleName_aroundBody6(SubjectInfo subjectInfo, String value) {
        subjectInfo.middle = value;
    }

    private static final void setLastName_aroundBody8(SubjectInfo subjectInfo, String value) {
        subjectInfo.last = value;
    }

    private static final void setBirthDate_aroundBody10(SubjectInfo subjectInfo, Calendar value) {
        subjectInfo.birthDate = value;
    }

    private static final void setMale_aroundBody12(SubjectInfo subjectInfo, boolean value) {
        subjectInfo.male = value;
    }

    private static final void setCustomFields_aroundBody14(SubjectInfo subjectInfo, Map<FieldDef,String> value) {
        subjectInfo.customFields = value;
    }

    private static final void setSessions_aroundBody16(SubjectInfo subjectInfo, Set<SessionInfo> sessions) {
        subjectInfo.sessions = sessions;
    }

    private static final void setName_aroundBody18(SubjectInfo subjectInfo, String full_name) {
        // Trims and splits on runs of spaces or tabs. For example "Lee, Ann B C" gives [Lee,, Ann,
        // B, C] and "Ann B Lee" gives [Ann, B, Lee]. An empty or blank input gives a single empty
        // token, which ends up as an empty last name.
        String[] parsed = full_name.trim().split("[ \t]+");
        int start,end;
        // Comma form: the last name is the first token without its comma, the first name is the
        // next token if there is one, and the middle names start at index 2.
        if (parsed[0].endsWith(",")) {
            subjectInfo.setLastName(parsed[0].substring(0, parsed[0].length()-1));
            if (parsed.length > 1) {
                subjectInfo.setFirstName(parsed[1]);
            }
            start = 2;
            end = parsed.length;
        } else {
            // Without a comma, a single token is taken as the last name only, and the first name
            // keeps its earlier value. Otherwise the first token is the first name and the final
            // token is the last name.
            if (parsed.length > 1) {
                subjectInfo.setFirstName(parsed[0]);
            }
            subjectInfo.setLastName(parsed[parsed.length-1]);
            start = 1;
            end = parsed.length - 1;
        }
        // Middle names exist only when tokens lie between the first and last names. "Lee, Ann B C"
        // gives "B C", "Ann B Lee" gives "B", and "Lee," or "Ann Lee" leave the middle name
        // unchanged.
        if (start < end) {
            StringBuffer middleNames = new StringBuffer(parsed[start]);
            for (int i = start + 1; i < end; ++i) {
                middleNames.append(" ").append(parsed[i]);
            }
            subjectInfo.setMiddleName(middleNames.toString());
        }
    }

    /**
     * Rethrows any throwable unchanged without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable, checked or not, is thrown
        // as is without being wrapped or declared.
        throw (T) thrown;
    }
}
