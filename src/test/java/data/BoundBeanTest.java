/*
 * Checks that the setters of TestInfo and SubjectInfo fire property change events carrying old and
 * new values, and that named and removed listeners filter those events. events collects what the
 * listeners hear, and heard formats each event as name: old -> new.
 */
package data;

import static org.junit.Assert.assertEquals;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BoundBeanTest {
	private final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();

	private static String show(PropertyChangeEvent e) {
		return e.getPropertyName() + ": " + e.getOldValue() + " -> " + e.getNewValue();
	}

	private List<String> heard() {
		List<String> shown = new ArrayList<String>();
		for (PropertyChangeEvent e : events) {
			shown.add(show(e));
		}
		return shown;
	}

	@Test
	public void eachClassesSettersFireEvents() {
		TestInfo test = new TestInfo();
		test.addPropertyChangeListener(events::add);
		test.setWeight(42.5);
		test.setSession(3);
		SubjectInfo subject = new SubjectInfo();
		subject.setFirstName("John");
		subject.addPropertyChangeListener(events::add);
		subject.setName("Doe, Jane");
		// setName with "Doe, Jane" fires lastName and firstName before name itself. John was set
		// before the listener was added, so it appears only as an old value.
		assertEquals(List.of("weight: 0.0 -> 42.5", "session: 0 -> 3", "lastName: null -> Doe",
			"firstName: John -> Jane", "name: John -> Doe, Jane"), heard());
		assertEquals(test, events.get(0).getSource());
	}

	@Test
	public void aNamedListenerHearsOnlyItsProperty() {
		TestInfo test = new TestInfo();
		test.addPropertyChangeListener("session", events::add);
		test.setWeight(42.5);
		test.setSession(7);
		test.setFormat(6);
		// A listener registered for session does not hear the weight and format changes.
		assertEquals(List.of("session: 0 -> 7"), heard());
	}

	@Test
	public void aRemovedListenerHearsNothingMore() {
		SubjectInfo subject = new SubjectInfo();
		java.beans.PropertyChangeListener listener = events::add;
		subject.addPropertyChangeListener(listener);
		subject.setGroup(2);
		subject.removePropertyChangeListener(listener);
		subject.setGroup(3);
		subject.setLastName("Roe");
		// After removal, neither the second group change nor the last name change is heard.
		assertEquals(List.of("group: 0 -> 2"), heard());
	}
}
