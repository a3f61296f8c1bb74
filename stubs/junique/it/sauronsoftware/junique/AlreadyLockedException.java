/*
 * Stand-in for the JUnique exception thrown when another process already holds the lock.
 */
package it.sauronsoftware.junique;

public class AlreadyLockedException extends Exception
{
  public AlreadyLockedException(String id)
  {
    super("Lock already held: " + id);
  }
}
