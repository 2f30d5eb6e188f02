package android.support.v4.util;

/**
 * Array helpers for SparseArrayCompat.
 */
final class ContainerHelpers
{
  /**
   * Array length to allocate for at least the wanted capacity: rounded up so that the array's
   * bytes fill a power-of-two block less a 12-byte header.
   */
  static int idealIntArraySize(int capacity)
  {
    int bytes = capacity * 4;
    for (int shift = 4; shift < 32; shift++)
    {
      if (bytes <= (1 << shift) - 12)
      {
        return ((1 << shift) - 12) / 4;
      }
    }
    return capacity;
  }

  /**
   * Binary search over the first size keys, which are sorted; returns the key's index, or the
   * bitwise complement of the index where it would be inserted.
   */
  static int binarySearch(int[] keys, int size, int key)
  {
    int low = 0;
    int high = size - 1;
    while (low <= high)
    {
      int middle = (low + high) >>> 1;
      int value = keys[middle];
      if (value < key)
      {
        low = middle + 1;
      }
      else if (value > key)
      {
        high = middle - 1;
      }
      else
      {
        return middle;
      }
    }
    return ~low;
  }
}
