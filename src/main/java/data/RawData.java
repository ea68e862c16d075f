/*
 * Holds a session's responses in one list and hands them out as fixed-size blocks or as two
 * halves. getBlock works out each block's bounds from the block length, the blocks iterator calls
 * it with a rising index, and getHalf splits at the midpoint. Each result is a subList view of the
 * stored list.
 */
package data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class RawData {

  public RawData() { }
  
  public RawData(int blockLength, List<Response> responses) {
    setBlockLength(blockLength);
    // Copies the caller's list and wraps it read-only, so later edits to the argument don't reach
    // this object.
    setResponses(Collections.unmodifiableList(new ArrayList<Response>(responses)));
  }
  
  private int blockLength;
  
  public void setBlockLength(int blockLength) {
    this.blockLength = blockLength;
  }

  public int getBlockLength() {
    return blockLength;
  }

  private List<Response> responses;
  
  public void setResponses(List<Response> responses) {
    this.responses = responses; 
  }

  public List<Response> getResponses() {
    return responses;
  }

  public List<Response> getBlock(int block) {
    int start = block*getBlockLength();
    // The end is clamped to the list size: with 10 responses and length 4, block 2 covers indexes
    // 8 to 10.
    int end = Math.min(getResponses().size(), start + getBlockLength());
    return getResponses().subList(start, end);
  }
  
  public List<Response> getHalf(int half) {
    int mid = getResponses().size()/2;
    switch (half) {
      case 0: return getResponses().subList(0, mid);
      case 1: return getResponses().subList(mid, getResponses().size());
      default: throw new IllegalArgumentException("half must be 0 or 1: got "+half);
    }
  }
  
  public Iterator<List<Response>> blocks() {
    return new Iterator<List<Response>> () {
      private int block = 0;
      
      public boolean hasNext() {
        // A length of zero or less ends iteration at once; otherwise every block would start at 0,
        // never pass the size, and iteration would not end.
        return getBlockLength() > 0 && block*getBlockLength() < getResponses().size();
      }

      public List<Response> next() {
        if (hasNext())
          return getBlock(block++);
        else
          throw new NoSuchElementException("No block #"+block);
      }

      public void remove() {
        throw new UnsupportedOperationException("Can't remove blocks from the raw data.");
      }
          
    };
  }
  
}
