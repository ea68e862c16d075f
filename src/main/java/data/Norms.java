package data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * Convenience class for accessing normative data, which is stored as a single
 * resource file per stimulus type and response-type.<dl>
 * <dt>File name</dt><dd>type of stimulus (a|v), followed by response-type (resp|var|comm|omis|dprime),
 *      with the extension .nrm</dd>
 * <dt>Contents</dt><dd>#comment, then per age range (on any whitespace),
 *          the rangeStart, rangeEnd;
 *      then for each of the 7 items the male (mean SD) followed by the
 *      female (mean SD).</dd></dl>
 */
public class Norms {
    /**
     * Reads the next two numeric tokens as mean then standard deviation; the -1 count passed along
     * marks a norm rather than a sampled result.
     */
    private static util.MeanVariance nextNorm(StreamTokenizer tok)
    throws IOException {
        tok.nextToken(); double mean = tok.nval;
        tok.nextToken(); double stddev = tok.nval;
        return new util.MeanVariance(-1L, mean, stddev);
    }
    /**
     * Consumes the two range bounds even on a miss, so the caller's skip count need only cover the
     * 28 norm values that follow.
     */
    private static boolean ageInRange(double age, StreamTokenizer tok)
    throws IOException{
        tok.nextToken(); double lo = tok.nval;
        tok.nextToken(); double hi = tok.nval;
        // Lower bound inclusive, upper exclusive: with ranges 6-7 and 7-8, age 7.0 falls in the
        // second.
        if ((age >= lo) && (age < hi))
            return true;
        return false;
    }
    private final static String[] types =
        { "resp", "var", "comm", "omis", "dprime" };
    /**
     * Type of norms to load
     */
    public final static int RESPONSE = 0;
    /**
     * Type of norms to load
     */
    public final static int VARIANCE = 1;
    /**
     * Type of norms to load
     */
    public final static int COMMISSION = 2;
    /**
     * Type of norms to load
     */
    public final static int OMISSION = 3;
    /**
     * Type of norms to load
     */
    public final static int DPRIME = 4;
    /**
     * Load the relevant norms
     *
     * @param type index into types array (above), i.e. RT, variance, etc.
     * @param visual true if using visual stimuli
     * @param nTrials 1 or 6 grouping; any other value gives null
     * @param age age of the participant
     * @param male true if our participant is male
     * @return MeanVariance array of 7 items for grouping 1, in order:
     *  INT pack alt easy Ltarg Atarg extrav;
     *  for grouping 6 only the first two and the last item
     * @throws IOException on file-read failure, or when no age range holds the age
     */
    public static util.MeanVariance [] getNorms(int  type,
                                                boolean visual,
                                                int nTrials,
                                                double age,
                                                boolean male)
    throws IOException {
        // Only groupings 1 and 6 exist in the files; no resource is opened for anything else.
        if ((nTrials != 1) && (nTrials != 6))
            return null;
        InputStream instream =
                ClassLoader.getSystemResource(
                            ((visual ? "v" : "a") + types[type] + ".nrm")
                             ).openStream();
        Reader in =
                new BufferedReader(new InputStreamReader(instream, "US-ASCII"));
        StreamTokenizer tok = new StreamTokenizer(in);
        tok.commentChar('#'); // the tokenizer skips the comment
        while (!ageInRange(age, tok)) {
            if (tok.ttype == StreamTokenizer.TT_EOF) {
                in.close();
                throw new IOException("No norms for age " + age);
            }
            // skip the rest of this age range
            for (int i=0; i<28; i++)
                tok.nextToken();
        }
        // Each item stores male mean, male SD, female mean, female SD; skipping two tokens aligns
        // reads to the female pair.
        if (!male) { // jump forward
            tok.nextToken(); tok.nextToken();
        }
        java.util.List<util.MeanVariance> ret = new java.util.LinkedList<util.MeanVariance>();
        // 7 items
        ret.add(nextNorm(tok));
        for (int i=1; i<7; i++) {
            // Skips the other sex's pair between consecutive items, keeping the 4-token stride.
            tok.nextToken(); tok.nextToken();
            ret.add(nextNorm(tok));
        }
        if (nTrials == 6) {
            // Drops items 2..5, leaving INT, pack and extrav.
            ret.subList(2, 6).clear();
        }
        in.close();
        return ret.toArray(new util.MeanVariance[ret.size()]);
    }
}
