package data;

import com.jgoodies.binding.beans.ExtendedPropertyChangeSupport;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.aspectj.internal.lang.annotation.ajcITD;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Aspect to introduce support for property change events into classes
 * implementing {@link BoundBean}. See {@link BoundBean} for more information.
 * This aspect is bound perSingleton
 *
 */
@Aspect
public class BeanEventAspect {

	/**
	 * Intercept setters of Objects implementing the {@link BoundBean}
	 * interface in order to generate property change events.
	 * 
	 * @param bean Bound bean to fire event for
	 * @param newValue New value that forced the call
	 */
	@Around(value = "setter(bean, newValue)", argNames = "bean,newValue,ajc_aroundClosure")
	public void ajc$around$data_BeanEventAspect$1$7677f34b(final BoundBean bean, final Object newValue,
			final AroundClosure ajc_aroundClosure, final JoinPoint.StaticPart thisJoinPointStaticPart) {
		// Any throwable from the lookup, the getter or the setter leaves through rethrow$, so
		// checked exceptions pass up unwrapped.
		try {
			// Get the property
			PropertyDescriptor prop = findProperty((MethodSignature) thisJoinPointStaticPart
					.getSignature());
			// Stays null when there is no descriptor, no getter, or the getter throws. The event
			// then reports null as the old value.
			Object oldValue = null;
			// Resolve old value
			if (prop != null) {
				Method rm = prop.getReadMethod();
				if (rm != null) {
					try {
						// Read before proceeding. Once the setter has run, the getter would return
						// the new value and the event would carry it as both old and new.
						oldValue = rm.invoke(bean);
					} catch (InvocationTargetException ite) {
						// ignore
					} catch (IllegalAccessException iae) {
						// An inaccessible getter aborts the set, so the setter never runs and no
						// event fires.
						throw new RuntimeException(iae);
					}
				}
			}
			// Perform call
			ajc$around$data_BeanEventAspect$1$7677f34bproceed(bean, newValue, ajc_aroundClosure);
			// Fire event
			if (prop != null) {
				// Fires only after the setter returns normally, so a throwing setter leaves
				// listeners unnotified. newValue is the boxed argument, e.g. a Double for a double
				// setter.
				ajc$interFieldGetDispatch$data_BeanEventAspect$data_BoundBean$support(bean)
						.firePropertyChange(prop.getName(), oldValue, newValue);
			}
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * Runs the intercepted setter.
	 */
	static void ajc$around$data_BeanEventAspect$1$7677f34bproceed(BoundBean bean, Object newValue,
			AroundClosure closure) throws Throwable {
		// Runs the setter body with the same bean and argument. The setter returns void, so the
		// result is dropped.
		Conversions.voidValue(closure.run(new Object[] { bean, newValue }));
	}

	/**
	 * Pointcut for setter executions on bound beans
	 * @param bean
	 * @param newValue
	 */
	@Pointcut(value = "(execution(void set*(*)) && (target(bean) && args(newValue)))", argNames = "bean,newValue")
	void ajc$pointcut$$setter$392(BoundBean bean, Object newValue) {
	}

	/**
	 * Attempts to retrieve the property descriptor from an bean setter method.
	 * The algorithm is to use introspection on the declaring class to retrieve
	 * all it's properties, and then find a descriptor with a write method that
	 * matches the method calling the setter.
	 * 
	 * @param sig
	 *            Signature of the write method (setter)
	 * @return Matching descriptor or null
	 */
	private PropertyDescriptor findProperty(MethodSignature sig) {
		BeanInfo info = null;
		try {
			Class<?> cls = sig.getDeclaringType();
			// The declaring class is introspected with its own superclass as stop class, so only
			// properties declared there are listed. The setter is among them because the signature
			// names its declaring class. For an interface the superclass is null and nothing is
			// cut off.
			info = Introspector.getBeanInfo(cls, cls.getSuperclass());
		} catch (IntrospectionException ie) {
			// An introspection failure means no event, but the setter still runs.
			return null;
		}
		Method writeMethod = sig.getMethod();
		for (PropertyDescriptor p : info.getPropertyDescriptors()) {
			// Matched by Method equality. A set* method the Introspector does not treat as a
			// property writer gives null and no event.
			if (writeMethod.equals(p.getWriteMethod())) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Single shared instance. If creating it failed in static init, every call throws with that
	 * failure as the cause.
	 */
	public static BeanEventAspect aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("data_BeanEventAspect",
					ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	public static boolean hasAspect() {
		return ajc$perSingletonInstance != null;
	}

	// ajc$initFailureCause
	private static Throwable ajc$initFailureCause;

	// perSingletonInstance
	public static BeanEventAspect ajc$perSingletonInstance;

	static {
		try {
			ajc$postClinit();
		} catch (Throwable ex) {
			// Kept so aspectOf can report why. The class still loads and hasAspect returns false.
			ajc$initFailureCause = (ex);
		}
	}

	private static void ajc$postClinit() {
		ajc$perSingletonInstance = new BeanEventAspect();
	}

	/**
	 * Get the private PropertyChangeSupport instance of the BoundBean
	 */
	// Added by AspectJ
	public static PropertyChangeSupport ajc$interFieldGetDispatch$data_BeanEventAspect$data_BoundBean$support(
			BoundBean theBound) {
		return theBound.ajc$interFieldGet$data_BeanEventAspect$data_BoundBean$support();
	}

	/**
	 * Provides a private instance of PropertyChangeSupport to the BoundBean
	 */
	// Added by AspectJ
	@ajcITD(targetType = "data.BoundBean", name = "support", modifiers = Modifier.PRIVATE | Modifier.FINAL)
	public static void ajc$interFieldInit$data_BeanEventAspect$data_BoundBean$support(
			BoundBean theBound) {
		// Each bean gets its own support with itself as event source. True makes old and new
		// values compare by identity, so equal but separate objects, such as two boxed doubles,
		// still fire.
		theBound
				.ajc$interFieldSet$data_BeanEventAspect$data_BoundBean$support(new ExtendedPropertyChangeSupport(
						theBound, true));
	}

	// Added by AspectJ
	public static void ajc$interFieldSetDispatch$data_BeanEventAspect$data_BoundBean$support(
			BoundBean theBound, PropertyChangeSupport aField) {
		theBound
				.ajc$interFieldSet$data_BeanEventAspect$data_BoundBean$support(aField);
	}

	/**
	 * Add a listener to the private PropertyChangeSupport instance
	 */
	// Added by AspectJ
	@ajcITD(targetType = "data.BoundBean", name = "addPropertyChangeListener", modifiers = Modifier.PUBLIC)
	public static void ajc$interMethod$data_BeanEventAspect$data_BoundBean$addPropertyChangeListener(
			BoundBean theBound, PropertyChangeListener aParameter) {
		// Listeners go to this bean's own support and never hear events from another bean.
		ajc$interFieldGetDispatch$data_BeanEventAspect$data_BoundBean$support(theBound)
				.addPropertyChangeListener(aParameter);
	}

	// Added by AspectJ
	@ajcITD(targetType = "data.BoundBean", name = "addPropertyChangeListener", modifiers = Modifier.PUBLIC)
	public static void ajc$interMethodDispatch1$data_BeanEventAspect$data_BoundBean$addPropertyChangeListener(
			BoundBean theBound, PropertyChangeListener aParameter) {
		theBound.addPropertyChangeListener(aParameter);
	}

	// Added by AspectJ
	@ajcITD(targetType = "data.BoundBean", name = "addPropertyChangeListener", modifiers = Modifier.PUBLIC)
	public static void ajc$interMethod$data_BeanEventAspect$data_BoundBean$addPropertyChangeListener(
			BoundBean theBound, String property, PropertyChangeListener pcl) {
		// Named listeners hear only events whose property name, taken from the descriptor,
		// matches.
		ajc$interFieldGetDispatch$data_BeanEventAspect$data_BoundBean$support(theBound)
				.addPropertyChangeListener(property, pcl);
	}

	// Added by AspectJ
	@ajcITD(targetType = "data.BoundBean", name = "addPropertyChangeListener", modifiers = Modifier.PUBLIC)
	public static void ajc$interMethodDispatch1$data_BeanEventAspect$data_BoundBean$addPropertyChangeListener(
			BoundBean theBound, String property, PropertyChangeListener pcl) {
		theBound.addPropertyChangeListener(property, pcl);
	}

	// Added by AspectJ
	@ajcITD(targetType = "data.BoundBean", name = "removePropertyChangeListener", modifiers = Modifier.PUBLIC)
	public static void ajc$interMethod$data_BeanEventAspect$data_BoundBean$removePropertyChangeListener(
			BoundBean theBound, PropertyChangeListener aParameter) {
		ajc$interFieldGetDispatch$data_BeanEventAspect$data_BoundBean$support(theBound)
				.removePropertyChangeListener(aParameter);
	}

	// Added by AspectJ
	@ajcITD(targetType = "data.BoundBean", name = "removePropertyChangeListener", modifiers = Modifier.PUBLIC)
	public static void ajc$interMethodDispatch1$data_BeanEventAspect$data_BoundBean$removePropertyChangeListener(
			BoundBean theBound, PropertyChangeListener aParameter) {
		theBound.removePropertyChangeListener(aParameter);
	}

	// Added by AspectJ
	@ajcITD(targetType = "data.BoundBean", name = "removePropertyChangeListener", modifiers = Modifier.PUBLIC)
	public static void ajc$interMethod$data_BeanEventAspect$data_BoundBean$removePropertyChangeListener(
			BoundBean theBound, String property, PropertyChangeListener pcl) {
		ajc$interFieldGetDispatch$data_BeanEventAspect$data_BoundBean$support(theBound)
				.removePropertyChangeListener(property, pcl);
	}

	// Added by AspectJ
	@ajcITD(targetType = "data.BoundBean", name = "removePropertyChangeListener", modifiers = Modifier.PUBLIC)
	public static void ajc$interMethodDispatch1$data_BeanEventAspect$data_BoundBean$removePropertyChangeListener(
			BoundBean theBound, String property, PropertyChangeListener pcl) {
		theBound.removePropertyChangeListener(property, pcl);
	}

	// Added by AspectJ
	public static PropertyDescriptor ajc$inlineAccessMethod$data_BeanEventAspect$data_BeanEventAspect$findProperty(
			BeanEventAspect ajc$this, MethodSignature sig) {
		// Lets advice bodies in bean classes reach the private findProperty.
		return ajc$this.findProperty(sig);
	}

	/**
	 * Rethrows any throwable unchanged without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The unchecked cast is erased, so any throwable, checked or not, is thrown as is. The
		// return type only lets callers write throw rethrow$(t), and no value is ever returned.
		throw (T) thrown;
	}
}
