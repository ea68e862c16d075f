package data;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

import ui.Transactional;
import ui.TransactionalAspect;

/**
 * This class manages creating and removing the custom fields used by the data
 * objects. The field definitions are persisted to the database. Each
 * transactional method calls the TransactionalAspect advice explicitly.
 * 
 * 
 */
public class CustomFieldManager {

	/**
	 * list of custom column names in the db
	 */
	private List<String> names;

	public CustomFieldManager() {
		// Names are read once here, so rows added or removed outside this instance are not seen
		// later.
		loadFieldNames();
	}

	/**
	 * Query the objects to load all existing custom fields
	 */
	@SuppressWarnings("unchecked")
	@Transactional
	private void loadFieldNames() {
		try {
			TransactionalAspect.aspectOf().ajc$before$ui_TransactionalAspect$1$1ab7985f();
			Session s = TransactionalAspect.getCurrentSession();
			Query q = s.createQuery("select name from FieldDef");
			if (q == null) {
				names = new ArrayList<String>();
			} else {
				// Copied into a mutable list because addField and removeField edit it in place.
				names = new ArrayList<String>(q.list());
			}
			// Every path is paired: normal completion calls afterReturning, and any throwable
			// calls afterThrowing and then propagates unchanged.
			TransactionalAspect.aspectOf().ajc$afterReturning$ui_TransactionalAspect$2$1ab7985f();
		} catch (Throwable e) {
			TransactionalAspect.aspectOf().ajc$afterThrowing$ui_TransactionalAspect$3$1ab7985f();
			throw e;
		}
	}

	/**
	 * Get the list of custom column names
	 * 
	 * @return list of column names
	 */
	public List<String> fieldNames() {
		// Returns the live list, so changes made by the caller alter what add and remove see.
		return names;
	}

	/**
	 * Make a note of a new custom field in the field defs table
	 * 
	 * @param name name of new field
	 */
	@Transactional
	public void addField(String name) {
		try {
			TransactionalAspect.aspectOf().ajc$before$ui_TransactionalAspect$1$1ab7985f();
			// Null, empty or already known names are silently ignored.
			if (name != null && name.length() != 0 && !fieldNames().contains(name)) {
				Session s = TransactionalAspect.getCurrentSession();
				/* Here the magic field is created */
				FieldDef field = new FieldDef(name);
				// The name joins the list only after save returns, so a failing save leaves the
				// list unchanged.
				s.save(field);

				/* notice the field has been saved */
				fieldNames().add(name);
			}
			TransactionalAspect.aspectOf().ajc$afterReturning$ui_TransactionalAspect$2$1ab7985f();
		} catch (Throwable e) {
			TransactionalAspect.aspectOf().ajc$afterThrowing$ui_TransactionalAspect$3$1ab7985f();
			throw e;
		}
	}

	@Transactional
	public FieldDef getFieldDef(String name) {
		try {
			TransactionalAspect.aspectOf().ajc$before$ui_TransactionalAspect$1$1ab7985f();
			Session s = TransactionalAspect.getCurrentSession();
			String hql = "from FieldDef f where f.name = :name";
			Query q = s.createQuery(hql).setParameter("name", name);
			// uniqueResult gives null when no row matches and throws when more than one does.
			FieldDef def = (FieldDef) q.uniqueResult();
			TransactionalAspect.aspectOf().ajc$afterReturning$ui_TransactionalAspect$2$1ab7985f();
			return def;
		} catch (Throwable e) {
			TransactionalAspect.aspectOf().ajc$afterThrowing$ui_TransactionalAspect$3$1ab7985f();
			throw e;
		}
	}

	@Transactional
	public void removeField(String name) {
		try {
			TransactionalAspect.aspectOf().ajc$before$ui_TransactionalAspect$1$1ab7985f();
			if (fieldNames().contains(name)) {
				Session s = TransactionalAspect.getCurrentSession();
				// getFieldDef runs its own before and afterReturning calls nested inside this
				// method's pair.
				FieldDef field = getFieldDef(name);
				if (field != null) {
					s.delete(field);
					// The name stays listed if no row is found.
					fieldNames().remove(name);
				}
			}
			TransactionalAspect.aspectOf().ajc$afterReturning$ui_TransactionalAspect$2$1ab7985f();
		} catch (Throwable e) {
			TransactionalAspect.aspectOf().ajc$afterThrowing$ui_TransactionalAspect$3$1ab7985f();
			throw e;
		}
	}
}
