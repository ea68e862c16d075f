/*
 * Checks that CustomFieldManager keeps field definitions in the database. A second manager sees
 * the fields a first one added and does not see the fields it removed. Repeated, empty and null
 * names are not stored. A transaction ended by the aspect's afterThrowing advice leaves nothing
 * saved.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import data.CustomFieldManager;
import data.FieldDef;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * Runs on the in-memory database of the test hibernate.cfg.xml, shared by
 * the tests, so each uses names of its own.
 */
public class CustomFieldManagerTest {
	@Test
	public void fieldsAreKeptAcrossManagers() {
		CustomFieldManager first = new CustomFieldManager();
		first.addField("Allergies");
		first.addField("School");
		// A new manager reads its fields from the database, so a field is found only if the first
		// manager saved it.
		CustomFieldManager second = new CustomFieldManager();
		assertTrue(second.fieldNames().containsAll(Arrays.asList("Allergies", "School")));
		assertEquals("Allergies", second.getFieldDef("Allergies").getName());
		assertNull(second.getFieldDef("Hobbies"));
	}

	@Test
	public void removingAFieldDeletesItsRow() {
		CustomFieldManager first = new CustomFieldManager();
		first.addField("Teacher");
		first.addField("Class");
		first.removeField("Teacher");
		assertFalse(first.fieldNames().contains("Teacher"));
		CustomFieldManager second = new CustomFieldManager();
		assertFalse(second.fieldNames().contains("Teacher"));
		assertTrue(second.fieldNames().contains("Class"));
		assertNull(second.getFieldDef("Teacher"));
	}

	@Test
	public void emptyAndKnownNamesAreIgnored() {
		CustomFieldManager first = new CustomFieldManager();
		first.addField("Sibling");
		// Adding the same name twice and then an empty or null name must leave a single "Sibling"
		// and no empty name.
		first.addField("Sibling");
		first.addField("");
		first.addField(null);
		CustomFieldManager second = new CustomFieldManager();
		assertEquals(1, Collections.frequency(second.fieldNames(), "Sibling"));
		assertFalse(second.fieldNames().contains(""));
	}

	@Test
	public void afterThrowingRollsBack() {
		// Calls the aspect's before advice directly to open a session, saves a field, and then
		// calls the afterThrowing advice as if a method had thrown. The session is then cleared
		// and the saved field is gone.
		TransactionalAspect.aspectOf().ajc$before$ui_TransactionalAspect$1$1ab7985f();
		TransactionalAspect.getCurrentSession().save(new FieldDef("Lost"));
		TransactionalAspect.aspectOf().ajc$afterThrowing$ui_TransactionalAspect$3$1ab7985f();
		assertNull(TransactionalAspect.getCurrentSession());
		assertFalse(new CustomFieldManager().fieldNames().contains("Lost"));
	}
}
