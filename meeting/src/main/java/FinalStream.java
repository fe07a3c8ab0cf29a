/*
 * PrintStream over the given OutputStream that adds no behaviour of its own.
 */
import java.io.OutputStream;
import java.io.PrintStream;

public class FinalStream extends PrintStream
{
    public FinalStream(OutputStream out)
    {
        super (out);
    }
}
