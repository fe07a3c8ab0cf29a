//Client Message class
public class ClientMsg  {
    /**
     * Holds the last message, which is null until setMsg is called.
     */
    public String msg;

    void setMsg (String e) {
    	msg=e;
    }

    String getMsg () {
      return (msg);
    }
}
