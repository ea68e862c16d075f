/*
 * Orders SessionInfo objects by ascending session number, by subtracting one number from the
 * other.
 */
package data;

import java.util.Comparator;

final class SessionComparator implements Comparator<SessionInfo> {
    final SubjectInfo subjectInfo;

    SessionComparator(SubjectInfo info) {
        subjectInfo = info;
    }
    public int compare(SessionInfo a, SessionInfo b) {
        return a.getSession() - b.getSession();
    }
}
