/*
 * Collects non-null elements in a growable array and hands them out as an ArrayImmutableList that
 * wraps that same array. toImmutable sets the shared flag, and the next add then copies the array
 * before writing, so lists already handed out keep their contents.
 */
package app.lorlemex.support;

import java.util.Arrays;

public final class ImmutableListBuilder {

   public Object[] elements;   public boolean shared;
   public int size;

   public ImmutableListBuilder() {
      this.elements = new Object[4];
      this.size = 0;
   }

   public final void add(Object elem) {
      // getClass() throws NullPointerException for null, so a null element is rejected before any
      // state changes.
      elem.getClass();
      ensureCapacity(this.size + 1);
      Object[] current = this.elements;
      int index = this.size;
      this.size = index+1;
      current[index] = elem;
   }

   public final void ensureCapacity(int minCapacity) {
      Object[] current = this.elements;
      int length = current.length;
      if(length < minCapacity) {
         // Grows by about 1.5x plus one; e.g. length 4 needing 5 gives 7. If that still falls
         // short, the smallest power of two at or above minCapacity is used: needing 20 from
         // length 7 gives 11, too small, so highestOneBit(19)=16 is doubled to 32.
         int newCapacity = length + (length >> 1) + 1;
         if(newCapacity < minCapacity) {
            newCapacity = Integer.highestOneBit(minCapacity - 1);
            newCapacity = newCapacity+newCapacity;
         }

         // Overflow makes the sum negative, and it is clamped to Integer.MAX_VALUE.
         if(newCapacity < 0) {
            newCapacity = Integer.MAX_VALUE;
         }

         this.elements = Arrays.copyOf(current, newCapacity);
         this.shared = false;
      } else if(this.shared) {
         this.elements = (Object[])current.clone();
         this.shared = false;
      }

   }

   /**
    * An empty builder returns the EMPTY constant instead of wrapping the array.
    */
   public final ArrayImmutableList toImmutable() {
      this.shared = true;
      Object[] current = this.elements;
      int count = this.size;
      ElementIterator emptyIterator = ImmutableListBase.EMPTY_ITERATOR;
      return count == 0?ArrayImmutableList.EMPTY:new ArrayImmutableList(current, count);
   }
}
