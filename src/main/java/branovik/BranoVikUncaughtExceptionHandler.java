package branovik;

import java.awt.IllegalComponentStateException;

public class BranoVikUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
{

  @Override
  public void uncaughtException(Thread t, Throwable e)
  {
    // This exception is only logged; no error dialog is shown.
    if (e instanceof IllegalComponentStateException)
    {
      Ruf.logException((Exception) e);
      return;
    }
    if (!(e instanceof Exception))
    {
      // Throwables that are not Exceptions are shown using their text.
      Ruf.showError(null, e.toString());
    }
    else
    {
      Ruf.showError(null, (Exception) e);
    }
  }

  public void handle(Throwable e)
  {
    try
    {
      // Shown as an uncaught throwable is. Anything thrown while showing the error is swallowed.
      uncaughtException(Thread.currentThread(), e);
    }
    catch (Throwable e1)
    {
    }
  }
}
