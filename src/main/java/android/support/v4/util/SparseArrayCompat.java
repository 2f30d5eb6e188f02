package android.support.v4.util;

/**
 * Map from int keys to values, kept in two sorted parallel arrays.
 * Removed entries are only marked and get compacted lazily.
 */
public final class SparseArrayCompat<E> implements Cloneable
{
  // marks a removed slot
  private static final Object DELETED = new Object();
  
  // true while marked slots still have to be compacted
  private boolean garbage = false;
  /**
   * Keys in ascending order; only the first size slots are in use, and values holds each key's
   * value at the same index.
   */
  private int[] keys;
  private int size;
  private Object[] values;
  
  public SparseArrayCompat()
  {
    this((byte)0);
  }
  
  private SparseArrayCompat(byte unused)
  {
    int capacity = ContainerHelpers.idealIntArraySize(10);
    this.keys = new int[capacity];
    this.values = new Object[capacity];
    this.size = 0;
  }
  
  // drops the marked slots and moves the live entries together
  private void gc()
  {
    // Live entries keep their order, so keys stay sorted; the value slots left behind at the end
    // are nulled.
    int size = this.size;
    int newSize = 0;
    int[] keys = this.keys;
    Object[] values = this.values;
    int index = 0;
    while (index < size)
    {
      Object value = values[index];
      if (value != DELETED)
      {
        if (index != newSize)
        {
          keys[newSize] = keys[index];
          values[newSize] = value;
          // Clears the old slot so the moved value is not referenced twice.
          values[index] = null;
        }
        newSize += 1;
      }
      index += 1;
    }
    this.garbage = false;
    this.size = newSize;
  }
  
  /**
   * Nulls the values so they can be collected; the keys are left as they are because size bounds
   * every read.
   */
  public final void clear()
  {
    int size = this.size;
    Object[] values = this.values;
    int index = 0;
    while (index < size)
    {
      values[index] = null;
      index += 1;
    }
    this.size = 0;
    this.garbage = false;
  }
  
  @Override
  public final Object clone()
    throws CloneNotSupportedException
  {
    return copy();
  }
  
  /**
   * Copies both arrays so the clone and this map can change independently; the values themselves
   * are shared.
   */
  private SparseArrayCompat<E> copy()
  {
    try
    {
      SparseArrayCompat<E> copy = (SparseArrayCompat<E>)super.clone();
      copy.keys = this.keys.clone();
      copy.values = this.values.clone();
      return copy;
    }
    catch (CloneNotSupportedException ignored) {}
    return null;
  }
  
  /**
   * Needs no compaction because removed slots keep their keys. A missing key, a removed key and a
   * stored null all return null.
   */
  public final E get(int key)
  {
    int index = ContainerHelpers.binarySearch(this.keys, this.size, key);
    if ((index < 0) || (this.values[index] == DELETED)) {
      return null;
    }
    return (E)this.values[index];
  }
  
  public final int indexOfKey(int key)
  {
    if (this.garbage) {
      gc();
    }
    return ContainerHelpers.binarySearch(this.keys, this.size, key);
  }
  
  /**
   * The index counts live entries only, so compaction runs first.
   */
  public final int keyAt(int index)
  {
    if (this.garbage) {
      gc();
    }
    return this.keys[index];
  }
  
  public final void put(int key, E value)
  {
    int index = ContainerHelpers.binarySearch(this.keys, this.size, key);
    if (index >= 0)
    {
      this.values[index] = value;
      return;
    }
    // Flips a negative search result into the slot where the key belongs, e.g. -3 becomes 2.
    index ^= 0xFFFFFFFF;
    // Reuses a removed slot sitting exactly where the key belongs, so nothing has to shift.
    if ((index < this.size) && (this.values[index] == DELETED))
    {
      this.keys[index] = key;
      this.values[index] = value;
      return;
    }
    // Compacts only when the arrays are full, since that may free room without growing; positions
    // move, so the slot is searched again.
    if ((this.garbage) && (this.size >= this.keys.length))
    {
      gc();
      index = ContainerHelpers.binarySearch(this.keys, this.size, key) ^ 0xFFFFFFFF;
    }
    if (this.size >= this.keys.length)
    {
      int capacity = ContainerHelpers.idealIntArraySize(this.size + 1);
      int[] keys = new int[capacity];
      Object[] values = new Object[capacity];
      System.arraycopy(this.keys, 0, keys, 0, this.keys.length);
      System.arraycopy(this.values, 0, values, 0, this.values.length);
      this.keys = keys;
      this.values = values;
    }
    // Shifts the tail right by one to open the slot.
    if (this.size - index != 0)
    {
      System.arraycopy(this.keys, index, this.keys, index + 1, this.size - index);
      System.arraycopy(this.values, index, this.values, index + 1, this.size - index);
    }
    this.keys[index] = key;
    this.values[index] = value;
    this.size += 1;
  }
  
  /**
   * Only marks the entry; a key that is absent or already removed changes nothing.
   */
  public final void remove(int key)
  {
    int index = ContainerHelpers.binarySearch(this.keys, this.size, key);
    if ((index >= 0) && (this.values[index] != DELETED))
    {
      this.values[index] = DELETED;
      this.garbage = true;
    }
  }
  
  /**
   * Takes a raw array position, so no compaction happens before it.
   */
  public final void removeAt(int index)
  {
    if (this.values[index] != DELETED)
    {
      this.values[index] = DELETED;
      this.garbage = true;
    }
  }
  
  /**
   * Counts live entries only, so compaction runs first.
   */
  public final int size()
  {
    if (this.garbage) {
      gc();
    }
    return this.size;
  }
  
  @Override
  public final String toString()
  {
    String str;
    if (size() <= 0)
    {
      str = "{}";
    }
    else
    {
      StringBuilder builder = new StringBuilder(this.size * 28);
      builder.append('{');
      for (int i = 0; i < this.size; i++)
      {
        if (i > 0) {
          builder.append(", ");
        }
        builder.append(keyAt(i));
        builder.append('=');
        Object value = valueAt(i);
        // Prevents endless recursion when the map contains itself.
        if (value != this) {
          builder.append(value);
        } else {
          builder.append("(this Map)");
        }
      }
      builder.append('}');
      str = builder.toString();
    }
    return str;
  }
  
  public final E valueAt(int index)
  {
    if (this.garbage) {
      gc();
    }
    return (E)this.values[index];
  }
}
