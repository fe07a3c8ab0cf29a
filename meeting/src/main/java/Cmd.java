/**
 * Abstract base holding a command string, empty by default, for subclasses.
 */
abstract class Cmd
{
  // Datenelemente
  protected String cmd = "";
  
  // Konstruktor
  public Cmd()
  {
  }
}
