/*
 * Stand-in for the JUnique single-instance library, which no package registry serves. Only the
 * member the program calls is here: acquireLock takes an OS file lock that is held until the
 * JVM exits.
 */
package it.sauronsoftware.junique;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.HashMap;
import java.util.Map;

public class JUnique
{
  // Held locks stay referenced so they are never released before the JVM ends.
  private static final Map<String, FileLock> locks = new HashMap<>();

  public static synchronized void acquireLock(String id) throws AlreadyLockedException
  {
    if (locks.containsKey(id))
    {
      return;
    }
    File file = new File(System.getProperty("java.io.tmpdir"), "junique_" + id + ".lock");
    try
    {
      FileChannel channel = new RandomAccessFile(file, "rw").getChannel();
      FileLock lock = channel.tryLock();
      if (lock == null)
      {
        channel.close();
        throw new AlreadyLockedException(id);
      }
      locks.put(id, lock);
    }
    catch (OverlappingFileLockException | IOException ex)
    {
      throw new AlreadyLockedException(id);
    }
  }
}
