/*
 * Holds a medication's name, dosage, interval and challenge flag, and each setter chooses between
 * a plain field write and an event-firing path. When the runtime object also implements BoundBean,
 * the setter hands its argument to an advice method. That method looks up the property descriptor
 * through BeanEventAspect, reads the old value through the getter, writes the field through the
 * shared body method, then fires a change on the bean's support. Otherwise the body method alone
 * writes the field.
 */
package data;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Represents a prescribed medication. Setters fire property change events
 * when the instance is a {@link BoundBean}.
 */
public class Medication {

	
	/**
	 * The primitive is boxed with Conversions so the advice can pass one object both as the
	 * event's new value and, unboxed, to the field write. The return skips the plain write, so the
	 * field is set once.
	 */
	public void setChallenge(boolean challenge) {
		if (this instanceof BoundBean) {
			setChallenge_aroundBody1$advice(this, challenge, BeanEventAspect.aspectOf(), (BoundBean) this,
					Conversions.booleanObject(challenge), null, ajc$tjp_0);
			return;
		}
		setChallenge_aroundBody0(this, challenge);
	}

	
	public void setDosage(double dosage) {
		if (this instanceof BoundBean) {
			setDosage_aroundBody3$advice(this, dosage, BeanEventAspect.aspectOf(), (BoundBean) this,
					Conversions.doubleObject(dosage), null, ajc$tjp_1);
			return;
		}
		setDosage_aroundBody2(this, dosage);
	}

	public void setInterval(double interval) {
		if (this instanceof BoundBean) {
			setInterval_aroundBody5$advice(this, interval, BeanEventAspect.aspectOf(), (BoundBean) this,
					Conversions.doubleObject(interval), null, ajc$tjp_2);
			return;
		}
		setInterval_aroundBody4(this, interval);
	}
	public void setName(String name) {
		if (this instanceof BoundBean) {
			setName_aroundBody7$advice(this, name, BeanEventAspect.aspectOf(), (BoundBean) this, name, null,
					ajc$tjp_3);
			return;
		}
		setName_aroundBody6(this, name);
	}

	/**
	 * name of Medication
	 */
	private String name;

	/**
	 * dosage for Medication
	 */
	private double dosage;

	/**
	 * how often to present dose
	 */
	private double interval;

	/**
	 * true if administration of medication marks end of a challenge phase
	 */
	private boolean challenge;

	/**
	 * join points of the setters
	 */
	private static final JoinPoint.StaticPart ajc$tjp_0;
	private static final JoinPoint.StaticPart ajc$tjp_1;
	private static final JoinPoint.StaticPart ajc$tjp_2;
	private static final JoinPoint.StaticPart ajc$tjp_3;

