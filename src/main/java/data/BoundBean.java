/*
 * Interface that gives a bean its own PropertyChangeSupport and listener registration.
 * BeanEventAspect uses the support accessors to store an ExtendedPropertyChangeSupport, to
 * register and remove listeners, and to fire events after setters run.
 */
package data;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Modifier;

import org.aspectj.internal.lang.annotation.ajcITD;

/**
 * Mixin the capability to handle property change events. The methods are
 * implemented by the BeanEventAspect class.
 * 
 */
public interface BoundBean {
	
	public PropertyChangeSupport ajc$interFieldGet$data_BeanEventAspect$data_BoundBean$support();

	/**
	 * The getter's result is used with no null check by each listener method and fired event, so a
	 * support instance must be stored through this setter first.
	 */
	public void ajc$interFieldSet$data_BeanEventAspect$data_BoundBean$support(
			PropertyChangeSupport aField);

	@ajcITD(targetType = "data.BoundBean", name = "addPropertyChangeListener", modifiers = Modifier.PUBLIC)
	public void addPropertyChangeListener(PropertyChangeListener pcl);

	@ajcITD(targetType = "data.BoundBean", name = "addPropertyChangeListener", modifiers = Modifier.PUBLIC)
	public void addPropertyChangeListener(String property, PropertyChangeListener pcl);

	@ajcITD(targetType = "data.BoundBean", name = "removePropertyChangeListener", modifiers = Modifier.PUBLIC)
	public void removePropertyChangeListener(PropertyChangeListener pcl);

	@ajcITD(targetType = "data.BoundBean", name = "removePropertyChangeListener", modifiers = Modifier.PUBLIC)
	public void removePropertyChangeListener(String property,
			PropertyChangeListener pcl);

}
