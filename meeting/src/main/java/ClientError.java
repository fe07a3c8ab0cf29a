/*
 * Holds an error string returned by getError; setError leaves it unchanged.
 */
import java.io.IOException;

//Client error class
public class ClientError {
    public String error;

    void setError (IOException e) {
    }

    String getError () {
      return (error);
    }
}