	static {
		try {
			// Each signature's method name, parameter type and parameter name must match the real
			// setter. findProperty compares the Method resolved from the signature with the
			// introspected write methods, and a mismatch yields null, which suppresses the event.
			Factory factory = new Factory("Medication.java", Class.forName("data.Medication"));
			ajc$tjp_0 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setChallenge", "data.Medication", "boolean:", "challenge:", "", "void"),
					22);
			ajc$tjp_1 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setDosage", "data.Medication", "double:", "dosage:", "", "void"), 32);
			ajc$tjp_2 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setInterval", "data.Medication", "double:", "interval:", "", "void"),
					42);
			ajc$tjp_3 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setName", "data.Medication", "java.lang.String:", "name:", "", "void"),
					52);
		} catch (Throwable t) {
			// Any failure, such as Class.forName not finding the class, is rethrown unchanged, so
			// class initialisation fails rather than leaving a join-point part null.
			throw rethrow$(t);
		}
	}

	/**
	 * Default no-arg constructor needed for hibernate
	 */
	private Medication() {
		// Fields are assigned directly, not through the setters, so building this empty instance
		// fires no events.
		super();
		dosage = 0;
		interval = 0;
		challenge = false;
	}

	/**
	 * Creates an appropriate Medication object.
	 * 
	 * @param name Name of drug
	 * @param dosage dose
	 * @param interval how often to administer the drug (e.g. daily)
	 * @param challenge true if administration marks the end of a challenge
	 *            phase
	 */
	public Medication(String name, double dosage, double interval,
			boolean challenge) {
		super();
		// Each value goes through its setter, so a bound instance takes the same event path as a
		// later change, with the defaults null, 0.0 and false as old values.
		setName(name);
		setDosage(dosage);
		setInterval(interval);
		setChallenge(challenge);
	}

	/**
	 * get true if administration of drug marks the end of a challenge phase
	 * 
	 * @return true if challenge marker
	 */
	public boolean isChallenge() {
		// With the is prefix on a boolean, introspection treats this as the read method of the
		// challenge property, which the advice calls to fetch the old value.
		return challenge;
	}

	/**
	 * get dosage
	 * 
	 * @return dosage
	 */
	public double getDosage() {
		return dosage;
	}

	/**
	 * get interval
	 * 
	 * @return interval
	 */
	public double getInterval() {
		return interval;
	}

	/**
	 * get name
	 * 
	 * @return name
	 */
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		// Name Drug, dosage 5.0, interval 12.0 and challenge true give "Drug: 5.0 @ 12.0
		// (Challenge)". A null name prints as null.
		return getName() + ": " + getDosage() + " @ " + getInterval()
				+ (isChallenge() ? " (Challenge)" : "");
	}

	private static final void setChallenge_aroundBody0(Medication medication, boolean challenge) {
		medication.challenge = challenge;
	}

	private static final void setChallenge_aroundBody1$advice(Medication medication, boolean challenge,
			BeanEventAspect aspect, BoundBean bean, Object newValue, AroundClosure closure, JoinPoint.StaticPart part) {
		// findProperty introspects Medication without its superclass and returns null if
		// introspection fails or no write method equals this setter. A null descriptor still lets
		// the field be written but sends no event.
		PropertyDescriptor descriptor = BeanEventAspect.ajc$inlineAccessMethod$data_BeanEventAspect$data_BeanEventAspect$findProperty(aspect,
				(MethodSignature) part.getSignature());
		Object oldValue = null;
		Method readMethod;
		if (descriptor != null && (readMethod = descriptor.getReadMethod()) != null) {
			try {
				// If the getter throws, the exception is dropped and oldValue stays null. An
				// access failure is wrapped in RuntimeException before the field is touched.
				oldValue = readMethod.invoke(bean);
			} catch (InvocationTargetException e) {
				// ignore
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		setChallenge_aroundBody0((Medication) bean, Conversions.booleanValue(newValue));
		if (descriptor != null) {
			BeanEventAspect.ajc$interFieldGetDispatch$data_BeanEventAspect$data_BoundBean$support(bean)
					.firePropertyChange(descriptor.getName(), oldValue, newValue);
		}
	}

	private static final void setDosage_aroundBody2(Medication medication, double dosage) {
		medication.dosage = dosage;
	}

	private static final void setDosage_aroundBody3$advice(Medication medication, double dosage,
			BeanEventAspect aspect, BoundBean bean, Object newValue, AroundClosure closure, JoinPoint.StaticPart part) {
		PropertyDescriptor descriptor = BeanEventAspect.ajc$inlineAccessMethod$data_BeanEventAspect$data_BeanEventAspect$findProperty(aspect,
				(MethodSignature) part.getSignature());
		Object oldValue = null;
		Method readMethod;
		if (descriptor != null && (readMethod = descriptor.getReadMethod()) != null) {
			try {
				oldValue = readMethod.invoke(bean);
			} catch (InvocationTargetException e) {
				// ignore
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		setDosage_aroundBody2((Medication) bean, Conversions.doubleValue(newValue));
		if (descriptor != null) {
			// For example, dosage 1.0 changed to 2.5 fires dosage with Double 1.0 and 2.5.
			// PropertyChangeSupport skips the event when old and new are equal and non-null, so
			// setting the same value again notifies no one.
			BeanEventAspect.ajc$interFieldGetDispatch$data_BeanEventAspect$data_BoundBean$support(bean)
					.firePropertyChange(descriptor.getName(), oldValue, newValue);
		}
	}

	private static final void setInterval_aroundBody4(Medication medication, double interval) {
		medication.interval = interval;
	}

	private static final void setInterval_aroundBody5$advice(Medication medication, double interval,
			BeanEventAspect aspect, BoundBean bean, Object newValue, AroundClosure closure, JoinPoint.StaticPart part) {
		PropertyDescriptor descriptor = BeanEventAspect.ajc$inlineAccessMethod$data_BeanEventAspect$data_BeanEventAspect$findProperty(aspect,
				(MethodSignature) part.getSignature());
		Object oldValue = null;
		Method readMethod;
		if (descriptor != null && (readMethod = descriptor.getReadMethod()) != null) {
			try {
				oldValue = readMethod.invoke(bean);
			} catch (InvocationTargetException e) {
				// ignore
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		setInterval_aroundBody4((Medication) bean, Conversions.doubleValue(newValue));
		if (descriptor != null) {
			BeanEventAspect.ajc$interFieldGetDispatch$data_BeanEventAspect$data_BoundBean$support(bean)
					.firePropertyChange(descriptor.getName(), oldValue, newValue);
		}
	}

	private static final void setName_aroundBody6(Medication medication, String name) {
		medication.name = name;
	}

	private static final void setName_aroundBody7$advice(Medication medication, String name,
			BeanEventAspect aspect, BoundBean bean, Object newValue, AroundClosure closure, JoinPoint.StaticPart part) {
		PropertyDescriptor descriptor = BeanEventAspect.ajc$inlineAccessMethod$data_BeanEventAspect$data_BeanEventAspect$findProperty(aspect,
				(MethodSignature) part.getSignature());
		Object oldValue = null;
		Method readMethod;
		if (descriptor != null && (readMethod = descriptor.getReadMethod()) != null) {
			try {
				oldValue = readMethod.invoke(bean);
			} catch (InvocationTargetException e) {
				// ignore
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		setName_aroundBody6((Medication) bean, (String) newValue);
		if (descriptor != null) {
			BeanEventAspect.ajc$interFieldGetDispatch$data_BeanEventAspect$data_BoundBean$support(bean)
					.firePropertyChange(descriptor.getName(), oldValue, newValue);
		}
	}

	/**
	 * Rethrows any throwable unchanged without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The unchecked cast to the type parameter lets a checked exception escape without a
		// throws clause. The RuntimeException return type lets callers write throw rethrow$(t).
		throw (T) thrown;
	}
}
