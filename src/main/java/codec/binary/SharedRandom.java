/*
 * One static RandomGenerator serves every caller, and each method holds a single static lock
 * around its call, so concurrent callers take turns on the shared generator.
 */
package codec.binary;

public abstract class SharedRandom {
   private static RandomGenerator random = new RandomGenerator();
   private static Object lock = new Object();
   
   public static int nextIntRange(final int min, final int max)
   {
      synchronized(lock)
      {
         return random.nextIntInRange(min, max);
      }
   }

   public static int nextInt()
   {
      synchronized(lock)
      {
         return random.nextInt();
      }
   }
   
   public static int nextIntBelow(final int max)
   {
      synchronized(lock)
      {
         return random.nextIntBelow(max);
      }
   }
   
   public static void nextBytes(final byte[] bytes)
   {
      synchronized(lock)
      {
         random.nextBytes(bytes);
      }
   }
   
   public static double nextDouble()
   {
      synchronized(lock)
      {
         return random.nextDouble();
      }
   }

   public static long nextLong()
   {
      synchronized(lock)
      {
         // Scales nextDouble by a fixed factor and truncates toward zero with the cast; e.g. 0.5
         // gives half the factor, with any fraction dropped.
         return (long)(random.nextDouble() * 9.22337203685478E18);
      }
   }
   
   public static String nextString(final int maxLength)
   {
      synchronized(lock)
      {
         return random.nextString(maxLength);
      }
   }
}
