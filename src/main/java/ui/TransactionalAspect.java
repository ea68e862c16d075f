package ui;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Runs each {@link Transactional} method in a Hibernate transaction. The
 * outermost call on a thread opens a session and begins the transaction;
 * nested calls join it. When the outermost call returns the transaction is
 * committed, when it throws it is rolled back, and the session is closed.
 * The SessionFactory is built once from hibernate.cfg.xml on the class path.
 * This aspect is bound perSingleton
 */
@Aspect
public class TransactionalAspect {

	private static SessionFactory sessionFactory;

	/** session of the thread's open transaction, null outside one */
	private static final ThreadLocal<Session> session = new ThreadLocal<Session>();

	/** how many transactional calls of this thread are running */
	private static final ThreadLocal<Integer> depth = new ThreadLocal<Integer>();

	/**
	 * Synchronized, so two threads that start their first transactions together build only one
	 * factory. configure() reads hibernate.cfg.xml.
	 */
	private static synchronized SessionFactory getSessionFactory() {
		if (sessionFactory == null) {
			sessionFactory = new Configuration().configure().buildSessionFactory();
		}
		return sessionFactory;
	}

	@Before(value = "(execution(@ui.Transactional * *(..)))", argNames = "")
	public void ajc$before$ui_TransactionalAspect$1$1ab7985f() {
		// Only the outermost call opens a session. The depth starts at 0 and becomes 1 below.
		if (session.get() == null) {
			Session s = getSessionFactory().openSession();
			s.beginTransaction();
			// Set only after the transaction has begun, so if opening or beginning fails there is
			// no session for the throwing advice to end.
			session.set(s);
			depth.set(0);
		}
		depth.set(depth.get() + 1);
	}

	@AfterReturning(pointcut = "(execution(@ui.Transactional * *(..)))", returning = "", argNames = "")
	public void ajc$afterReturning$ui_TransactionalAspect$2$1ab7985f() {
		// Inner returns only lower the depth; the commit waits for the outermost call.
		if (leave()) {
			end(true);
		}
	}

	@AfterThrowing(pointcut = "(execution(@ui.Transactional * *(..)))", throwing = "", argNames = "")
	public void ajc$afterThrowing$ui_TransactionalAspect$3$1ab7985f() {
		// An exception caught inside a nested call never reaches here, so the transaction can
		// still be committed. With no session open, the depth is left alone.
		if (session.get() != null && leave()) {
			end(false);
		}
	}

	/**
	 * @return true when the outermost transactional call ends
	 */
	private static boolean leave() {
		// Relies on the depth the before advice set on this thread.
		depth.set(depth.get() - 1);
		return depth.get() == 0;
	}

	/**
	 * Commits or rolls back the thread's transaction and closes its session.
	 * The session is forgotten first, so a failing commit leaves nothing for
	 * afterThrowing to end again.
	 */
	private static void end(boolean commit) {
		Session s = session.get();
		session.remove();
		try {
			if (commit) {
				s.getTransaction().commit();
			} else {
				s.getTransaction().rollback();
			}
		} finally {
			// The session is closed even when the commit or rollback throws.
			s.close();
		}
	}

	/**
	 * The session of this thread's open transaction.
	 */
	public static Session getCurrentSession() {
		// Null outside a transactional call on this thread. The aspect closes the session, not its
		// callers.
		return session.get();
	}

	public static TransactionalAspect aspectOf() {
		// A failure to make the single instance is reported here with its cause.
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("ui_TransactionalAspect",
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
	public static TransactionalAspect ajc$perSingletonInstance;

	static {
		// A failure is kept instead of thrown, so the class still loads and aspectOf can report
		// it.
		try {
			ajc$postClinit();
		} catch (Throwable ex) {
			ajc$initFailureCause = (ex);
		}
	}

	private static void ajc$postClinit() {
		ajc$perSingletonInstance = new TransactionalAspect();
	}
}
