package data;

import java.util.Iterator;

/**
 * Wrapper to add the post-commission flag as function of data,
 * rather than having to make custom accessors.
 */
public class PostCommissionIterator implements Iterator<Response> {
    private final Iterator<Response> base;
    private final TestPattern pattern;
    private final int anticipatoryTime;
    /******** as next() is called, accessible fields ********/
    private int index = -1;
    /**
     * Whether or not we just came off an incorrect response
     * N.B. there's an implied ordering weirdness here: we need to grab the
     * boolean _before_ the next call to next() is made
     * That is, this returns the commission flag for this element, _not_ the
     * next.
     */
    boolean followsCommission = false;
    boolean postCommission = false;
    public PostCommissionIterator(Iterator<Response> base, TestPattern pattern,
                                  int anticipatoryTime) {
        this.base = base;
        this.pattern = pattern;
        this.anticipatoryTime = anticipatoryTime;
    }
    /**
     * Begin in the middle of a trial, restoring the given info.
     */
    public PostCommissionIterator(Iterator<Response> base, TestPattern pattern,
                                  int anticipatoryTime, boolean lastCommission) {
        this.base = base;
        this.pattern = pattern;
        this.anticipatoryTime = anticipatoryTime;
        this.followsCommission = lastCommission;
    }
    public boolean hasNext() {
        return base.hasNext();
    }
    /**
     * Response order must match the pattern's index, since targets are looked up by how many
     * elements have been returned.
     */
    public Response next() {
        ++index;
        Response cur = base.next();
        if (cur == null) {
            return cur;
        }
        // First set field to return
        // A correct response is a non-anticipatory, non-error response
        boolean hasResponse = !cur.getTime().isEmpty();
        boolean anticipatory = cur.isAnticipatory(anticipatoryTime);
        boolean isCorrectResponse = (!cur.isError() && hasResponse && !anticipatory);
        // The flag from the previous element is read before it is updated below, so postCommission
        // reflects what came before this element.
        boolean targetAfterCommission = (pattern.isTarget(index) && followsCommission);
        postCommission = (isCorrectResponse && targetAfterCommission);
        // then prepare next one
        if (cur.isError() || (hasResponse && !anticipatory))
            followsCommission = false;
        // Per the shown logic, a correct response to a non-target sets the flag that the next
        // target checks.
        if (isCorrectResponse && !pattern.isTarget(index)) {
            followsCommission = true;
        }
        return cur;
    }
    public boolean isPostCommission() {
        return postCommission;
    }
    public boolean getCommission() {
        return followsCommission;
    }
    public void remove() {
        base.remove();
    }
}
