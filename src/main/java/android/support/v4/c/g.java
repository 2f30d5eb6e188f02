package android.support.v4.c;

/**
 * Map from int keys to values, kept in two sorted parallel arrays.
 * Removed entries are only marked and get compacted lazily.
 */
public final class g<E> implements Cloneable
{
  // marks a removed slot
  private static final Object a = new Object();
  
  // true while marked slots still have to be compacted
  private boolean b_3 = false;
  /**
   * Keys in ascending order; only the first e slots are in use, and d holds each key's value at
   * the same index.
   */
  private int[] c;
  private int e;
  private Object[] d;
  
  public g()
  {
    this((byte)0);
  }
  
  private g(byte unused)
  {
    int capacity = b.a(10);
    this.c = new int[capacity];
    this.d = new Object[capacity];
    this.e = 0;
  }
  
  // drops the marked slots and moves the live entries together
  private void d()
  {
    // Live entries keep their order, so keys stay sorted; the value slots left behind at the end
    // are nulled.
    int size = this.e;
    int newSize = 0;
    int[] keys = this.c;
    Object[] values = this.d;
    int index = 0;
    while (index < size)
    {
      Object value = values[index];
      if (value != a)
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
    this.b_3 = false;
    this.e = newSize;
  }
  
  /**
   * Nulls the values so they can be collected; the keys are left as they are because e bounds
   * every read.
   */
  public final void b()
  {
    int size = this.e;
    Object[] values = this.d;
    int index = 0;
    while (index < size)
    {
      values[index] = null;
      index += 1;
    }
    this.e = 0;
    this.b_3 = false;
  }
  
  @Override
  public final Object clone()
    throws CloneNotSupportedException
  {
    return c();
  }
  
  /**
   * Copies both arrays so the clone and this map can change independently; the values themselves
   * are shared.
   */
  private g<E> c()
  {
    try
    {
      g<E> copy = (g<E>)super.clone();
      copy.c = ((int[])this.c.clone());
      copy.d = ((Object[])this.d.clone());
      return copy;
    }
    catch (CloneNotSupportedException ignored) {}
    return null;
  }
  
  /**
   * Needs no compaction because removed slots keep their keys. A missing key, a removed key and a
   * stored null all return null.
   */
  public final E a(int key)
  {
    int index = b.a(this.c, this.e, key);
    if ((index < 0) || (this.d[index] == a)) {
      return null;
    }
    return (E)this.d[index];
  }
  
  public final int f(int key)
  {
    if (this.b_3) {
      d();
    }
    return b.a(this.c, this.e, key);
  }
  
  /**
   * The index counts live entries only, so compaction runs first.
   */
  public final int d(int index)
  {
    if (this.b_3) {
      d();
    }
    return this.c[index];
  }
  
  public final void a(int key, E value)
  {
    int index = b.a(this.c, this.e, key);
    if (index >= 0)
    {
      this.d[index] = value;
      return;
    }
    // Flips a negative search result into the slot where the key belongs, e.g. -3 becomes 2.
    index ^= 0xFFFFFFFF;
    // Reuses a removed slot sitting exactly where the key belongs, so nothing has to shift.
    if ((index < this.e) && (this.d[index] == a))
    {
      this.c[index] = key;
      this.d[index] = value;
      return;
    }
    // Compacts only when the arrays are full, since that may free room without growing; positions
    // move, so the slot is searched again.
    if ((this.b_3) && (this.e >= this.c.length))
    {
      d();
      index = b.a(this.c, this.e, key) ^ 0xFFFFFFFF;
    }
    if (this.e >= this.c.length)
    {
      int capacity = b.a(this.e + 1);
      int[] keys = new int[capacity];
      Object[] values = new Object[capacity];
      System.arraycopy(this.c, 0, keys, 0, this.c.length);
      System.arraycopy(this.d, 0, values, 0, this.d.length);
      this.c = keys;
      this.d = values;
    }
    // Shifts the tail right by one to open the slot.
    if (this.e - index != 0)
    {
      System.arraycopy(this.c, index, this.c, index + 1, this.e - index);
      System.arraycopy(this.d, index, this.d, index + 1, this.e - index);
    }
    this.c[index] = key;
    this.d[index] = value;
    this.e += 1;
  }
  
  /**
   * Only marks the entry; a key that is absent or already removed changes nothing.
   */
  public final void b(int key)
  {
    int index = b.a(this.c, this.e, key);
    if ((index >= 0) && (this.d[index] != a))
    {
      this.d[index] = a;
      this.b_3 = true;
    }
  }
  
  /**
   * Takes a raw array position, so no compaction happens before it.
   */
  public final void c(int index)
  {
    if (this.d[index] != a)
    {
      this.d[index] = a;
      this.b_3 = true;
    }
  }
  
  /**
   * Counts live entries only, so compaction runs first.
   */
  public final int a()
  {
    if (this.b_3) {
      d();
    }
    return this.e;
  }
  
  @Override
  public final String toString()
  {
    String str;
    if (a() <= 0)
    {
      str = "{}";
    }
    else
    {
      StringBuilder builder = new StringBuilder(this.e * 28);
      builder.append('{');
      for (int i = 0; i < this.e; i++)
      {
        if (i > 0) {
          builder.append(", ");
        }
        builder.append(d(i));
        builder.append('=');
        Object value = e(i);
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
  
  public final E e(int index)
  {
    if (this.b_3) {
      d();
    }
    return (E)this.d[index];
  }
}
