/**
 * Loads users for the name, then prints "not correct" when CheckUser returns 1, otherwise "logged
 * in".
 */
class PwdCmd extends Cmd{
	public PwdCmd(User usr, String pwd, ServerHandler client, Boolean msg) {
		String user=usr.getUserName();
		User.SelectUsers(user);
				
		if(User.CheckUser(user,pwd)==1){
			client.pStream.println("Password from user not correct");
			
		}
		else client.pStream.println("User logged in");	
			
							}

}
