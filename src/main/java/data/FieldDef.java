package data;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Persists in the database the names of all custom fields
 */
public class FieldDef {

	
	/**
	 * mixin set property
	 * 
	 * @param name New name of column
	 */
	public void setName(String name) {
		// bound beans fire a property change event
		if (this instanceof BoundBean) {
			// Only instances that are also BoundBean go through the advice and fire an event.
			// Others just assign the field.
			setName_aroundBody1$advice(this, name, BeanEventAspect.aspectOf(), (BoundBean) this, name, null,
					ajc$tjp_0);
			return;
		}
		setName_aroundBody0(this, name);
	}

	/**
	 * db generated id
	 */
	private Long fielddefid;

	/**
	 * name of column in db
	 */
	private String name;

	/**
	 * join point of setName
	 */
	private static final JoinPoint.StaticPart ajc$tjp_0;

	static {
		try {
			Factory factory = new Factory("FieldDef.java", Class.forName("data.FieldDef"));
			ajc$tjp_0 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setName", "data.FieldDef", "java.lang.String:", "name:", "", "void"),
					17);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * Default no-arg constructor needed for hibernate
	 */
	protected FieldDef() {
		super();
	}

	/**
	 * Create the field def object
	 * 
	 * @param name name of column in database
	 */
	public FieldDef(String name) {
		super();
		// Goes through setName, so a BoundBean instance fires a name event already during
		// construction.
		setName(name);
	}

	/**
	 * Get the column name
	 * 
	 * @return name of column in database
	 */
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof FieldDef)) {
			return false;
		}
		FieldDef f = (FieldDef) obj;
		// Both id and name must match, so two unsaved defs with null ids and the same name are
		// equal.
		if (Objects.equals(fielddefid, f.fielddefid) && Objects.equals(getName(), f.getName())) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// A null id concatenates as "null", e.g. null id and name "dose" hash "nulldose", while id
		// 5 hashes "5dose".
		return (fielddefid + getName()).hashCode();
	}

	private static final void setName_aroundBody0(FieldDef fieldDef, String name) {
		fieldDef.name = name;
	}

	private static final void setName_aroundBody1$advice(FieldDef fieldDef, String name, BeanEventAspect aspect,
			BoundBean bean, Object newValue, AroundClosure closure, JoinPoint.StaticPart part) {
		PropertyDescriptor descriptor = BeanEventAspect.ajc$inlineAccessMethod$data_BeanEventAspect$data_BeanEventAspect$findProperty(aspect,
				(MethodSignature) part.getSignature());
		Object oldValue = null;
		Method readMethod;
		if (descriptor != null && (readMethod = descriptor.getReadMethod()) != null) {
			try {
				// The old value is read before assignment so the event carries the previous name.
				oldValue = readMethod.invoke(bean);
			} catch (InvocationTargetException e) {
				// ignore
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		// Assigns directly and never runs the closure.
		setName_aroundBody0((FieldDef) bean, (String) newValue);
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
		throw (T) thrown;
	}
}
